/*
 * Builds the current scene: subclasses supply createScene, and getCurrentScene replaces the
 * result's material with the stored current material before returning it.
 */
package com.ralrenix.spirly.utils;

import android.content.Context;

import com.ralrenix.spirly.engine.objects.SceneObject;

public abstract class SceneCreator {
    Context context;

    public SceneObject getCurrentScene(Context context) {
        this.context = context;
        SceneObject scene = createScene(context);
        scene.setMat(MaterialHelper.getCurrentMaterial(context));
        return scene;
    }

    protected abstract SceneObject createScene(Context context);
}
