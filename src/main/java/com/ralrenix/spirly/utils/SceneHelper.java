/*
 * Restores, builds and persists the current scene, which is kept as JSON under the
 * "currentSceneObject" preference key. Each reader first parses the JSON with Gson only to learn
 * its render type, then builds a Spirograph or PlasmaBall from that same JSON. Any type other than
 * SPIROGRAPH becomes a PlasmaBall. The render-type overload of getCurrentSceneObject keeps only
 * the stored material when the stored renderer differs from the one asked for. Writers store the
 * concrete class's toJSON output, and the String overload of setCurrentSceneObject rebuilds the
 * object before delegating to the other overload.
 */
package com.ralrenix.spirly.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;

import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBall;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;
import com.ralrenix.spirly.engine.renderer.Spiro.Spirograph;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;

@Keep
public final class SceneHelper {
    static final String TAG = "SceneHelper";

    public static SceneObject getCurrentSceneObject(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("currentSceneObject", null);

        // With nothing stored, this falls back to the data of the preset named "default". That
        // fallback is not written back to preferences here.
        if (json == null) {
            json = PresetManager.getInstance().getPreset(context, "default")._data;
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        // This parse only reads the render type; the object is discarded and rebuilt by the switch
        // below.
        SceneObject scene = gson.fromJson(json, SceneObject.class);

        switch (scene.getRenderType()) {
            case SPIROGRAPH:
                scene = new Spirograph(context, json);
                break;
            case PLASMA_BALL:
                scene = new PlasmaBall(context, json);
                break;
            default:
                scene = new PlasmaBall(context, json);
        }

        return scene;
    }

    public static SceneObject createSceneFromJson(Context context, String json) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        // The JSON is parsed as PlasmaBall only to read the render type. Unlike
        // getCurrentSceneObject, this method never touches preferences.
        SceneObject scene = gson.fromJson(json, PlasmaBall.class);
        SceneObject retScene;

        switch (scene.getRenderType()) {
            case SPIROGRAPH:
                retScene = new Spirograph(context, json);
                break;
            case PLASMA_BALL:
                retScene = new PlasmaBall(context, json);
                break;
            default:
                retScene = new PlasmaBall(context, json);
        }

        return retScene;
    }

    /**
     * Returns a scene of the requested render_type: a new one when nothing is stored, the stored
     * scene when its type matches, and otherwise a new scene carrying the stored material.
     */
    public static SceneObject getCurrentSceneObject(Context context, RENDER_TYPES render_type) {
        SceneObject retScene;
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("currentSceneObject", null);
        if (json == null) {
            switch (render_type) {
                case SPIROGRAPH:
                    // A Spirograph default uses its context-only constructor, while a PlasmaBall
                    // default receives an explicit new Material.
                    retScene = new Spirograph(context);
                    break;
                case PLASMA_BALL:
                    retScene = new PlasmaBall(context, new Material());
                    break;
                default:
                    retScene = new PlasmaBall(context, new Material());
            }
        } else {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            PlasmaBall scene = gson.fromJson(json, PlasmaBall.class);
            // Enum comparison; for example, a stored PLASMA_BALL scene with render_type SPIROGRAPH
            // takes the else branch, which keeps only the material.
            if (scene.getRenderType() == render_type) {
                switch (render_type) {
                    case SPIROGRAPH:
                        retScene = new Spirograph(context, json);
                        break;
                    case PLASMA_BALL:
                        retScene = new PlasmaBall(context, json);
                        break;
                    default:
                        retScene = new PlasmaBall(context, json);
                }
            } else {
                // Stored scene has another renderer: keep only its material
                switch (render_type) {
                    case SPIROGRAPH:
                        retScene = new Spirograph(context, scene.getMat());
                        break;
                    case PLASMA_BALL:
                        retScene = new PlasmaBall(context, scene.getMat());
                        break;
                    default:
                        retScene = new PlasmaBall(context, scene.getMat());
                }
            }
        }
        return retScene;
    }

    /**
     * Round-trips the JSON through a concrete scene object, so the stored string is exactly what
     * that class's toJSON produces.
     */
    public static void setCurrentSceneObject(Context context, String json) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        SceneObject scene = gson.fromJson(json, SceneObject.class);
        SceneObject sceneObj;
        switch (scene.getRenderType()) {
            case SPIROGRAPH:
                sceneObj = new Spirograph(context, json);
                break;
            case PLASMA_BALL:
                sceneObj = new PlasmaBall(context, json);
                break;
            default:
                sceneObj = new PlasmaBall(context, json);
        }

        setCurrentSceneObject(context, sceneObj);
    }

    /**
     * Casts by render type: an object reporting SPIROGRAPH must be a Spirograph and any other type
     * must be a PlasmaBall. Otherwise a ClassCastException is thrown before anything is written.
     */
    public static void setCurrentSceneObject(Context context, SceneObject sceneObject) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

        final RENDER_TYPES renderType = sceneObject.getRenderType();
        switch (renderType) {
            case SPIROGRAPH:
                Spirograph spirograph = (Spirograph) sceneObject;
                edit.putString("currentSceneObject", spirograph.toJSON());

                break;
            case PLASMA_BALL:
                PlasmaBall plasmaBall = (PlasmaBall) sceneObject;
                edit.putString("currentSceneObject", plasmaBall.toJSON());
                break;
            default:
                PlasmaBall defaultPlasmaBall = (PlasmaBall) sceneObject;
                edit.putString("currentSceneObject", defaultPlasmaBall.toJSON());
                break;
        }

        // Nothing reaches preferences if the switch above throws, because apply is only called
        // after it.
        edit.apply();
    }
}
