package com.ralrenix.spirly.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Sample sizes for decoding and scaling of bitmaps to an exact size.
 */
public class ScalingUtilities {

    /**
     * CROP fills the destination and cuts off what sticks out, keeping the centre.
     */
    public enum ScalingLogic {
        CROP
    }

    /**
     * The largest power of two that still decodes the source at least as large as the
     * destination, e.g. 1024x512 to 256x128 gives 4.
     */
    public static int findBestSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        int sampleSize = 1;
        while (srcWidth / (sampleSize * 2) >= dstWidth && srcHeight / (sampleSize * 2) >= dstHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Scales the source to fill dstWidth x dstHeight and crops it centred to exactly that size,
     * drawn in one step into a new mutable bitmap: BitmapUtils.blur writes its result into it.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        float scale = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        int cropWidth = Math.max(1, Math.min(srcWidth, Math.round(dstWidth / scale)));
        int cropHeight = Math.max(1, Math.min(srcHeight, Math.round(dstHeight / scale)));
        int left = (srcWidth - cropWidth) / 2;
        int top = (srcHeight - cropHeight) / 2;
        Bitmap scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        new Canvas(scaledBitmap).drawBitmap(unscaledBitmap, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, dstWidth, dstHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }
}
