/*
 * SceneCreator subclass for the Spirograph renderer whose createScene builds nothing and returns
 * null.
 */
package com.ralrenix.spirly.utils;

import android.content.Context;

import com.ralrenix.spirly.engine.objects.SceneObject;

public class SpirographCreator extends SceneCreator {
    @Override
    protected SceneObject createScene(Context context) {
        return null;
    }
}
