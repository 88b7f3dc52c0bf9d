package com.ralrenix.spirly.UI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.R;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.utils.SceneHelper;

/**
 * Imports the presets of a .spt text given in the extra "presets": the header "16", then one
 * scene JSON per "\r"-separated entry. Each one is saved under its own title and author.
 */
public class ImportPresets extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String presets = getIntent().getStringExtra("presets");
        int count = 0;
        if (presets != null) {
            String[] entries = presets.split("\r");
            Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.theme_default);
            for (int i = 1; i < entries.length; i++) {
                if (entries[i].isEmpty()) continue;
                SceneObject scene = SceneHelper.createSceneFromJson(this, entries[i]);
                PresetManager.getInstance().savePreset(this, scene.getTitle(), scene.getAuthor(), scene, thumbnail);
                count++;
            }
        }
        Toast.makeText(this, count == 0 ? getString(R.string.import_none)
                : getString(R.string.import_done, count), Toast.LENGTH_SHORT).show();
        finish();
    }
}
