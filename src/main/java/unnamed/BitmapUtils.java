package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.support.v8.renderscript.Type;

import com.ralrenix.spirly.utils.ScalingUtilities;

/**
 * Blurs bitmaps with the RenderScript intrinsic and center-crops them to an aspect ratio.
 */
public final class BitmapUtils {

    /**
     * Created on the first blur and destroyed at its end, so it is null between calls.
     */
    private static RenderScript renderScript;
    private static int maxDimension = 1024;

    /**
     * For amounts above 25, the result is a blurred copy downscaled by amount / 25.
     */
    public static Bitmap blur(Bitmap srcBitmap, float blurAmount, Context context) {
        return blurKeepSize(srcBitmap, blurAmount, context, false);
    }

    private static Bitmap blurKeepSize(Bitmap srcBitmap, float blurAmount, Context context, Boolean keepSameSize) {
        Bitmap bitmap = srcBitmap;

        int bmpHeight = srcBitmap.getHeight();
        int bmpWidth = srcBitmap.getWidth();

        // An amount of 0 returns srcBitmap itself, not a copy.
        if (blurAmount != 0) {


            if(renderScript == null) {
                renderScript = RenderScript.create(context);
            }

            float downFactor = 1;

            // the intrinsic blur radius is limited to 25, so larger amounts blur a downscaled copy
            if (blurAmount > 25)
                downFactor = blurAmount / 25;

            // Amounts up to 25 keep factor 1 and are used as given; for example, 10 blurs at full
            // size with radius 10.
            float blurRadius = Math.min(blurAmount / downFactor, 25);

            Bitmap inputBitmap = ScalingUtilities.createScaledBitmap(srcBitmap, (int) (bmpWidth / downFactor), (int) (bmpHeight / downFactor), ScalingUtilities.ScalingLogic.CROP);


            Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
            Type inType = tmpIn.getType();
            Allocation tmpOut = Allocation.createTyped(renderScript, inType);

            // Four unsigned bytes per pixel, matching an ARGB_8888 bitmap.
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            theIntrinsic.setRadius(blurRadius);

            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            // The blurred pixels overwrite inputBitmap in place.
            tmpOut.copyTo(inputBitmap);

            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            inType.destroy();
            renderScript.destroy();
            // a destroyed RenderScript cannot be reused, so the next call creates a new one
            renderScript = null;

            bitmap = inputBitmap;

            // Scaling back up to the source size keeps the softness of the downscaled blur.
            if (keepSameSize) {
                bitmap = ScalingUtilities.createScaledBitmap(bitmap, bmpWidth, bmpHeight, ScalingUtilities.ScalingLogic.CROP);
            }
        }
        return bitmap;
    }

    /**
     * Center-crops to desiredWidth:desiredHeight, first scaling the side it keeps whole down to at
     * most 2048.
     */
    public static Bitmap cropToAspectRatio(Bitmap source, int desiredWidth, int desiredHeight){

        int srcHeight = source.getHeight();
        int srcWidth = source.getWidth();

        float desiredRatio = (float)desiredWidth / (float)desiredHeight;
        float srcRatio = (float)srcWidth / (float)srcHeight;

        Bitmap intermediate;

        //if wider than desired: keep the height, crop the width
        if (srcRatio >= desiredRatio) {

            int scaledBitmapHeight = source.getHeight();
            int startX;

            float DST_HEIGHT = 2048f;

            if (scaledBitmapHeight > DST_HEIGHT) {
                int newBitmapWidth = (int) (srcRatio * DST_HEIGHT);
                source = Bitmap.createScaledBitmap(source, newBitmapWidth, (int) DST_HEIGHT, true);
            }
            scaledBitmapHeight = source.getHeight();
            // For example, a 4000×3000 source with desired size 1080×1920 has ratio 0.5625. It is
            // scaled to 2730×2048, giving a crop width of 1152 at startX 789. As desiredRatio is
            // at most the source ratio, the crop is never wider than the source.
            startX = (int) ((source.getWidth() - scaledBitmapHeight*desiredRatio) / 2f);

            intermediate =  Bitmap.createBitmap(
                    source.copy(Bitmap.Config.ARGB_8888, true),
                    startX,
                    0,
                    (int) (scaledBitmapHeight*desiredRatio),
                    scaledBitmapHeight
            );
        }
        //if narrower than desired: keep the width, crop the height
        else {

            float SRC_WIDTH = 2048f;

            if (srcWidth > SRC_WIDTH) {
                int modifiedSrcHeight = (int) ((1f/srcRatio) * SRC_WIDTH);
                source = Bitmap.createScaledBitmap(source, (int)SRC_WIDTH, modifiedSrcHeight, true);
            }

            int scaledBitmapWidth = source.getWidth();
            int scaledBitmapHeight = source.getHeight();
            // Likewise, desiredRatio is above the source ratio, so the crop is never taller than
            // the source.
            int startY = (int) ((scaledBitmapHeight - scaledBitmapWidth/desiredRatio) / 2f);

            intermediate =   Bitmap.createBitmap(
                    source.copy(Bitmap.Config.ARGB_8888, true),
                    0,
                    startY,
                    scaledBitmapWidth,
                    (int) (scaledBitmapWidth/desiredRatio)

            );
        }
        // The width desiredRatio × desiredHeight equals desiredWidth up to float truncation.
        return Bitmap.createScaledBitmap(intermediate, (int) (desiredRatio*desiredHeight), desiredHeight, true);
    }
}
