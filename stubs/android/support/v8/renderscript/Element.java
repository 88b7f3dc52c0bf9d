// Stand-in for the RenderScript support library, which no registry here serves; it does the blur in plain Java.
package android.support.v8.renderscript;

/** The pixel format of an allocation; only four unsigned bytes (ARGB) is provided. */
public class Element {

    private static final Element U8_4 = new Element();

    Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
