package com.ralrenix.spirly.engine.renderer;

/**
 * the different types of renderers available
 *
 */
public enum RENDER_TYPES {
	/**
	 * Subclasses store one of these in renderType, and getRenderType returns it.
	 */
	GENERAL,
	PLASMA_BALL,
	SPIROGRAPH,
}
