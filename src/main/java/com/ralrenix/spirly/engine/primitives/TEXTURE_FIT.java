/*
 * Enumerates two texture-fitting modes, FIT and REPEAT.
 */
package com.ralrenix.spirly.engine.primitives;

public enum TEXTURE_FIT {
    FIT,
    REPEAT
}
