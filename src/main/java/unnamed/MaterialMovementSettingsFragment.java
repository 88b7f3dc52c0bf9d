/*
 * Edits the overlay motion settings of the current scene object's material. A switch turns the
 * overlay on or off, and three seek bars set its amplitude, stretch and speed. onCreateView reads
 * the scene object from SceneHelper, seeds every control from its material and attaches the
 * listeners. Each listener changes the shared material field and then calls commitMaterialChanges,
 * which writes the object back and announces the change with a local broadcast. The host activity
 * must implement MaterialMovementListener, which onAttach checks, and must be a Settings, because
 * onCreateView casts it to set the action bar title.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.utils.SceneHelper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;

public class MaterialMovementSettingsFragment extends Fragment
{
    public interface MaterialMovementListener {
    }

    private MaterialMovementListener listener;

    public static MaterialMovementSettingsFragment newInstance() {
        return new MaterialMovementSettingsFragment();
    }

    /**
     * Material of currentSceneObject; the listeners edit it in place and it is reattached to the
     * object on every commit.
     */
    private Material material;
    private SceneObject currentSceneObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((Settings) getActivity()).setActionBarTitle(getString(R.string.material_editor_motion));

        View view = inflater.inflate(R.layout.fragment_material_movement_settings, container, false);
        // Both fields are filled here, so commitMaterialChanges depends on onCreateView having run
        // before any listener fires.
        currentSceneObject = SceneHelper.getCurrentSceneObject(getContext());
        material = currentSceneObject.getMat();

        final Switch overlaySwitch = (Switch) view.findViewById(R.id.switchOverlaySwitch);

        final TextView overlayAmplitudeText = (TextView) view.findViewById(R.id.material_settings_text_overlay_amplitude);
        final SeekBar overlayAmplitudeSeekBar = (SeekBar) view.findViewById(R.id.seekBar_overlay_amplitude);

        final TextView overlayStretchText = (TextView) view.findViewById(R.id.material_settings_text_overlay_stretch);
        final SeekBar overlayStretchSeekBar = (SeekBar) view.findViewById(R.id.seekBar_overlay_stretch);

        final TextView overlaySpeedText = (TextView) view.findViewById(R.id.material_settings_text_overlay_speed);
        final SeekBar overlaySpeedSeekBar = (SeekBar) view.findViewById(R.id.seekBar_overlay_speed);

        overlaySwitch.setChecked(material.isDoOverlay());

        // A click listener runs only on a user tap, so the setChecked seeding above never commits;
        // by the time onClick runs, isChecked already holds the new state.
        overlaySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                material.setDoOverlay(overlaySwitch.isChecked());

                // While the overlay is off the seek bars are disabled; the same rule is applied at
                // creation just below.
                overlayAmplitudeSeekBar.setEnabled(material.isDoOverlay());
                overlayStretchSeekBar.setEnabled(material.isDoOverlay());
                overlaySpeedSeekBar.setEnabled(material.isDoOverlay());

                commitMaterialChanges();
            }
        });

        overlayAmplitudeSeekBar.setEnabled(material.isDoOverlay());
        overlayStretchSeekBar.setEnabled(material.isDoOverlay());
        overlaySpeedSeekBar.setEnabled(material.isDoOverlay());

        // Progress is set before the change listeners are attached, so seeding the bars neither
        // rewrites the labels through the listeners nor commits anything.
        overlayAmplitudeSeekBar.setProgress(material.getOverlayAmplitude());
        overlayStretchSeekBar.setProgress(material.getOverlayStretch());
        // The speed seek bar works in tenths of the stored speed
        overlaySpeedSeekBar.setProgress((int) Math.round(material.getOverlaySpeed() * 10));

        overlayAmplitudeText.setText(String.valueOf(material.getOverlayAmplitude()));
        overlayStretchText.setText(String.valueOf(material.getOverlayStretch()));
        // The label is derived from the rounded progress, so it shows exactly what the bar will
        // write back: a stored speed of 1.5 gives progress 15 and the text "1.5".
        overlaySpeedText.setText(String.valueOf(overlaySpeedSeekBar.getProgress() / 10.0f));

        overlayAmplitudeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Labels follow every step of a drag, but the material is written only in
                // onStopTrackingTouch, so one gesture yields one commit and one broadcast.
                overlayAmplitudeText.setText(String.valueOf(overlayAmplitudeSeekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Amplitude takes the bar's integer progress directly, with no scaling.
                material.setOverlayAmplitude(overlayAmplitudeSeekBar.getProgress());
                commitMaterialChanges();
            }
        });

        overlayStretchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                overlayStretchText.setText(String.valueOf(overlayStretchSeekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                material.setOverlayStretch(overlayStretchSeekBar.getProgress());
                commitMaterialChanges();
            }
        });

        overlaySpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                overlaySpeedText.setText(String.valueOf(overlaySpeedSeekBar.getProgress() / 10.0));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Divides by 10 to undo the tenths scaling, so progress 7 stores 0.7.
                material.setOverlaySpeed(overlaySpeedSeekBar.getProgress() / 10.0);
                commitMaterialChanges();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException straight away when the host does not implement the listener
        // interface.
        if (context instanceof MaterialMovementListener) {
            listener = (MaterialMovementListener) context;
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
     * Reattaches the edited material, stores the object as the current scene and only then
     * broadcasts, so anything that reads the current scene after receiving the broadcast sees the
     * new values.
     */
    private void commitMaterialChanges()
    {
        currentSceneObject.setMat(material);
        SceneHelper.setCurrentSceneObject(getContext(), currentSceneObject);
        broadcastEdit("change-renderer", "current-scene");
    }

    private void broadcastEdit(String editMessage, String editTarget)
    {
        // The intent has the action "edit-renderer" and one extra whose key is editMessage and
        // whose value is editTarget; LocalBroadcastManager delivers it only inside this app's
        // process.
        Intent editBroadcast = new Intent("edit-renderer");
        editBroadcast.putExtra(editMessage, editTarget);
        LocalBroadcastManager
                .getInstance(getContext())
                .sendBroadcast(editBroadcast);
    }
}
