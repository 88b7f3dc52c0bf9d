/*
 * Each test starts from reset singletons and a database holding two presets: "ball" by "me" with a
 * red picture and "curve" by "you" with a blue one. It then launches Settings, whose gallery lists
 * them by title, descending. openDetail taps a gallery row and returns the detail fragment that
 * took over the container. The tests then press its buttons and check the stored current scene,
 * the started intents, the toasts and the database. The main looper is idled between steps because
 * list binding and fragment transactions only finish once posted work runs.
 */
package com.ralrenix.spirly;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenix.spirly.DB.PresetListEntry;
import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBall;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;
import com.ralrenix.spirly.engine.renderer.Spiro.Spirograph;
import com.ralrenix.spirly.utils.SceneHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.PresetDetailFragment;
import unnamed.PresetListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme gallery and the preset detail screen, as a user reaches them from Settings, and the
 * rules of the preset database they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetsTest {

    private Context context;
    private Settings settings;
    private Spirograph curve;

    @Before
    public void setUp() throws Exception {
        // This must run before any PresetManager call, so that its helper opens this test's fresh
        // database and not the previous test's.
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        curve = new Spirograph(context);
        // The scene carries its own title as well, since the set-theme test reads "curve" back
        // from the stored scene rather than from the database row.
        curve.setTitle("curve");
        curve.setAuthor("you");
        PresetManager.getInstance().savePreset(context, "ball", "me", new PlasmaBall(context, new Material()), TestSupport.picture(Color.RED));
        PresetManager.getInstance().savePreset(context, "curve", "you", curve, TestSupport.picture(Color.BLUE));
        // setup() runs create, start and resume; because two presets are already stored, Settings
        // adds no default presets.
        settings = Robolectric.buildActivity(Settings.class).setup().get();
    }

    /** Taps the gallery's row at the position, sorted by title descending: 0 is "curve". */
    private PresetDetailFragment openDetail(int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for rows not yet bound, so the gallery
        // gets time to lay out first.
        TestSupport.idle(2);
        RecyclerView gallery = settings.findViewById(R.id.recyclerView_presets);
        gallery.findViewHolderForAdapterPosition(position).itemView.performClick();
        // This lets the replace transaction commit before the container is read.
        TestSupport.idle(2);
        return (PresetDetailFragment) current();
    }

    private Fragment current() {
        // The fragment found for the container is the screen currently in front, either the
        // gallery or the detail.
        return settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void galleryShowsTheStoredThumbnails() throws Exception {
        // More rounds than elsewhere, because Glide decodes the thumbnails off the main thread and
        // posts them back.
        TestSupport.idle(10);
        RecyclerView gallery = settings.findViewById(R.id.recyclerView_presets);
        // Row 1 is "ball" in descending title order; the row's itemView is the ImageView itself.
        ImageView thumbnail = (ImageView) gallery.findViewHolderForAdapterPosition(1).itemView;
        // Glide cross-fades from the black placeholder to the picture stored for "ball"
        Drawable shown = ((TransitionDrawable) thumbnail.getDrawable()).getDrawable(1);
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A drawable with empty bounds draws nothing, so it is sized to the 8x8 bitmap and the
        // centre pixel (4, 4) is read.
        shown.setBounds(0, 0, 8, 8);
        shown.draw(new Canvas(picture));
        assertEquals(Color.RED, picture.getPixel(4, 4));
    }

    @Test
    public void detailShowsThePreset() throws Exception {
        View detail = openDetail(0).getView();

        assertEquals("curve", ((TextView) detail.findViewById(R.id.tv_preset_name)).getText().toString());
        assertEquals("you", ((TextView) detail.findViewById(R.id.tv_preset_author)).getText().toString());
        // The preview shows the blue picture stored for "curve", decoded from the bytes that
        // Settings passed to the detail.
        assertEquals(Color.BLUE, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.iv_preset_preview)).getDrawable()).getBitmap().getPixel(1, 1));
        assertEquals("curve", settings.getSupportActionBar().getTitle());
    }

    @Test
    public void setThemeStoresTheSceneAndOpensTheWallpaperPicker() throws Exception {
        openDetail(0).getView().findViewById(R.id.buttonSetTheme).performClick();
        TestSupport.idle(2);

        // Setting the theme stores the preset's scene as the current one, so its render type and
        // title come from curve's JSON.
        assertEquals(RENDER_TYPES.SPIROGRAPH, SceneHelper.getCurrentSceneObject(context).getRenderType());
        assertEquals("curve", SceneHelper.getCurrentSceneObject(context).getTitle());
        // The next started activity is the live wallpaper picker, pointed at glWallpaperService.
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(context, glWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(current() instanceof PresetListFragment);
    }

    @Test
    public void setThemeWithoutAPickerSaysSo() throws Exception {
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // picker launch fails and the detail shows its error toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        openDetail(0).getView().findViewById(R.id.buttonSetTheme).performClick();

        assertEquals(context.getString(R.string.ExceptionLaunchWallpaperPicker), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePresetText() throws Exception {
        openDetail(0).getView().findViewById(R.id.iv_share_preset).performClick();

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // This is the same text ImportPresets reads: the header "16", then "\r", then one scene
        // JSON. ImportPresets skips entry 0, so this text imports as exactly one preset.
        assertEquals("16\r" + curve.toJSON(), send.getStringExtra(Intent.EXTRA_TEXT));

        // sharing every preset sends one screenshot each, in one multiple send
        PresetManager.getInstance().shareAllPresets(settings);
        send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Two presets are stored, so two streams are attached.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void deleteRemovesThePresetAndReturnsToTheGallery() throws Exception {
        openDetail(0).getView().findViewById(R.id.iv_delete_preset).performClick();
        TestSupport.idle(2);

        // The toast names the deleted title.
        assertEquals("Theme curve deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof PresetListFragment);
        RecyclerView gallery = settings.findViewById(R.id.recyclerView_presets);
        // The adapter and the database both drop from 2 to 1, so the gallery is not merely hiding
        // the row.
        assertEquals(1, gallery.getAdapter().getItemCount());
        assertEquals(1, PresetManager.getInstance().getDBEntryCount(context));
    }

    @Test
    public void databaseRules() {
        PresetManager presets = PresetManager.getInstance();
        // A third preset, so that a limit of 2 actually cuts the list.
        presets.savePreset(context, "bell", "me", new PlasmaBall(context, new Material()), TestSupport.picture(Color.GREEN));
        // readDbEntry's count limit: at most that many rows, and all of them for -1
        assertEquals(2, presets.getAllPresets(context, 2).size());
        assertEquals(3, presets.getAllPresets(context, -1).size());

        // deletePreset takes the title as it is: '_' is no wildcard, case counts
        presets.deletePreset(context, "b_ll");
        presets.deletePreset(context, "Ball");
        // Neither near-miss removed anything: all three rows are still there.
        assertEquals(3, presets.getDBEntryCount(context));
        presets.deletePreset(context, "ball");
        List<String> titles = new ArrayList<>();
        for (PresetListEntry entry : presets.getAllPresets(context)) titles.add(entry._title);
        // Descending title order leaves "curve" ahead of "bell" once "ball" is gone.
        assertEquals(List.of("curve", "bell"), titles);

        // a missing title gives the default preset, which is created and made the current scene
        assertNull(android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("currentSceneObject", null));
        // No current scene was stored before this call, so the check after it shows that getPreset
        // itself stored the default.
        PresetListEntry fallback = presets.getPreset(context, "no such preset");
        assertEquals("default", fallback._title);
        assertEquals("Example Studio", fallback._author);
        assertEquals(fallback._data, SceneHelper.getCurrentSceneObject(context).toJSON());
        // Two presets remained after the deletion, and the created default makes 3.
        assertEquals(3, presets.getDBEntryCount(context));
    }
}
