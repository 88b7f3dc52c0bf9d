/*
 * Shows the top level of the material editor: a list of five categories that each open a detail
 * fragment, and a button that replaces the current material with a random one. onCreateView builds
 * the category list with MaterialCategoryAdapter. A row click swaps the matching fragment into the
 * fl_theme_control container and pushes it on the back stack. The random button builds a new
 * Material, fills it with generateRandom, loads the current SceneObject from SceneHelper, attaches
 * and stores it, and then applyMaterial stores it again and sends an "edit-renderer" broadcast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.utils.SceneHelper;

import java.util.ArrayList;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;

public class MaterialSettingsFragment extends Fragment {

    /**
     * Set from the host in onAttach and cleared in onDetach. The interface declares no methods, so
     * nothing is called on it.
     */
    private MaterialSettingsListener listener;

    public static MaterialSettingsFragment newInstance() {
        return new MaterialSettingsFragment();
    }

    public MaterialSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Both stay null until the random button is first pressed, because onCreateView does not load
     * them. applyMaterial is only reached after the click handler has set them.
     */
    private SceneObject sceneObject;
    private Material material;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_material_settings_list, container, false);
        ((Settings)getActivity()).setActionBarTitle(getString(R.string.material_editor_headline));

        final ListView listview = (ListView) rootView.findViewById(R.id.lv_material_categories);
        // Entry order must match the case numbers in the click listener below. Position 0 opens
        // the general settings and position 4 opens textures, so reordering the adds without
        // changing the switch opens the wrong fragment.
        final ArrayList<MaterialCategory> list = new ArrayList<>();

        // this is the list with all the entries in the listview
        list.add(new MaterialCategory(getString(R.string.material_editor_general_settings), getResources().getDrawable(R.drawable.ic_general_settings)));
        list.add(new MaterialCategory(getString(R.string.material_editor_deform_settings), getResources().getDrawable(R.drawable.ic_material_deform)));
        list.add(new MaterialCategory(getString(R.string.material_editor_motion_settings), getResources().getDrawable(R.drawable.ic_material_movement)));
        list.add(new MaterialCategory(getString(R.string.material_editor_color_settings), getResources().getDrawable(R.drawable.ic_menu_theme_editor)));
        list.add(new MaterialCategory(getString(R.string.material_editor_texture_settings), getResources().getDrawable(R.drawable.ic_material_texture)));

        // The adapter keeps this list and reports its size as the row count, so there are five
        // rows.
        MaterialCategoryAdapter adapter = new MaterialCategoryAdapter(getContext(), list);
        listview.setAdapter(adapter);

        // this is called when an item of the listview is clicked
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Uses the activity's support fragment manager, so the chosen fragment replaces
                // whatever fragment currently sits in the activity's fl_theme_control container.
                FragmentManager fragManager = getActivity().getSupportFragmentManager();

                // Every case builds the same transaction with a different fragment and a tag that
                // also names its back stack entry. A position outside 0 to 4 does nothing.
                switch (position) {
                    case 0:
                        // General settings, creates the fragment and the transaction
                        GeneralSettingsFragment generalSettingsFragment = GeneralSettingsFragment.newInstance();
                        FragmentTransaction fragmentTransaction = fragManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_theme_control, generalSettingsFragment, "theme_general");
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // Pushing the replace onto the back stack lets Back undo it and show the
                        // previous fragment again.
                        fragmentTransaction.addToBackStack("theme_general");
                        fragmentTransaction.commit();
                        break;
                    case 1:
                        // Deformation settings, creates the fragment and the transaction
                        MaterialDeformFragment materialDeformFragment = MaterialDeformFragment.newInstance();
                        fragmentTransaction = fragManager.beginTransaction();
                        // Uses the same container and transition as the general case; only the
                        // fragment and the "theme_deform" tag differ.
                        fragmentTransaction.replace(R.id.fl_theme_control, materialDeformFragment, "theme_deform");
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.addToBackStack("theme_deform");
                        fragmentTransaction.commit();
                        break;
                    case 2:
                        // Movement settings, creates the fragment and the transaction
                        MaterialMovementSettingsFragment materialMovementSettingsFragment = MaterialMovementSettingsFragment.newInstance();
                        fragmentTransaction = fragManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_theme_control, materialMovementSettingsFragment, "theme_movement");
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.addToBackStack("theme_movement");
                        fragmentTransaction.commit();
                        break;
                    case 3:
                        // Color settings, creates the fragment and the transaction
                        MaterialColorFragment materialColorFragment = MaterialColorFragment.newInstance();
                        fragmentTransaction = fragManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_theme_control, materialColorFragment, "theme_color");
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.addToBackStack("theme_color");
                        fragmentTransaction.commit();
                        break;
                    case 4:
                        // Texture settings, creates the fragment and the transaction
                        TextureSettingsFragment textureSettingsFragment = TextureSettingsFragment.newInstance();
                        fragmentTransaction = fragManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_theme_control, textureSettingsFragment, "theme_texture");
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.addToBackStack("theme_texture");
                        fragmentTransaction.commit();

                }
            }
        });

        /**
        * This section is dedicated to the random material button
        * */
        FloatingActionButton randomMaterialButton = (FloatingActionButton) rootView.findViewById(R.id.button_random_material);
        randomMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Material is built on every press rather than changing the old one, so the
                // scene object ends up holding a fresh instance.
                material = new Material();
                material.generateRandom(getContext());
                // Read again from SceneHelper, because this fragment keeps no scene object from
                // view creation.
                sceneObject = SceneHelper.getCurrentSceneObject(getContext());
                sceneObject.setMat(material);
                SceneHelper.setCurrentSceneObject(getContext(), sceneObject);
                // Attaches and stores the object once more, then sends the broadcast that tells
                // the renderer to reload.
                applyMaterial();
            }
        });

        return rootView;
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


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time unless the host implements MaterialSettingsListener.
        if (context instanceof MaterialSettingsListener) {
            listener = (MaterialSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Marker interface with no methods; a host implements it only to pass the check in onAttach.
     */
    public interface MaterialSettingsListener {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the host after it detaches.
        listener = null;
    }

    /**
     * Sends a local "edit-renderer" broadcast with the given extra
     */
    private void sendRendererEvent(String key, String value) {
        // Sent through LocalBroadcastManager, so only receivers registered with the same manager
        // in this app's process see it.
        Intent intent = new Intent("edit-renderer");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

}
