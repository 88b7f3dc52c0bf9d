/*
 * Background choices for a scene: none, or fog.
 */
package com.ralrenix.spirly.engine.backgrounds;

public enum BACKGROUND_TYPE {
    NONE, FOG
}
