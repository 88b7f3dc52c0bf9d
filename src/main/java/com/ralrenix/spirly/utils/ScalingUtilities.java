package com.ralrenix.spirly.utils;

import android.graphics.Bitmap;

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
     * always into a new mutable bitmap: BitmapUtils.blur writes its result into the returned one.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        float scale = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        int cropWidth = Math.max(1, Math.min(srcWidth, Math.round(dstWidth / scale)));
        int cropHeight = Math.max(1, Math.min(srcHeight, Math.round(dstHeight / scale)));
        Bitmap cropped = Bitmap.createBitmap(unscaledBitmap, (srcWidth - cropWidth) / 2, (srcHeight - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, dstWidth, dstHeight, true).copy(Bitmap.Config.ARGB_8888, true);
    }
}
