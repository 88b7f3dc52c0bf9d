/*
 * Builds a flat rectangle of the given width and height, centred on the origin at z = 0, as two
 * indexed triangles whose texture coordinates span the bitmap once.
 */
package com.ralrenix.spirly.engine.primitives;

public class Plane extends Mesh {

    public Plane() {
        this(1.0f, 1.0f);
    }

    public Plane(float width, float height) {
        // Our vertices.
        float vertices[] = {
                -0.5f * width, -0.5f * height, 0.0f,
                 0.5f * width, -0.5f * height, 0.0f,
                -0.5f * width,  0.5f * height, 0.0f,
                 0.5f * width,  0.5f * height, 0.0f
        };

        // The order we like to connect them.
        short[] indices = {
                0, 2, 1,
                1, 2, 3
        };

        // The two triangles share the diagonal between vertices 1 and 2.
        setIndices(indices);
        setVertices(vertices);
        setTextureRepeat(1f, 1f);
    }

    public void setColors(float r, float g, float b, float a) {
        setColor(r, g, b, a);
    }

    /**
     * Shifts the texture by offsets in texture units; under repeat wrapping, calling this each
     * frame scrolls the image.
     */
    public void translateTexture(float translateX, float translateY) {
        setTextureRepeat(1f, 1f, translateX, translateY);
    }

}
