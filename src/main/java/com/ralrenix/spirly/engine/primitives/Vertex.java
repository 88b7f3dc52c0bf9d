package com.ralrenix.spirly.engine.primitives;

/**
 * A point or direction in 3D space.
 */
public class Vertex {
    public double x;
    public double y;
    public double z;

    public Vertex(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
