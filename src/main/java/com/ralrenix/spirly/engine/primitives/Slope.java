/*
 * Holds x, y and z each divided by the given length, plus the raw z value.
 */
package com.ralrenix.spirly.engine.primitives;

public class Slope {
    public final double dx_length;
    public final double dy_length;
    public final double dz_length;
    public final double dz;

    public Slope(double x, double y, double z, double length) {
        dx_length = x / length;
        dy_length = y / length;
        dz_length = z / length;
        dz = z;
    }
}
