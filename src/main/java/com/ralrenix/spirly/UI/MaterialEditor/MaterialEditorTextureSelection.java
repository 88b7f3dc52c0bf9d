/*
 * Shows the textures named in a string-array resource as a list and returns the one the user taps
 * to the calling activity. onCreate resolves each name to a drawable, labels it without its
 * "texture_" prefix and hands the items to the list adapter. A tap then sends the full resource
 * name back in the "textureName" extra with RESULT_OK and closes the screen.
 */
package com.ralrenix.spirly.UI.MaterialEditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrenix.spirly.R;

import java.util.ArrayList;

import unnamed.TextureItem;
import unnamed.TextureListAdapter;

public class MaterialEditorTextureSelection extends Activity {

    private int selectedIndex;

    /**
     * Kept as a field so the click listener can map a list position back to the full resource
     * name.
     */
    private String[] textureNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_texture_list);

        ListView lv = (ListView)findViewById(R.id.listView_texture_list);


        ArrayList<TextureItem> items = new ArrayList<>();

        textureNames = getResources().getStringArray(R.array.textures_list);

        for(int i = 0; i < textureNames.length; i++) {
            int id = getResources().getIdentifier(textureNames[i], "drawable", getPackageName());
            // Only the label drops the prefix, so a resource "texture_stone" is listed as "stone".
            items.add(new TextureItem(textureNames[i].replace("texture_", ""), getResources().getDrawable(id)));
        }


        TextureListAdapter adapter = new TextureListAdapter(getApplicationContext(), items);

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                Intent returnIntent = new Intent();

                // Items were added in textureNames order, so the tapped position indexes the same
                // entry, and the unstripped name is returned.
                returnIntent.putExtra("textureName", textureNames[selectedIndex]);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true allows the menu to show, though nothing is inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // False reports every menu item as unhandled.
        return false;
    }


}
