/*
 * Enumerates three blend mode constants: normal, multiply and glow.
 */
package com.ralrenix.spirly.engine.primitives;

public enum BLEND_MODES {
    NORMAL,
    MULTIPLY,
    GLOW
}
