package com.ralrenix.spirly;

import android.content.Context;
import android.graphics.Color;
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

import unnamed.PresetAdapter;

import static org.junit.Assert.assertEquals;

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
        PresetManager.getInstance().savePreset(context, "ball", "me", new PlasmaBall(context, new Material()), TestSupport.picture(Color.RED));
        PresetManager.getInstance().savePreset(context, "curve", "you", new Spirograph(context), TestSupport.picture(Color.BLUE));

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        TestSupport.idle(2);

        RecyclerView gallery = settings.findViewById(R.id.recyclerView_presets);
        assertEquals(2, gallery.getAdapter().getItemCount());
        // sorted by title, descending
        assertEquals("curve", ((PresetAdapter.PresetViewHolder) gallery.findViewHolderForAdapterPosition(0)).preset._title);
        assertEquals("ball", ((PresetAdapter.PresetViewHolder) gallery.findViewHolderForAdapterPosition(1)).preset._title);
        assertEquals("Themes", settings.getSupportActionBar().getTitle());
    }

    @Test
    public void emptyGalleryGetsTheDefaultPresets() throws Exception {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

        RecyclerView gallery = settings.findViewById(R.id.recyclerView_presets);
        assertEquals(24, gallery.getAdapter().getItemCount());
        assertEquals(24, PresetManager.getInstance().getDBEntryCount(context));
    }
}
