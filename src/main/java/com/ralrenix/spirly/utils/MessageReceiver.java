/*
 * Holds only string constants that name actions and events: material and scene refreshes, renderer
 * changes and the two renderer kinds, preset saving, scene loading, screenshots, editing and
 * import. Code elsewhere must use the same strings on both the sending and the receiving side.
 */
package com.ralrenix.spirly.utils;

public class MessageReceiver {
    public static final String REFRESH_MATERIAL = "current-material";
    public static final String REFRESH_SCENE = "current-scene";
    public static final String CHANGE_RENDERER = "change-renderer";
    public static final String CHANGE_MATERIAL = "change-material";
    public static final String SAVE_PRESET = "save-preset";
    public static final String SPIROGRAPH_RENDERER = "spirograph-renderer";
    public static final String PLASMA_BALL_RENDERER = "plasma-renderer";
    public static final String SCENE_LOADED = "scene-loaded";
    public static final String TAKE_SCREENSHOT = "take-screenshot";
    public static final String SCREENSHOT_TAKEN = "screenshot-taken";
    public static final String BROADCAST_ACTION_EDIT = "edit-renderer";
    public static final String BROADCAST_ACTION_IMPORT = "import";
}
