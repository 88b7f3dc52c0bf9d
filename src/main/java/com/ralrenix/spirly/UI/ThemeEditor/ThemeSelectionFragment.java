/*
 * Lets the user pick the scene renderer from a spinner and swaps in the matching settings panel.
 * onCreateView reads the render type of the current scene to choose the starting spinner index,
 * and onViewCreated applies it once the view exists. Each selection makes the scene object for
 * that type current, sends a local "edit-renderer" broadcast naming the renderer, and replaces the
 * details container with that renderer's settings fragment. The host must be the Settings activity
 * and must implement FragmentInteractionListener, or attaching or creating the view fails.
 */
package com.ralrenix.spirly.UI.ThemeEditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.renderer.RENDER_TYPES;
import com.ralrenix.spirly.utils.SceneHelper;

import unnamed.PlasmaBallSettingsFragment;
import unnamed.SpirographSettingsFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;

public class ThemeSelectionFragment extends Fragment {
    private FragmentInteractionListener listener;
    /**
     * Spinner position; showSelectedTheme reads 0 as plasma ball and 1 as spirograph, so the
     * scenes array is read in that order.
     */
    private int selectedIndex = 0;

    public ThemeSelectionFragment() {
    }

    public static ThemeSelectionFragment newInstance() {
        return new ThemeSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_scene_selection, container, false);
        // Any render type other than the two below leaves selectedIndex as it was, which is 0 for
        // a new fragment.
        RENDER_TYPES renderType = SceneHelper.getCurrentSceneObject(getContext()).getRenderType();

        switch(renderType) {
            case PLASMA_BALL:
                selectedIndex = 0;
                break;
            case SPIROGRAPH:
                selectedIndex = 1;
                break;
        }


        // This cast throws ClassCastException if the fragment is hosted by any activity other than
        // Settings.
        Settings settingsActivity = (Settings) getActivity();
        settingsActivity.setActionBarTitle(getString(R.string.theme_editor_settings));

        Spinner themeSelection = (Spinner) v.findViewById(R.id.spinner_theme_selection);
        themeSelection.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Every selection overwrites the index and rebuilds the details panel and renderer
                // for it.
                selectedIndex = position;
                showSelectedTheme();
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });
        ArrayAdapter<CharSequence> sceneAdapter = ArrayAdapter.createFromResource(getContext(), R.array.scenes, android.R.layout.simple_spinner_dropdown_item);
        themeSelection.setAdapter(sceneAdapter);


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Spinner themeSelection =  (Spinner) view.findViewById(R.id.spinner_theme_selection);
        // The index chosen from the stored render type is applied here, after the spinner has its
        // adapter.
        themeSelection.setSelection(selectedIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enforced at attach time so a host without the interface fails at once with a
        // RuntimeException.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity it was detached from.
        listener = null;
    }

    /**
     * Declares no methods; the host activity only has to implement it.
     */
    public interface FragmentInteractionListener {

    }

    /**
     * Order per case: fetch the scene object for the chosen type, store it as current, broadcast
     * the renderer change, then replace the details fragment. An index other than 0 or 1 does
     * nothing.
     */
    private void showSelectedTheme() {

        SceneObject current;

        FragmentManager fm = getActivity().getSupportFragmentManager();


        switch(selectedIndex) {
            case 0:
                current = SceneHelper.getCurrentSceneObject(getContext(), RENDER_TYPES.PLASMA_BALL);
                SceneHelper.setCurrentSceneObject(getContext(), current);
                sendRendererEdit("change-renderer", "plasma-renderer");
                PlasmaBallSettingsFragment plasmaBall = PlasmaBallSettingsFragment.newInstance();
                FragmentTransaction transaction = fm.beginTransaction();
                // replace removes whatever fragment the container held, so only one theme panel is
                // shown, found by the tag "theme_plasma".
                transaction.replace(R.id.frameLayout_theme_details, plasmaBall, "theme_plasma");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
            case 1:
                current = SceneHelper.getCurrentSceneObject(getContext(), RENDER_TYPES.SPIROGRAPH);
                SceneHelper.setCurrentSceneObject(getContext(), current);
                sendRendererEdit("change-renderer", "spirograph-renderer");
                SpirographSettingsFragment spirograph = SpirographSettingsFragment.newInstance();
                FragmentTransaction transaction2 = fm.beginTransaction();
                // Same steps as the plasma case, tagged "theme_spiro".
                transaction2.replace(R.id.frameLayout_theme_details, spirograph, "theme_spiro");
                transaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction2.commit();
                break;
        }
    }

    /**
     * Sends an intent with action "edit-renderer" and one string extra through
     * LocalBroadcastManager, so only receivers registered in this app's process see it.
     */
    private void sendRendererEdit(String key, String value) {
        Intent intent = new Intent("edit-renderer");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

}
