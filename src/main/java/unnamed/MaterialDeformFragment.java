/*
 * Edits the deformation settings of the current scene object's material: an on/off switch and
 * sliders for amplitude, frequency and smoothing. onCreateView loads the scene object, fills the
 * controls from its material and attaches listeners. The switch enables or disables the three
 * sliders and saves at once. Each slider updates its label while dragged, then writes its value
 * into the material and saves on release. Every save puts the material back on the scene object,
 * stores it through SceneHelper and broadcasts a renderer refresh.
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

/**
 * The host activity must implement MaterialDeformListener, checked in onAttach. It must also be a
 * Settings, whose action bar title onCreateView sets.
 */
public class MaterialDeformFragment extends Fragment {


    private MaterialDeformListener listener;

    private Material material;
    private SceneObject sceneObject;

    public static MaterialDeformFragment newInstance() {
        return new MaterialDeformFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((Settings) getActivity()).setActionBarTitle(getString(R.string.material_editor_deformation_editor));

        View view = inflater.inflate(R.layout.fragment_material_deform_settings, container, false);

        // All later writes go into this same material and scene object instance.
        sceneObject = SceneHelper.getCurrentSceneObject(getContext());
        material = sceneObject.getMat();

        final Switch deformSwitch = (Switch) view.findViewById(R.id.switchDeformationSwitch);
        final TextView amplitudeText = (TextView) view.findViewById(R.id.material_settings_text_deform_amplitude);
        final SeekBar amplitudeSeek = (SeekBar) view.findViewById(R.id.seekBar_deform_amplitude);
        final TextView smoothingText = (TextView) view.findViewById(R.id.material_settings_text_deform_smoothing);
        final SeekBar smoothingSeek = (SeekBar) view.findViewById(R.id.seekBar_deform_smoothing);
        final TextView frequencyText = (TextView) view.findViewById(R.id.material_settings_text_deform_frequency);
        final SeekBar frequencySeek = (SeekBar) view.findViewById(R.id.seekBar_deform_frequency);

        // the frequency slider is shown inverted
        amplitudeSeek.setProgress(material.getDeformAmplitude());
        // The slider shows 100 minus the stored frequency. A stored 30 appears as 70, and
        // releasing at 70 stores 100 − 70 = 30, so the mapping undoes itself.
        frequencySeek.setProgress(100 - material.getDeformFrequency());
        smoothingSeek.setProgress(material.getDeformSmoothing());


        // The sliders are disabled while deformation is off but keep their values, so switching it
        // back on restores the previous settings.
        amplitudeSeek.setEnabled(material.isDoDeform());
        frequencySeek.setEnabled(material.isDoDeform());
        smoothingSeek.setEnabled(material.isDoDeform());


        deformSwitch.setChecked(material.isDoDeform());
        // A click listener, not a checked-change listener, so the setChecked call above writes and
        // saves nothing. By the time a click arrives, the switch has already toggled, so isChecked
        // returns the new state.
        deformSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                material.setDoDeform(deformSwitch.isChecked());
                amplitudeSeek.setEnabled(material.isDoDeform());
                frequencySeek.setEnabled(material.isDoDeform());
                smoothingSeek.setEnabled(material.isDoDeform());
                saveMaterial();
            }
        });

        // The labels are set here because the sliders were set before their listeners existed. The
        // frequency label uses the same inverted value as its slider.
        amplitudeText.setText(String.valueOf(material.getDeformAmplitude()));
        frequencyText.setText(String.valueOf(100 - material.getDeformFrequency()));
        smoothingText.setText(String.valueOf(material.getDeformSmoothing()));

        // Dragging only updates the label. The value reaches the material on release.
        amplitudeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                amplitudeText.setText(String.valueOf(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                material.setDeformAmplitude(amplitudeSeek.getProgress());
                saveMaterial();


            }
        });
        // The label shows the slider's inverted value, matching the label set at startup.
        frequencySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                frequencyText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                // Undoes the inversion before storing.
                material.setDeformFrequency(100 - frequencySeek.getProgress());
                saveMaterial();

            }
        });
        // Follows the amplitude slider's pattern: the label changes while dragging, and the value
        // is written and saved on release.
        smoothingSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                smoothingText.setText(String.valueOf(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                material.setDeformSmoothing(smoothingSeek.getProgress());
                saveMaterial();

            }
        });

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement MaterialDeformListener fails here with a
        // RuntimeException.
        if (context instanceof MaterialDeformListener) {
            listener = (MaterialDeformListener) context;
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
     * Every change is already in the material, so saving only stores the scene object again and
     * broadcasts. Unlike the color editor, this fragment does not save on detach.
     */
    private void saveMaterial() {
        sceneObject.setMat(material);
        SceneHelper.setCurrentSceneObject(getContext(), sceneObject);
        broadcastEdit("change-renderer", "current-scene");
    }

    private void broadcastEdit(String key, String value) {
        Intent localIntent = new Intent("edit-renderer");
        localIntent.putExtra(key, value);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(localIntent);
    }

    public interface MaterialDeformListener {
    }

}
