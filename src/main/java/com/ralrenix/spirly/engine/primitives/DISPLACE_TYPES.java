/*
 * Enumerates three displacement type constants: pen, calligraphy and spiral.
 */
package com.ralrenix.spirly.engine.primitives;

public enum DISPLACE_TYPES {
    PEN,
    CALLIGRAPHY,
    SPIRAL
}
