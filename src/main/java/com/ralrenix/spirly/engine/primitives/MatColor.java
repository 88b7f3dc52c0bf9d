package com.ralrenix.spirly.engine.primitives;

/**
 * RGBA colour with channels from 0 to 1.
 */
public class MatColor {
    public float r;
    public float g;
    public float b;
    public float a;

    public MatColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /**
     * Opaque black.
     */
    public MatColor() {
        this(0, 0, 0, 1);
    }
}
