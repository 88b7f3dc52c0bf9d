/*
 * Edits the current scene object's background colour with three red, green and blue seek bars and
 * a blend switch. Bar progress is scaled by 255 in both directions. On every bar change, the new
 * float is written into the MatColor taken from getBackgroundColor and set back on the object, and
 * a preview view repaints. The scene is stored and broadcast to the renderer only when a touch
 * drag ends or the switch toggles. The host must be the Settings activity and must implement
 * ThemeBackgroundColorListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.MatColor;
import com.ralrenix.spirly.utils.SceneHelper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Responsible for editing the background of a {@link SceneObject}.
 * Change R, G, B values to change the background color of the object.
 */
public class ThemeBackgroundColorFragment extends Fragment {
    /**
     * Set from the host in onAttach and cleared in onDetach.
     */
    private ThemeBackgroundColorListener listener;
    /**
     * Read in onCreateView and shared by all listeners, which mutate it and hand it to applyScene.
     */
    private SceneObject sceneObject;
    /**
     * Last progress received from the matching bar; each of these three fields is written only by
     * its own bar's listener.
     */
    private int red;
    private int green;
    private int blue;

    public ThemeBackgroundColorFragment() {
    }

    /**
     * For initialisation of this fragment.
     * @return Returns a new instance of this fragment.
     */
    public static ThemeBackgroundColorFragment newInstance() {
        return new ThemeBackgroundColorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host activity must be Settings, or this cast throws ClassCastException.
        Settings settings = (Settings)getActivity();
        settings.setActionBarTitle(getString(R.string.theme_background_headline));

        sceneObject = SceneHelper.getCurrentSceneObject(getContext());

        final View v = inflater.inflate(R.layout.fragment_theme_background_color, container, false);

        final SeekBar seekBarRed = (SeekBar)v.findViewById(R.id.seekBar_background_r);
        final SeekBar seekBarGreen  = (SeekBar)v.findViewById(R.id.seekBar_background_g);
        final SeekBar seekBarBlue = (SeekBar)v.findViewById(R.id.seekBar_background_b);
        final TextView previewView = (TextView)v.findViewById(R.id.tv_color_preview);
        final Switch backgroundBlended = (Switch)v.findViewById(R.id.switch_blend_background_color);

        //--- Init all UI elements ---//

        // set progress
        seekBarRed.setProgress((int)(sceneObject.getBackgroundColor().r*255));
        // Float components are scaled by 255 and truncated: 0.5 gives 127.5, stored as progress
        // 127. These values are set before the listeners exist, so they do not apply the scene.
        seekBarGreen.setProgress((int)(sceneObject.getBackgroundColor().g*255));
        seekBarBlue.setProgress((int)(sceneObject.getBackgroundColor().b*255));

        // Set before the switch listener is attached, so initialising it does not apply the scene.
        backgroundBlended.setChecked(sceneObject.blendBackground);

        // Keep a reference object of the color for changes.
        final MatColor color = sceneObject.getBackgroundColor();
        // set the color of the preview view
        previewView.setBackgroundColor(Color.argb(255,
                (int)(sceneObject.getBackgroundColor().r*255),
                (int)(sceneObject.getBackgroundColor().g*255),
                (int)(sceneObject.getBackgroundColor().b*255)
        ));


        //--- Listeners and their functions ---//

        seekBarRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                red = progress;
                // The preview reads all three bars rather than the fields, so it shows the full
                // colour even if only this channel has moved since creation.
                previewView.setBackgroundColor(Color.argb(255, seekBarRed.getProgress(), seekBarGreen.getProgress(), seekBarBlue.getProgress()));
                // Converted back to a float: progress 127 gives 127/255 ≈ 0.498, not exactly the
                // 0.5 it came from.
                color.r = (float)red/255;
                // The object is updated on every step, but the renderer is told only in
                // onStopTrackingTouch.
                sceneObject.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores and broadcasts only when a touch drag ends, so a drag of many steps
                // yields one renderer update.
                applyScene();
            }
        });

        seekBarGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                green = progress;
                previewView.setBackgroundColor(Color.argb(255, seekBarRed.getProgress(), seekBarGreen.getProgress(), seekBarBlue.getProgress()));
                color.g = (float)green/255;
                sceneObject.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyScene();
            }
        });

        seekBarBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blue = progress;
                previewView.setBackgroundColor(Color.argb(255, seekBarRed.getProgress(), seekBarGreen.getProgress(), seekBarBlue.getProgress()));
                color.b = (float)blue/255;
                sceneObject.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyScene();
            }
        });

        backgroundBlended.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch has no drag phase, so it applies immediately.
                sceneObject.blendBackground = isChecked;
                applyScene();
            }
        });

        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener interface; otherwise attaching throws
        // RuntimeException.
        if (context instanceof ThemeBackgroundColorListener) {
            listener = (ThemeBackgroundColorListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Apply a scene to the scene renderer.
     */
    private void applyScene() {
        // Stores the object before broadcasting, so the handler sees the new colour and blend
        // flag.
        SceneHelper.setCurrentSceneObject(getContext(),sceneObject);
        broadcastChange("change-renderer","current-scene");
    }

    /**
     * Broadcast scene object changes to the renderer.
     * @param key key for the broadcast.
     * @param msg message for the broadcast.
     */
    private void broadcastChange(String key, String msg) {
        // Uses the same action and extra as the spirograph settings screen, so the receiver
        // handles both screens alike.
        Intent intent = new Intent("edit-renderer");
        intent.putExtra(key, msg);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public interface ThemeBackgroundColorListener {

    }
}
