/*
 * Contract for a scene object that draws itself with GL10, takes a frame rate, gets and sets its
 * material, is initialized from a material and holds an Android context.
 */
package com.ralrenix.spirly.engine.objects;

import android.content.Context;

import com.ralrenix.spirly.engine.primitives.Material;

import javax.microedition.khronos.opengles.GL10;

public interface SceneObjectInterface {
    void draw(GL10 gl);
    void setFPS(float FPS);
    void setMaterial(Material mat);
    Material getMat();
    void init(Material mat);
    void setContext(Context context);
    Context getContext();
}
