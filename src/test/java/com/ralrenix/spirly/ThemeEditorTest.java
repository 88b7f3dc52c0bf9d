/*
 * Drives the theme editor inside the Settings activity on Robolectric, the way a user does: open
 * it from the options menu, tap list rows, release seek bars and click buttons, then idle the
 * looper so the work that follows can run. Each edit is checked twice. The first check reads the
 * scene stored through SceneHelper. The second reads the scene held by the LineRenderer that the
 * preview's GLSurfaceView renderer feeds, reached by reflection. The preview's GL thread is played
 * by hand against a StubGL10 that counts GL calls, so the test can assert the frame on which a
 * screenshot is read. tearDown uses the controller that openEditor builds, so each test opens the
 * editor first.
 */
package com.ralrenix.spirly;

import android.Manifest;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrenix.spirly.DB.PresetListEntry;
import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.renderer.LineRenderer;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBall;
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBallRenderer;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;
import com.ralrenix.spirly.engine.renderer.Spiro.SpiroRenderer;
import com.ralrenix.spirly.engine.renderer.Spiro.Spirograph;
import com.ralrenix.spirly.stubs.StubGL10;
import com.ralrenix.spirly.utils.FileHelper;
import com.ralrenix.spirly.utils.SceneHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import unnamed.PlasmaBallSettingsFragment;
import unnamed.SpirographSettingsFragment;
import unnamed.ThemeCategoryListFragment;
import unnamed.ThemePreviewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme editor as a user drives it from Settings' options menu, with its live preview. */
@RunWith(RobolectricTestRunner.class)
public class ThemeEditorTest {

    /**
     * Set by openEditor. tearDown drives it through pause, stop and destroy, and the recreate test
     * asks it for the new activity.
     */
    private ActivityController<Settings> controller;
    /**
     * Read again from the controller after recreate, because a recreated activity is a new
     * instance.
     */
    private Settings activity;
    /**
     * One stub serves the whole test, so its call counts, such as glReadPixels, add up across
     * frames() and screenshotDialog().
     */
    private final StubGL10 stub = new StubGL10();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /** Closes the app, so its preview stops receiving broadcasts and its GL thread ends. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }


    /** Starts Settings, opens the theme editor and, from its category list, the given category. */
    private void openEditor(int category) throws Exception {
        // setup() runs create, start, resume and visible, so the options menu can be clicked
        // straight away.
        controller = Robolectric.buildActivity(Settings.class).setup();
        activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.menu_theme_editor);
        // Idling lets the fragment transaction started by the menu item run before the category
        // list is searched for.
        TestSupport.idle(2);
        // A negative category leaves the editor on its category list. Tests that only need the
        // save icon or the fragments use this.
        if (category >= 0) pick(R.id.lv_theme_categories, category);
    }

    private void pick(int list, int position) throws Exception {
        ListView view = activity.findViewById(list);
        // Calls the list's item click handling with no row view, as a tap on that row would.
        view.performItemClick(null, position, 0);
        TestSupport.idle(2);
    }

    private void back() throws Exception {
        // Pops the top back-stack entry synchronously, returning to the list that opened the
        // current editor so the next pick finds its rows.
        activity.getSupportFragmentManager().popBackStackImmediate();
        TestSupport.idle(1);
    }

    /** A finger moves the bar to progress and lets go. */
    private void release(int bar, int progress) throws Exception {
        SeekBar seekBar = activity.findViewById(bar);
        // setProgress alone is not a release. The listener kept in SeekBar's private field is then
        // told the touch stopped, as a lifted finger would, because SeekBar has no public getter
        // for it.
        seekBar.setProgress(progress);
        ((SeekBar.OnSeekBarChangeListener) TestSupport.field(seekBar, "mOnSeekBarChangeListener")).onStopTrackingTouch(seekBar);
        TestSupport.idle(2);
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        TestSupport.idle(2);
    }

    private SceneObject stored() {
        // The scene as stored through SceneHelper, as opposed to the preview's copy that
        // renderer() reaches.
        return SceneHelper.getCurrentSceneObject(activity);
    }

    private GLSurfaceView.Renderer preview() throws Exception {
        // GLSurfaceView keeps its renderer in a private field named renderer, so it is read by
        // reflection.
        return (GLSurfaceView.Renderer) TestSupport.field(activity.findViewById(R.id.glView_Preview), "renderer");
    }

    /** The LineRenderer the preview currently hands its frames to. */
    private LineRenderer renderer() throws Exception {
        return (LineRenderer) TestSupport.field(preview(), "lineRenderer");
    }

    /** Plays GLSurfaceView's part: a (new) surface, then the given number of frames. */
    private void frames(int count) throws Exception {
        // A surface of 1024x512. The save test depends on this size: its thumbnail is this
        // screenshot cropped to 512x512.
        preview().onSurfaceCreated(stub.gl(), null);
        preview().onSurfaceChanged(stub.gl(), 1024, 512);
        for (int i = 0; i < count; i++) preview().onDrawFrame(stub.gl());
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Picks a scene type: it is stored, the preview swaps to its renderer, its settings show. */
    private void chooseScene(int position, RENDER_TYPES type, Class<?> renderer, String tag, Class<?> settings) throws Exception {
        ((Spinner) activity.findViewById(R.id.spinner_theme_selection)).setSelection(position);
        // More passes than elsewhere, because one pick both stores the scene and changes the
        // preview's renderer and the settings fragment.
        TestSupport.idle(3);
        assertEquals(type, stored().getRenderType());
        // isInstance rather than comparing classes, so a subclass of the expected renderer also
        // passes.
        assertTrue(renderer.isInstance(renderer()));
        assertTrue(settings.isInstance(fragment(tag)));
    }

    @Test
    public void editThemeSwitchesTheSceneTypeAndItsSettingsReachThePreview() throws Exception {
        // Category 0 holds the scene type spinner and the settings fragment of the chosen type.
        openEditor(0);
        chooseScene(1, RENDER_TYPES.SPIROGRAPH, SpiroRenderer.class, "theme_spiro", SpirographSettingsFragment.class);

        // Released at 130, R1 reads 30 in both the stored scene and the preview's, which is the
        // progress less 100.
        release(R.id.seekBar_r1, 130);
        assertEquals(30, ((Spirograph) stored()).R1);
        assertEquals(30, ((SpiroRenderer) renderer()).getSceneObject().R1);

        // The whole scene as JSON before the random button, so a change to any field shows up.
        String before = stored().toJSON();
        click(R.id.button_random_spirograph);
        Spirograph random = (Spirograph) stored();
        assertNotEquals(before, random.toJSON());
        Spirograph shown = ((SpiroRenderer) renderer()).getSceneObject();
        // Only R2 and R3_speed are compared with the preview's copy, as a sample that the random
        // scene reached it.
        assertEquals(random.R2, shown.R2);
        assertEquals(random.R3_speed, shown.R3_speed);

        chooseScene(0, RENDER_TYPES.PLASMA_BALL, PlasmaBallRenderer.class, "theme_plasma", PlasmaBallSettingsFragment.class);

        // Density takes the progress unchanged, 7 stays 7, unlike R1's offset.
        release(R.id.seekBar_plasma_ball_density, 7);
        assertEquals(7, ((PlasmaBall) stored()).get_density());
        assertEquals(7, ((PlasmaBallRenderer) renderer()).getSceneObject().get_density());
    }

    @Test
    public void aRecreatedEditorKeepsOnePreviewAndOneCategoryList() throws Exception {
        // -1 leaves the editor on its category list, the state whose fragments are counted after
        // recreation.
        openEditor(-1);
        // Destroys and rebuilds the activity as a configuration change does. Restored fragments
        // must not end up beside freshly added copies.
        controller.recreate();
        activity = controller.get();
        TestSupport.idle(2);

        int previews = 0, categoryLists = 0;
        // Counts every fragment the manager holds, so a restored copy next to a new one would give
        // 2.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ThemePreviewFragment) previews++;
            if (fragment instanceof ThemeCategoryListFragment) categoryLists++;
        }
        assertEquals(1, previews);
        assertEquals(1, categoryLists);
    }

    @Test
    public void materialEditorsChangeTheStoredMaterial() throws Exception {
        // Category 1 opens the material category list. Each pick below opens one material editor,
        // and back() returns to that list.
        openEditor(1);

        pick(R.id.lv_material_categories, 0);
        // Progress 99 stores detail 100, the progress plus one.
        release(R.id.seekBar_lod, 99);
        assertEquals(100, stored().getMat().getDetail());
        back();

        pick(R.id.lv_material_categories, 1);
        // Read before the click, so the check holds whichever way the stored material starts.
        boolean deform = stored().getMat().isDoDeform();
        click(R.id.switchDeformationSwitch);
        assertEquals(!deform, stored().getMat().isDoDeform());
        // Progress 70 stores frequency 30, which is 100 less the progress.
        release(R.id.seekBar_deform_frequency, 70);
        assertEquals(30, stored().getMat().getDeformFrequency());
        back();

        pick(R.id.lv_material_categories, 2);
        // Progress 15 stores overlay speed 1.5, a tenth of the progress.
        release(R.id.seekBar_overlay_speed, 15);
        assertEquals(1.5, stored().getMat().getOverlaySpeed(), 1e-9);
        back();

        pick(R.id.lv_material_categories, 3);
        // Full progress 255 stores red as 1.0, that is 255 / 255.
        release(R.id.seekBar_colorpicker_RED, 255);
        assertEquals(1f, stored().getMat().getMatColor().r, 1e-6);
        back();

        pick(R.id.lv_material_categories, 4);
        ((Spinner) activity.findViewById(R.id.spinnerImageSelection)).setSelection(3);
        // Position 3 of the image spinner stores the texture name texture_dots.
        TestSupport.idle(2);
        assertEquals("texture_dots", stored().getMat().getTextureName());
        back();

        String before = stored().getMat().toJSON();
        click(R.id.button_random_material);
        Material random = stored().getMat();
        assertNotEquals(before, random.toJSON());
        // Detail is compared as a sample that the random material reached the preview's scene.
        assertEquals(random.getDetail(), renderer().getSceneObject().getMat().getDetail());
    }

    @Test
    public void environmentSetsTheBackgroundThePreviewTakes() throws Exception {
        // Category 2 holds the environment settings: background colour and the blend switch.
        openEditor(2);

        // Progress 255 gives red 1.0 and 51 gives blue 0.2, each the progress divided by 255.
        release(R.id.seekBar_background_r, 255);
        release(R.id.seekBar_background_b, 51);
        // Read before the click, so the check expects its opposite either way.
        boolean blend = stored().blendBackground;
        click(R.id.switch_blend_background_color);

        SceneObject scene = stored();
        assertEquals(1f, scene.getBackgroundColor().r, 1e-6);
        assertEquals(0.2f, scene.getBackgroundColor().b, 1e-6);
        assertEquals(!blend, scene.blendBackground);
        // The preview's renderer keeps its own background colour, checked besides the colour in
        // its scene.
        assertEquals(1f, renderer().getBackgroundColor().r, 1e-6);
        assertEquals(0.2f, renderer().getBackgroundColor().b, 1e-6);
        assertEquals(!blend, renderer().getSceneObject().blendBackground);
    }

    /** Save icon to screenshot: the renderer captures on the 12th frame, then the dialog opens. */
    private DialogFragment screenshotDialog() throws Exception {
        // The caller grants the storage permission first. Without it the click only requests the
        // permission and no capture follows.
        click(R.id.imageView_save_theme);
        // Eleven frames on a fresh surface stop one short of the capture frame, so no dialog is
        // open yet.
        frames(11);
        TestSupport.idle(2);
        assertNull(fragment("Save_Dialog"));
        // The twelfth frame reads the pixels and hands the screenshot on to the dialog.
        preview().onDrawFrame(stub.gl());
        TestSupport.idle(3);
        // A single glReadPixels shows that exactly one capture happened.
        assertEquals(1, stub.count("glReadPixels"));
        return (DialogFragment) fragment("Save_Dialog");
    }

    @Test
    public void saveThemeStoresThePresetWithItsScreenshot() throws Exception {
        // Granting the permission first makes the save icon go straight to capture instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openEditor(-1);
        DialogFragment dialog = screenshotDialog();
        // The capture is stored through FileHelper before the dialog shows it as its preview.
        assertNotNull(FileHelper.get(activity).getScreenshot());
        View form = dialog.getView();
        assertNotNull(((ImageView) form.findViewById(R.id.imageView_save_preview)).getDrawable());

        ((EditText) form.findViewById(R.id.editText_theme_title)).setText("My storm");
        ((EditText) form.findViewById(R.id.editText_theme_author)).setText("Ann");
        form.findViewById(R.id.button_save).performClick();
        TestSupport.idle(2);

        // The preset is looked up by the title typed into the form.
        PresetListEntry preset = PresetManager.getInstance().getPreset(activity, "My storm");
        assertEquals("Ann", preset._author);
        // the thumbnail is the 1024x512 screenshot cropped square
        Bitmap thumbnail = PresetManager.getInstance().getImageFromDb(activity, "My storm");
        assertEquals(512, thumbnail.getWidth());
        assertEquals(512, thumbnail.getHeight());
        // Saving also sets title and author on the current scene.
        assertEquals("My storm", stored().getTitle());
        assertEquals("Ann", stored().getAuthor());
        // The dialog removes itself once the preset is saved.
        assertFalse(dialog.isAdded());
        assertEquals("My storm", ((TextView) activity.findViewById(R.id.textView_theme_title)).getText().toString());
    }

    @Test
    public void saveAsksForPermissionFirstAndCancelStoresNothing() throws Exception {
        openEditor(-1);
        // Without the permission, the click only requests it.
        click(R.id.imageView_save_theme);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Twelve frames reach the capture frame, yet nothing is read while the permission is
        // missing.
        frames(12);
        TestSupport.idle(2);
        assertEquals(0, stub.count("glReadPixels"));
        assertNull(fragment("Save_Dialog"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Counted beforehand, so the test can show that cancel adds no entry.
        long presets = PresetManager.getInstance().getDBEntryCount(activity);
        DialogFragment dialog = screenshotDialog();
        ((EditText) dialog.getView().findViewById(R.id.editText_theme_title)).setText("Unsaved");
        // Cancel stores nothing even with a title typed in.
        dialog.getView().findViewById(R.id.button_cancel).performClick();
        TestSupport.idle(2);
        assertEquals(presets, PresetManager.getInstance().getDBEntryCount(activity));
        assertFalse(dialog.isAdded());
    }
}
