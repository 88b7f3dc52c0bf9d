// Stand-in for the RenderScript support library, which no registry here serves; it does the blur in plain Java.
package android.support.v8.renderscript;

import android.content.Context;

/** A context for allocations and scripts; holds no native state. */
public class RenderScript {

    RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
