/*
 * Tests the wallpaper settings screen of the Settings activity and the preset storage behind it on
 * Robolectric. Switches, radio buttons and the speed bar are checked two ways: by reading
 * SharedPreferences after each interaction, and by opening the screen again to see the values
 * shown. Backup, restore from backup and restoring the bundled defaults run as tasks with a
 * progress dialog. runTask and awaitTask idle the main looper until that dialog closes, then the
 * test checks PresetManager's database, the backup file under public Documents, and the latest
 * toast. The texture picker and the two cropping helpers are checked with bitmaps painted red at
 * the edges and green in the middle, so a crop that is both right and centred contains only green.
 */
package com.ralrenix.spirly;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ralrenix.spirly.DB.PresetListEntry;
import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.UI.ImportPresets;
import com.ralrenix.spirly.UI.MaterialEditor.MaterialEditorTextureSelection;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBall;
import com.ralrenix.spirly.engine.renderer.Spiro.Spirograph;
import com.ralrenix.spirly.utils.FileHelper;
import com.ralrenix.spirly.utils.SceneHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        // The default preferences, where the settings screen's keys are read back.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void switchesRadioAndSpeedAreSavedAndShownAgain() throws Exception {
        // A fresh activity with nothing saved yet.
        Settings settings = openWallpaperSettings();
        CompoundButton cycle = settings.findViewById(R.id.switch_cycle_themes);
        // never saved: cycling off, its choices greyed out, daily shown
        assertFalse(cycle.isChecked());
        assertFalse(settings.findViewById(R.id.rb_60).isEnabled());
        assertTrue(((CompoundButton) settings.findViewById(R.id.rb_daily)).isChecked());

        // Turning cycling on is what enables the interval radios, so it is clicked before rb_60.
        cycle.performClick();
        settings.findViewById(R.id.rb_60).performClick();
        settings.findViewById(R.id.switch_touch).performClick();
        SeekBar speed = settings.findViewById(R.id.seekBar_generalSpeed);
        // Set, then released, because the value is stored on release. Progress 15 saves speed 1.5,
        // a tenth of the progress.
        speed.setProgress(15);
        release(speed);
        TestSupport.idle(1);

        // Read with the opposite default, so the check fails unless the value was actually
        // written.
        assertTrue(prefs.getBoolean("doCycleThemes", false));
        assertEquals(60, prefs.getInt("cycleInterval", 0));
        // Default true, so only a stored false passes.
        assertFalse(prefs.getBoolean("doEnableTouch", true));
        assertEquals(1.5f, prefs.getFloat("generalSpeed", 0), 0);

        // A second activity reads the saved values back into the controls.
        settings = openWallpaperSettings();
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_cycle_themes)).isChecked());
        // rb_30 is now enabled, which shows the whole radio group follows the cycle switch, not
        // only the radio that was clicked.
        assertTrue(settings.findViewById(R.id.rb_30).isEnabled());
        assertTrue(((CompoundButton) settings.findViewById(R.id.rb_60)).isChecked());
        assertFalse(((CompoundButton) settings.findViewById(R.id.switch_touch)).isChecked());
        assertEquals(15, ((SeekBar) settings.findViewById(R.id.seekBar_generalSpeed)).getProgress());
    }

    @Test
    public void backupWritesAllPresetsToTheDocumentsFile() throws Exception {
        File backup = backupFile();
        Settings settings = openWallpaperSettings();
        // an older backup is replaced, not appended to
        backup.getParentFile().mkdirs();
        Files.write(backup.toPath(), "old backup".getBytes(StandardCharsets.UTF_8));

        // without the storage permission it is asked for first, and the backup waits for it
        settings.findViewById(R.id.button_share_presets).performClick();
        TestSupport.idle(2);
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // No progress dialog yet, so the backup task has not started.
        assertNull(ShadowDialog.getLatestDialog());
        // The file still holds the old text while the permission is pending.
        assertEquals("old backup", new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is passed to the permission callback directly, with the request's own code and
        // permissions.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        awaitTask();

        String written = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        // The file equals what backupAllPresets produces for the same database, so the task writes
        // that text whole and nothing older remains.
        assertEquals(PresetManager.getInstance().backupAllPresets(context), written);
        // Carriage returns separate the parts of the backup. Its leading header and its number of
        // parts are both pinned.
        assertTrue(written.startsWith("16\r{"));
        assertEquals(25, written.split("\r").length);
        assertEquals(context.getString(R.string.toast_backup_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreImportsTheBackupAndTellsWhenThereIsNone() throws Exception {
        save("ball", "me", new PlasmaBall(context, new Material()));
        save("curve", "you", new Spirograph(context));
        Settings settings = openWallpaperSettings();

        // no backup file yet: nothing is imported, the user is told
        importStartedPresets(settings);
        assertEquals(context.getString(R.string.import_none), ShadowToast.getTextOfLatestToast());
        // Both saved presets remain untouched.
        assertEquals(2, PresetManager.getInstance().getDBEntryCount(context));

        ArrayList<PresetListEntry> saved = PresetManager.getInstance().getAllPresets(context);
        // A backup of the two saved presets is written by hand, and then both are deleted, so only
        // the restore can bring them back.
        FileHelper.get(context).storePresets(PresetManager.getInstance().createSptString(saved));
        PresetManager.getInstance().deletePreset(context, "ball");
        PresetManager.getInstance().deletePreset(context, "curve");

        importStartedPresets(settings);
        // import_done is formatted with 2, the number of presets imported.
        assertEquals(context.getString(R.string.import_done, 2), ShadowToast.getTextOfLatestToast());
        ArrayList<PresetListEntry> restored = PresetManager.getInstance().getAllPresets(context);
        assertEquals(2, restored.size());
        // Compared by position, which assumes both lists come back in the same order.
        for (int i = 0; i < 2; i++) {
            assertEquals(saved.get(i)._title, restored.get(i)._title);
            assertEquals(saved.get(i)._author, restored.get(i)._author);
            assertEquals(saved.get(i)._data, restored.get(i)._data);
        }
    }

    @Test
    public void restoreDefaultsSavesEveryBundledPresetWithItsThumbnail() throws Exception {
        Settings settings = openWallpaperSettings();
        // One preset is deleted and another is saved as inferno, so the restore has to add what is
        // missing and leave every bundled title with its bundled data.
        PresetManager.getInstance().deletePreset(context, "nemo");
        save("inferno", "me", new Spirograph(context));

        runTask(settings, R.id.button_restore_default_presets);

        List<PresetListEntry> presets = PresetManager.getInstance().getAllPresets(context);
        assertEquals(24, presets.size());
        // Every raw resource is treated as one bundled preset, and its JSON is parsed to get the
        // title.
        for (Field raw : R.raw.class.getFields()) {
            SceneObject bundled = SceneHelper.createSceneFromJson(context, read(raw.getInt(null)));
            String title = bundled.getTitle();
            PresetListEntry preset = presets.stream().filter(p -> p._title.equals(title)).findFirst().get();
            assertEquals("Example Studio", preset._author);
            assertEquals(bundled.toJSON(), preset._data);
            // The thumbnail drawable is named theme_ plus the title lowercased with spaces turned
            // into underscores; a title Deep Sea gives theme_deep_sea.
            int thumbnail = context.getResources().getIdentifier(
                    "theme_" + title.toLowerCase().replace(' ', '_'), "drawable", context.getPackageName());
            // sameAs compares dimensions, config and pixels, so the stored thumbnail must match
            // the decoded drawable exactly. The title names the failing preset.
            assertTrue(title, BitmapFactory.decodeResource(context.getResources(), thumbnail)
                    .sameAs(PresetManager.getInstance().getImageFromDb(context, title)));
        }
    }

    @Test
    public void texturePickerReturnsTheTappedTexture() throws Exception {
        // An empty intent is enough to start the picker.
        Activity picker = Robolectric.buildActivity(MaterialEditorTextureSelection.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = picker.findViewById(R.id.listView_texture_list);
        String[] textures = context.getResources().getStringArray(R.array.textures_list);
        assertEquals(textures.length, list.getAdapter().getCount());
        // Row 1 is tapped with its row view, position and id, as a real tap passes them.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        // The picker answers with RESULT_OK and the texture name under textureName, then finishes
        // itself.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(textures[1], shadowOf(picker).getResultIntent().getStringExtra("textureName"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void screenshotIsCroppedToTheRequestedSizeKeepingTheCentre() throws Exception {
        // A red 1024x512 picture whose middle half, x 256 to 768, is painted green.
        Bitmap wide = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        Canvas canvas = new Canvas(wide);
        canvas.clipRect(256, 0, 768, 512);
        canvas.drawColor(Color.GREEN);
        FileHelper.get(context).storeScreenshot(wide);

        // A centred 512x512 cut keeps columns 256 to 767, taking 256 from each side.
        Bitmap square = FileHelper.get(context).getScreenshot(512, 512);

        assertEquals(512, square.getWidth());
        assertEquals(512, square.getHeight());
        // Columns 4 and 507 lie near the crop's edges, so a shift of more than a few pixels brings
        // in red.
        for (int x : new int[]{4, 256, 507}) {
            assertEquals(Color.GREEN, square.getPixel(x, 256));
        }
    }

    @Test
    public void cropToAspectRatioCutsAwayTheEdgesOfEitherShape() {
        // a 4:3 picture cut to 16:9 loses rows, a 3:4 one cut to 9:16 loses columns; the cut
        // keeps only the green inside the red edges
        for (boolean landscape : new boolean[]{true, false}) {
            // Landscape: 400x300, with rows 30 to 270 green. A centred 16:9 cut keeps 225 of the
            // 300 rows, about 37 to 262, all inside the green, and the result is then checked at
            // 160x90. Portrait is the same with columns.
            Bitmap source = Bitmap.createBitmap(landscape ? 400 : 300, landscape ? 300 : 400, Bitmap.Config.ARGB_8888);
            source.eraseColor(Color.RED);
            Canvas canvas = new Canvas(source);
            canvas.clipRect(landscape ? 0 : 30, landscape ? 30 : 0, landscape ? 400 : 270, landscape ? 270 : 400);
            canvas.drawColor(Color.GREEN);

            Bitmap cropped = BitmapUtils.cropToAspectRatio(source, landscape ? 160 : 90, landscape ? 90 : 160);

            assertEquals(landscape ? 160 : 90, cropped.getWidth());
            assertEquals(landscape ? 90 : 160, cropped.getHeight());
            // Opposite corners are checked, so a cut off centre on either side finds red.
            assertEquals(Color.GREEN, cropped.getPixel(0, 0));
            assertEquals(Color.GREEN, cropped.getPixel(cropped.getWidth() - 1, cropped.getHeight() - 1));
        }
    }

    private Settings openWallpaperSettings() {
        // Wallpaper settings are reached through the Settings options menu, and idling lets the
        // screen appear.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        shadowOf(settings).clickMenuItem(R.id.menu_wallpaper_settings);
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** Taps the button and waits until its task has closed its progress dialog. */
    private void runTask(Settings settings, int button) throws Exception {
        settings.findViewById(button).performClick();
        awaitTask();
    }

    /** Waits until the task has closed its progress dialog. */
    private void awaitTask() throws Exception {
        // Up to 200 passes. The task's dialog closing marks its end, and the final check fails if
        // it is still showing.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            TestSupport.idle(1);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Restores from the backup and starts the import screen with the intent that was started. */
    private void importStartedPresets(Settings settings) throws Exception {
        runTask(settings, R.id.button_restore_presets_from_backup);
        // The restore task starts ImportPresets. That intent is replayed to build the import
        // screen, which does the importing and shows the toast.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ImportPresets.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ImportPresets.class, started).setup();
    }

    private void release(SeekBar bar) throws Exception {
        // SeekBar keeps its listener in a private field with no getter, so it is read by
        // reflection.
        Field field = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        field.setAccessible(true);
        ((SeekBar.OnSeekBarChangeListener) field.get(bar)).onStopTrackingTouch(bar);
    }

    private void save(String title, String author, SceneObject scene) {
        // as the save dialog does
        scene.setTitle(title);
        scene.setAuthor(author);
        // Saved under the title just set on the scene, so the row and the scene's data agree.
        PresetManager.getInstance().savePreset(context, title, author, scene, TestSupport.picture(Color.RED));
    }

    private String read(int raw) throws Exception {
        try (InputStream in = context.getResources().openRawResource(raw)) {
            // Reads the whole raw resource as UTF-8 text. try-with-resources closes the stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static File backupFile() {
        // The fixed backup location, Spirly/spirly_backup.spt under the public Documents
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Spirly/spirly_backup.spt");
    }
}
