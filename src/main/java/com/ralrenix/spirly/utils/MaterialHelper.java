/*
 * Loads and saves the current Material as a JSON string under the "currentMaterial" key of the
 * default shared preferences. getCurrentMaterial returns what setCurrentMaterial last stored, or a
 * fresh default Material when nothing is stored.
 */
package com.ralrenix.spirly.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralrenix.spirly.engine.primitives.Material;

public final class MaterialHelper {

    public static Material getCurrentMaterial(Context context) {
        String currentMat = PreferenceManager.getDefaultSharedPreferences(context).getString("currentMaterial", null);
        if (currentMat != null) {
            return new Material(currentMat);
        } else {
            return new Material();
        }
    }

    public static void setCurrentMaterial(Context context, Material currentMat) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString("currentMaterial", currentMat.toJSON());
        // apply writes to disk asynchronously, but a read made right after this already sees the
        // new value.
        edit.apply();
    }
}
