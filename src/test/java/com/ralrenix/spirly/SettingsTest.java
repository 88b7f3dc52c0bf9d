/*
 * The tests launch Settings through Robolectric and check the gallery's contents, the seeding of
 * an empty database and switching screens from the menu. Each test resets the singletons first, so
 * PresetManager opens this test's new, empty database. The main looper is idled after a launch or
 * a menu click so that fragment transactions and list binding finish before views are looked up.
 */
package com.ralrenix.spirly;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBall;
import com.ralrenix.spirly.engine.renderer.Spiro.Spirograph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.PresetAdapter;
import unnamed.WallpaperSettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void galleryShowsTheSavedPresets() throws Exception {
        // Both presets are saved before launch, so the database is not empty and no default
        // presets are added.
        PresetManager.getInstance().savePreset(context, "ball", "me", new PlasmaBall(context, new Material()), TestSupport.picture(Color.RED));
        PresetManager.getInstance().savePreset(context, "curve", "you", new Spirograph(context), TestSupport.picture(Color.BLUE));

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        TestSupport.idle(2);

        RecyclerView gallery = settings.findViewById(R.id.recyclerView_presets);
        assertEquals(2, gallery.getAdapter().getItemCount());
        // sorted by title, descending
        assertEquals("curve", ((PresetAdapter.PresetViewHolder) gallery.findViewHolderForAdapterPosition(0)).preset._title);
        assertEquals("ball", ((PresetAdapter.PresetViewHolder) gallery.findViewHolderForAdapterPosition(1)).preset._title);
        // The gallery sets this title through Settings.setActionBarTitle.
        assertEquals("Themes", settings.getSupportActionBar().getTitle());
    }

    @Test
    public void emptyGalleryGetsTheDefaultPresets() throws Exception {
        // With an empty database, onCreate runs generateDefaultThemes before the gallery is shown.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

        RecyclerView gallery = settings.findViewById(R.id.recyclerView_presets);
        // The adapter and the database agree, so every bundled preset was both stored and listed;
        // the count needs no idling since no rows are read.
        assertEquals(24, gallery.getAdapter().getItemCount());
        assertEquals(24, PresetManager.getInstance().getDBEntryCount(context));
    }

    @Test
    public void menuSwitchesScreensLeavingNoEditorPartsBehind() throws Exception {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        shadowOf(settings).clickMenuItem(R.id.menu_theme_editor);
        TestSupport.idle(2);
        // Both the preview GL view and the category list belong to the theme editor, which adds
        // them as separate fragments.
        assertNotNull(settings.findViewById(R.id.glView_Preview));
        assertNotNull(settings.findViewById(R.id.lv_theme_categories));

        shadowOf(settings).clickMenuItem(R.id.menu_wallpaper_settings);
        TestSupport.idle(2);
        List<Fragment> fragments = settings.getSupportFragmentManager().getFragments();
        // Only one fragment is left, because showScreen removes every fragment the manager holds,
        // including the editor's children.
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof WallpaperSettingsFragment);
        assertNull(settings.findViewById(R.id.glView_Preview));

        shadowOf(settings).clickMenuItem(R.id.menu_gallery);
        TestSupport.idle(2);
        // The gallery comes back through the same showScreen path.
        assertNotNull(settings.findViewById(R.id.recyclerView_presets));
    }
}
