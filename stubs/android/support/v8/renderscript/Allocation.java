// Stand-in for the RenderScript support library, which no registry here serves; it does the blur in plain Java.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/** ARGB pixels (one int each) of a width x height image, row by row. */
public class Allocation {

    private final Type type;
    final int[] pixels;

    Allocation(Type type) {
        this.type = type;
        this.pixels = new int[type.getX() * type.getY()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Allocation a = new Allocation(new Type(w, h));
        bitmap.getPixels(a.pixels, 0, w, 0, 0, w, h);
        return a;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap bitmap) {
        int w = type.getX();
        int h = type.getY();
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public void destroy() {
    }
}
