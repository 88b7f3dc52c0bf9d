/*
 * Shows five seek bars that edit numeric fields of the current scene object's material, and pushes
 * each change back to the scene. On view creation it reads the current SceneObject from
 * SceneHelper, keeps it and its Material in fields, and seeds each bar and its label from the
 * material. While a bar is dragged, only its label changes. When the touch ends, the value is
 * written into the material, and applyMaterial stores the object and sends an "edit-renderer"
 * broadcast. Detail, flash count and line width are shown and stored one above the bar's
 * zero-based progress. Noise and post smoothing use the progress as it is.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.utils.SceneHelper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;

/**
 * Lets the user set "Flash Count", "Noise", "Post Smoothing", "Line Thickness" and "Detail",
 * which are in the class Material */

public class GeneralSettingsFragment extends Fragment {

    /**
     * Holds the host context, cast to GeneralSettingsListener, from onAttach until onDetach. The
     * interface declares no methods, so nothing is ever called on it.
     */
    private GeneralSettingsListener listener;

    /**
     * Takes no arguments, because all state is loaded from SceneHelper in onCreateView.
     */
    public static GeneralSettingsFragment newInstance() {
        return new GeneralSettingsFragment();
    }

    public GeneralSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Set in onCreateView and shared by every listener and by applyMaterial, so all five bars edit
     * this same Material instance.
     */
    private SceneObject sceneObject;
    private Material material;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ((Settings)getActivity()).setActionBarTitle(getString(R.string.material_editor_general));
        // Loaded again each time the view is created, so the bars show whatever the stored object
        // holds at that moment.
        sceneObject = SceneHelper.getCurrentSceneObject(getContext());
        material = sceneObject.getMat();

        View rootView = inflater.inflate(R.layout.fragment_general_theme_settings, container, false);

        // declaration of variables
        final TextView textLOD = (TextView) rootView.findViewById(R.id.material_settings_text_lod);
        final SeekBar seekBarLOD = (SeekBar) rootView.findViewById(R.id.seekBar_lod);

        final TextView textCount = (TextView) rootView.findViewById(R.id.material_settings_text_count);
        final SeekBar seekBarFlashCount = (SeekBar) rootView.findViewById(R.id.seekBar_count);

        final TextView textLineThickness = (TextView) rootView.findViewById(R.id.material_settings_text_linewidth);
        final SeekBar seekBarLineWidth = (SeekBar) rootView.findViewById(R.id.seekBar_linewidth);

        final TextView textNoise = (TextView) rootView.findViewById(R.id.material_settings_text_noise);
        final SeekBar seekBarNoise = (SeekBar) rootView.findViewById(R.id.seekBar_noise);

        final TextView textPostSmooth = (TextView) rootView.findViewById(R.id.material_settings_text_postsmooth);
        final SeekBar seekBarPostSmooth = (SeekBar) rootView.findViewById(R.id.seekBar_smooth);

        // Set chosen progress
        seekBarLOD.setProgress(material.getDetail() - 1);
        // Detail, flash count and line width are offset by one. A stored value of 3 gives progress
        // 2, and both the label and the setter add the 1 back.
        seekBarFlashCount.setProgress(material.getFlashCount() - 1);    // the seekbar starts with zero
        // The line width is cast to int before the offset, so a stored 2.7 becomes progress 1 and
        // is saved back as 2 the next time this bar is released.
        seekBarLineWidth.setProgress((int) material.getLineWidth() - 1);
        // Noise and post smoothing map one to one onto progress: a stored 4 is progress 4.
        seekBarNoise.setProgress(material.getNoise());
        seekBarPostSmooth.setProgress(material.getPostSmoothing());

        // Set the initially starting variable
        textLOD.setText(String.valueOf(seekBarLOD.getProgress() + 1));
        // Labels are derived from the bar's progress rather than from the material, so they show
        // the value after SeekBar has clamped it to its range.
        textLineThickness.setText(String.valueOf(seekBarLineWidth.getProgress() + 1));
        textNoise.setText(String.valueOf(seekBarNoise.getProgress()));
        textPostSmooth.setText(String.valueOf(seekBarPostSmooth.getProgress()));
        textCount.setText(String.valueOf(seekBarFlashCount.getProgress() + 1));


        // will change the text of the seekbars when changed from the user
        seekBarLOD.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on each step of a drag but only updates the label. The material is not
                // touched until the touch ends.
                textLOD.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            	// update the material
                material.setDetail(seekBarLOD.getProgress() + 1);
                // Each release stores the whole scene object and sends one broadcast, so a drag
                // costs one update rather than one per step.
                applyMaterial();
            }
        });

        seekBarFlashCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows progress + 1, matching the value that onStopTrackingTouch stores: progress
                // 0 shows and stores 1.
                textCount.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            	// update the material
                material.setFlashCount(seekBarFlashCount.getProgress() + 1);
                applyMaterial();
            }
        });

        seekBarLineWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textLineThickness.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            	// update the material
                material.setLineWidth(seekBarLineWidth.getProgress() + 1);
                // Stores progress + 1 as the line width, so the smallest width this bar can set is
                // 1.
                applyMaterial();
            }
        });

        seekBarNoise.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // No offset here: progress 0 shows and stores noise 0.
                textNoise.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            	// update the material
                material.setNoise(seekBarNoise.getProgress());
                applyMaterial();
            }
        });

        seekBarPostSmooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textPostSmooth.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            	// update the material
                material.setPostSmoothing(seekBarPostSmooth.getProgress());
                // Same store-and-broadcast path as the other bars, so post smoothing reaches the
                // renderer only on release.
                applyMaterial();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with a RuntimeException at attach time unless the host implements
        // GeneralSettingsListener, so this fragment can only live in such a host.
        if (context instanceof GeneralSettingsListener) {
            listener = (GeneralSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment keeps no reference to the host after detaching.
        listener = null;
    }

    /**
     * Marker interface with no methods; a host implements it only to pass the check in onAttach.
     */
    public interface GeneralSettingsListener {
    }

    /**
     * Applies the material to the object, stores it
     * and notifies the renderer
     */
    private void applyMaterial(){
        // applies the material to the sceneObject
        sceneObject.setMat(material);
        // stores the sceneObject as the current one
        SceneHelper.setCurrentSceneObject(getContext(), sceneObject);
        // sends a broadcast so that the renderer updates with the new material
        sendRendererEvent("change-renderer", "current-scene");
    }

    /**
     * Sends a local "edit-renderer" broadcast with the given extra
     */
    private void sendRendererEvent(String key, String value) {
        // Sent through LocalBroadcastManager, so only receivers registered with the same manager
        // inside this app's process receive it.
        Intent intent = new Intent("edit-renderer");
        intent.putExtra(key, value);
        // getContext() is null once the fragment is detached, so this is only reached from
        // listeners that run while the view is attached.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
