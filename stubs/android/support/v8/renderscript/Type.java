// Stand-in for the RenderScript support library, which no registry here serves; it does the blur in plain Java.
package android.support.v8.renderscript;

/** The size of an allocation: x (width) by y (height) pixels. */
public class Type {

    private final int x;
    private final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void destroy() {
    }
}
