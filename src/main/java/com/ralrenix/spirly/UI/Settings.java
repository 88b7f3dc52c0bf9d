/*
 * Settings fills an empty preset database with the bundled themes, then shows the gallery, but
 * only on a fresh start. Each options menu choice goes through showScreen, which empties the
 * fragment manager before adding the chosen screen to android.R.id.content. Tapping a gallery
 * preset is the one path that stacks screens: the detail fragment replaces the gallery with a
 * shared-element move of the tapped thumbnail and goes on the back stack, so Back returns to the
 * gallery. Hosted screens call setActionBarTitle; the tests see "Themes" for the gallery and the
 * preset's title on its detail.
 */
package com.ralrenix.spirly.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.ralrenix.spirly.DB.PresetListEntry;
import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.ThemeEditor.ThemeSelectionFragment;
import com.ralrenix.spirly.utils.DefaultPresets;

import java.io.IOException;

import unnamed.GeneralSettingsFragment;
import unnamed.MaterialColorFragment;
import unnamed.MaterialDeformFragment;
import unnamed.MaterialMovementSettingsFragment;
import unnamed.MaterialSettingsFragment;
import unnamed.PlasmaBallSettingsFragment;
import unnamed.PresetAdapter;
import unnamed.PresetDetailFragment;
import unnamed.PresetListFragment;
import unnamed.SceneTransitionSet;
import unnamed.SpirographSettingsFragment;
import unnamed.TextureSettingsFragment;
import unnamed.ThemeBackgroundColorFragment;
import unnamed.ThemeCategoryListFragment;
import unnamed.ThemeEditorFragment;
import unnamed.ThemePreviewFragment;
import unnamed.WallpaperSettingsFragment;

/**
 * Launcher activity and wallpaper settings: hosts the theme gallery, the theme editor and the
 * wallpaper settings in one fragment container, switched through the options menu.
 */
public class Settings extends AppCompatActivity implements
        PresetListFragment.PresetSelectionListener,
        PresetDetailFragment.PresetDetailListener,
        ThemeEditorFragment.ThemeEditorListener,
        ThemeCategoryListFragment.ThemeCategoryListListener,
        ThemePreviewFragment.ThemePreviewListener,
        ThemeSelectionFragment.FragmentInteractionListener,
        PlasmaBallSettingsFragment.PlasmaBallSettingsListener,
        SpirographSettingsFragment.SpirographSettingsListener,
        MaterialSettingsFragment.MaterialSettingsListener,
        GeneralSettingsFragment.GeneralSettingsListener,
        MaterialDeformFragment.MaterialDeformListener,
        MaterialMovementSettingsFragment.MaterialMovementListener,
        MaterialColorFragment.MaterialColorListener,
        TextureSettingsFragment.TextureSettingsListener,
        ThemeBackgroundColorFragment.ThemeBackgroundColorListener,
        WallpaperSettingsFragment.WallpaperSettingsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gallery starts with the bundled presets when the database is empty.
        if (PresetManager.getInstance().getDBEntryCount(this) == 0) {
            // If the bundled themes fail to load, the error is only printed and the activity still
            // goes on to show the gallery.
            try {
                DefaultPresets.generateDefaultThemes(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On recreation the fragment manager restores its fragments itself, so adding the gallery
        // again would put a second screen into the container.
        if (savedInstanceState == null) {
            showScreen(PresetListFragment.newInstance(3));
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All three screens go through showScreen, so switching always drops any open detail or
        // editor step; unknown items fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_gallery:
                showScreen(PresetListFragment.newInstance(3));
                return true;
            case R.id.menu_theme_editor:
                showScreen(ThemeEditorFragment.newInstance());
                return true;
            case R.id.menu_wallpaper_settings:
                showScreen(WallpaperSettingsFragment.newInstance());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the whole screen. The theme editor adds its children to this activity's fragment
     * manager, so every fragment and back stack entry goes, not only the container's fragment.
     */
    private void showScreen(Fragment screen) {
        FragmentManager manager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, such as an open
        // preset detail. The immediate form runs the pop now, so getFragments below no longer
        // lists the popped fragments.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = manager.beginTransaction();
        // Fragments in other containers are removed as well; SettingsTest checks that after
        // leaving the editor only the wallpaper settings fragment is left.
        for (Fragment fragment : manager.getFragments()) {
            transaction.remove(fragment);
        }
        // A plain add is enough because the container is now empty. The new screen is not put on
        // the back stack, so Back from it leaves the activity.
        transaction.add(android.R.id.content, screen).commit();
    }

    @Override
    public void onPresetSelected(PresetAdapter.PresetViewHolder holder, PresetListEntry entry) {
        // The picture is read from the database again as bytes, looked up by title, while title,
        // author and scene JSON come straight from the tapped list entry.
        PresetDetailFragment detail = PresetDetailFragment.newInstance(
                PresetManager.getInstance().getImageFromDbAsByte(this, entry._title),
                entry._title, entry._author, entry._data);
        // The shared element is the tapped row's thumbnail, matched by its transition name, so the
        // picture moves from the row into the detail with SceneTransitionSet as its transition.
        detail.setSharedElementEnterTransition(new SceneTransitionSet());
        // Using replace together with addToBackStack lets Back bring the gallery back; showScreen
        // later pops this entry along with the rest.
        getSupportFragmentManager().beginTransaction()
                .addSharedElement(holder.thumbnail, ViewCompat.getTransitionName(holder.thumbnail))
                .replace(android.R.id.content, detail)
                .addToBackStack(null)
                .commit();
    }
}
