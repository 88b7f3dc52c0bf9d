/*
 * Seeds the preset store with built-in themes: each theme is JSON text read from a raw resource,
 * turned into a scene by SceneHelper, and saved through the PresetManager singleton with a display
 * name, the fixed label "Example Studio" and a thumbnail decoded from a matching drawable.
 * generateDefaultThemes saves twenty-four presets in a fixed order, while createDefaultPreset
 * saves only the "default" one from the same resources. Both read through readPreset, which
 * returns a stream's whole content as UTF-8 text and closes the stream.
 */
package com.ralrenix.spirly.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Keep;

import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Keeps this class and its members from being removed or renamed when the app is shrunk.
 */
@Keep
public final class DefaultPresets {

    /**
     * Each pair of lines reads one resource and saves it straight away, so presets are stored one
     * at a time: if a call throws partway, such as an IOException from closing a stream or a
     * NotFoundException for a missing resource, the presets before it stay saved and the rest are
     * skipped.
     */
    public static void generateDefaultThemes(Context context) throws IOException {
        // The JSON text is parsed into a scene using the context, while the thumbnail is decoded
        // separately from a drawable and passed to savePreset alongside it.
        String data = readPreset(context.getResources().openRawResource(R.raw.dataflow));
        PresetManager.getInstance().savePreset(context, "dataflow", "Example Studio", SceneHelper.createSceneFromJson(context, data), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_dataflow));
        // Uses the same name, resources and thumbnail as createDefaultPreset, so calling both
        // stores "default" twice; how a repeated name is handled is decided inside savePreset.
        String data1 = readPreset(context.getResources().openRawResource(R.raw.defaulttheme));
        PresetManager.getInstance().savePreset(context, "default", "Example Studio", SceneHelper.createSceneFromJson(context, data1), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_default));
        String data2 = readPreset(context.getResources().openRawResource(R.raw.digitalgears));
        PresetManager.getInstance().savePreset(context, "digital gears", "Example Studio", SceneHelper.createSceneFromJson(context, data2), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_digital_gears));
        String data3 = readPreset(context.getResources().openRawResource(R.raw.doughnutvortex));
        PresetManager.getInstance().savePreset(context, "doughnut vortex", "Example Studio", SceneHelper.createSceneFromJson(context, data3), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_doughnut_vortex));
        String data4 = readPreset(context.getResources().openRawResource(R.raw.furrball));
        PresetManager.getInstance().savePreset(context, "furr ball", "Example Studio", SceneHelper.createSceneFromJson(context, data4), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_furr_ball));
        String data5 = readPreset(context.getResources().openRawResource(R.raw.inferno));
        PresetManager.getInstance().savePreset(context, "inferno", "Example Studio", SceneHelper.createSceneFromJson(context, data5), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_inferno));
        String data6 = readPreset(context.getResources().openRawResource(R.raw.nemo));
        PresetManager.getInstance().savePreset(context, "nemo", "Example Studio", SceneHelper.createSceneFromJson(context, data6), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_nemo));
        String data7 = readPreset(context.getResources().openRawResource(R.raw.squareflower));
        PresetManager.getInstance().savePreset(context, "square flower", "Example Studio", SceneHelper.createSceneFromJson(context, data7), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_square_flower));
        String data8 = readPreset(context.getResources().openRawResource(R.raw.starlight));
        PresetManager.getInstance().savePreset(context, "starlight", "Example Studio", SceneHelper.createSceneFromJson(context, data8), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_starlight));
        String data9 = readPreset(context.getResources().openRawResource(R.raw.thering));
        PresetManager.getInstance().savePreset(context, "the ring", "Example Studio", SceneHelper.createSceneFromJson(context, data9), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_the_ring));
        String data10 = readPreset(context.getResources().openRawResource(R.raw.xxhaos));
        PresetManager.getInstance().savePreset(context, "xxaos", "Example Studio", SceneHelper.createSceneFromJson(context, data10), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_xxaos));
        String data11 = readPreset(context.getResources().openRawResource(R.raw.roots));
        PresetManager.getInstance().savePreset(context, "roots", "Example Studio", SceneHelper.createSceneFromJson(context, data11), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_roots));
        String data12 = readPreset(context.getResources().openRawResource(R.raw.playred));
        PresetManager.getInstance().savePreset(context, "playred", "Example Studio", SceneHelper.createSceneFromJson(context, data12), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_playred));
        String data13 = readPreset(context.getResources().openRawResource(R.raw.pinky));
        PresetManager.getInstance().savePreset(context, "pinky", "Example Studio", SceneHelper.createSceneFromJson(context, data13), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_pinky));
        String data14 = readPreset(context.getResources().openRawResource(R.raw.neon));
        PresetManager.getInstance().savePreset(context, "neon", "Example Studio", SceneHelper.createSceneFromJson(context, data14), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_neon));
        String data15 = readPreset(context.getResources().openRawResource(R.raw.lordotr));
        PresetManager.getInstance().savePreset(context, "LordOtR", "Example Studio", SceneHelper.createSceneFromJson(context, data15), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_lordotr));
        String data16 = readPreset(context.getResources().openRawResource(R.raw.littlebuddies));
        PresetManager.getInstance().savePreset(context, "Little Buddies", "Example Studio", SceneHelper.createSceneFromJson(context, data16), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_little_buddies));
        String data17 = readPreset(context.getResources().openRawResource(R.raw.lightningball));
        PresetManager.getInstance().savePreset(context, "Lightning Ball", "Example Studio", SceneHelper.createSceneFromJson(context, data17), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_lightning_ball));
        String data18 = readPreset(context.getResources().openRawResource(R.raw.greendevil));
        PresetManager.getInstance().savePreset(context, "Green Devil", "Example Studio", SceneHelper.createSceneFromJson(context, data18), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_green_devil));
        String data19 = readPreset(context.getResources().openRawResource(R.raw.greencancer));
        PresetManager.getInstance().savePreset(context, "Green Cancer", "Example Studio", SceneHelper.createSceneFromJson(context, data19), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_green_cancer));
        String data20 = readPreset(context.getResources().openRawResource(R.raw.explodingbanana));
        PresetManager.getInstance().savePreset(context, "Exploding Banana", "Example Studio", SceneHelper.createSceneFromJson(context, data20), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_exploding_banana));
        String data21 = readPreset(context.getResources().openRawResource(R.raw.drawingcircles));
        PresetManager.getInstance().savePreset(context, "drawing circles", "Example Studio", SceneHelper.createSceneFromJson(context, data21), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_drawing_circles));
        String data22 = readPreset(context.getResources().openRawResource(R.raw.artistic));
        PresetManager.getInstance().savePreset(context, "artistic", "Example Studio", SceneHelper.createSceneFromJson(context, data22), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_artistic));
        String data23 = readPreset(context.getResources().openRawResource(R.raw.alieninfestation));
        // Last of the twenty-four; a new theme needs its own raw JSON resource, a thumbnail
        // drawable and another read-and-save pair here.
        PresetManager.getInstance().savePreset(context, "alien infestation", "Example Studio", SceneHelper.createSceneFromJson(context, data23), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_alien_infestation));
    }

    /**
     * Saves only the "default" preset, identical in name, label, resource and thumbnail to the
     * second entry of generateDefaultThemes.
     */
    public static void createDefaultPreset(Context context) throws IOException {
        String data = readPreset(context.getResources().openRawResource(R.raw.defaulttheme));
        PresetManager.getInstance().savePreset(context, "default", "Example Studio", SceneHelper.createSceneFromJson(context, data), BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_default));
    }

    /**
     * Copies the stream into a StringWriter in chunks of up to 1024 chars, decoding the bytes as
     * UTF-8. Errors while reading are printed rather than thrown, so the caller gets whatever text
     * was read before the failure, possibly an empty string; only an IOException from close
     * reaches the caller.
     */
    private static String readPreset(InputStream inputStream) throws IOException {
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];

        try {
            // The reader wrappers are not closed themselves; finally closes the stream they read
            // from.
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            int read;
            // read returns how many chars it placed in the buffer, or -1 at end of stream, and
            // only that many are written; a 2500-char resource might arrive as 1024, 1024 and 452
            // chars and still be copied exactly.
            while ((read = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, read);
            }
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is a subclass of IOException, so it has to be caught
            // before it; it can only come from the reader constructor, and every Java platform
            // supports UTF-8.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after a caught read error; an IOException from close
            // leaves readPreset and the preset method that called it.
            inputStream.close();
        }

        return writer.toString();
    }
}
