/*
 * Builds a PlasmaBall from the JSON stored under "currentSceneObject", or from a default Material
 * when that key is empty. SceneCreator.getCurrentScene then replaces the material on the result
 * with the stored current material.
 */
package com.ralrenix.spirly.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBall;

public class PlasmaBallCreator extends SceneCreator {
    @Override
    protected SceneObject createScene(Context context) {
        final String currentSceneJSON = PreferenceManager.getDefaultSharedPreferences(context).getString("currentSceneObject", null);
        PlasmaBall scene;
        if (currentSceneJSON == null) {
            scene = new PlasmaBall(context, new Material());
        } else {
            scene = new PlasmaBall(context, currentSceneJSON);
        }
        return scene;
    }
}
