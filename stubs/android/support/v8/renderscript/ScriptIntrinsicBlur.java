// Stand-in for the RenderScript support library, which no registry here serves; it does the blur in plain Java.
package android.support.v8.renderscript;

/**
 * A separable gaussian blur of each of the four ARGB channels, clamped at the edges.
 */
public class ScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /** @throws IllegalArgumentException unless 0 &lt; radius &lt;= 25 */
    public void setRadius(float radius) {
        if (!(radius > 0 && radius <= 25)) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25): " + radius);
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        int w = input.getType().getX();
        int h = input.getType().getY();
        float[] kernel = kernel(radius);
        int[] tmp = new int[w * h];
        pass(input.pixels, tmp, w, h, kernel, true);
        pass(tmp, output.pixels, w, h, kernel, false);
    }

    public void destroy() {
        input = null;
    }

    /** Normalised gaussian weights for offsets -r..r, r = ceil(radius). */
    private static float[] kernel(float radius) {
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] k = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            k[i + r] = (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
            sum += k[i + r];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    /** One direction of the blur; the source and destination must be different arrays. */
    private static void pass(int[] src, int[] dst, int w, int h, float[] k, boolean horizontal) {
        int r = k.length / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int i = -r; i <= r; i++) {
                    int sx = horizontal ? clamp(x + i, w) : x;
                    int sy = horizontal ? y : clamp(y + i, h);
                    int p = src[sy * w + sx];
                    float wt = k[i + r];
                    a += wt * (p >>> 24);
                    red += wt * ((p >> 16) & 0xff);
                    g += wt * ((p >> 8) & 0xff);
                    b += wt * (p & 0xff);
                }
                dst[y * w + x] = channel(a) << 24 | channel(red) << 16 | channel(g) << 8 | channel(b);
            }
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }

    private static int channel(float v) {
        return Math.min(255, Math.max(0, Math.round(v)));
    }
}
