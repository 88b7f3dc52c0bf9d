/*
 * Fixed pairing of render type and background type that defaults to plasma ball with fog and
 * round-trips through Gson JSON.
 */
package com.ralrenix.spirly.engine.objects;

import com.ralrenix.spirly.engine.backgrounds.BACKGROUND_TYPE;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;

import com.google.gson.GsonBuilder;

public class SceneSetup {
    public final RENDER_TYPES renderType;
    public final BACKGROUND_TYPE backgroundType;

    public SceneSetup() {
        this.renderType = RENDER_TYPES.PLASMA_BALL;
        this.backgroundType = BACKGROUND_TYPE.FOG;
    }

    public SceneSetup(RENDER_TYPES renderType, BACKGROUND_TYPE backgroundType) {
        this.renderType = renderType;
        this.backgroundType = backgroundType;
    }

    /**
     * Parses into a temporary object because both fields are final and can only be assigned in a
     * constructor.
     */
    public SceneSetup(String json) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        SceneSetup setup = gsonBuilder.create().fromJson(json, SceneSetup.class);

        this.renderType = setup.renderType;
        this.backgroundType = setup.backgroundType;
    }

    /**
     * Writes both enum fields by their constant names, which the JSON constructor reads back.
     */
    public String toJSON() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        return gsonBuilder.create().toJson(this);
    }
}
