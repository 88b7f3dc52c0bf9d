/*
 * Edits the texture settings of the current scene object's material: which texture image is used,
 * repeat or fit mode, and whether, how fast and in which direction the texture moves. onCreateView
 * loads the SceneObject and its Material from SceneHelper, seeds the switches, seek bar and
 * spinners, and then attaches listeners. Each change writes into the material and calls
 * applyMaterial, which also sets the texture name, stores the object and sends an "edit-renderer"
 * broadcast. While suppressUpdate is set, the spinner selection callbacks record their value
 * without applying it. The move-direction callback and applyMaterial both clear the flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.engine.primitives.TEXTURE_FIT;
import com.ralrenix.spirly.utils.SceneHelper;

import java.util.ArrayList;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;

public class TextureSettingsFragment extends Fragment {

    /**
     * Set from the host in onAttach and cleared in onDetach; the interface declares no methods.
     */
    private TextureSettingsListener listener;

    public static TextureSettingsFragment newInstance() {
        return new TextureSettingsFragment();
    }

    public TextureSettingsFragment() {
        // Required empty public constructor
    }

    private SceneObject sceneObject;
    private Material material;
    private ImageView preview = null;
    /**
     * Texture name last recorded by the image spinner. applyMaterial writes it into the material
     * on every call, whichever control triggered the call.
     */
    private String textureName;
    /**
     * True while the view is being set up. It blocks the spinners' selection callbacks from
     * calling applyMaterial until it is cleared.
     */
    private boolean suppressUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Raised before any widget is set up, so the spinner callbacks caused by the initial
        // setSelection calls at the end do not push an update by themselves.
        suppressUpdate = true;
        ((Settings)getActivity()).setActionBarTitle(getString(R.string.material_editor_textures));
        // Loaded fresh on every view creation, so the controls reflect the stored object,
        // including a random material applied from the category list.
        sceneObject = SceneHelper.getCurrentSceneObject(getContext());
        material = sceneObject.getMat();
        View rootView = inflater.inflate(R.layout.fragment_material_texture_settings, container, false);

        /* variable declaration */
        final ArrayList<Integer> textures = new ArrayList<>();                  // for the picture dropdown
        Switch switchTextureRepeatSwitch = (Switch)rootView.findViewById(R.id.switchTextureRepeatSwitch);
        final Switch switchTextureMovementSwitch = (Switch)rootView.findViewById(R.id.switchTextureMovementSwitch);
        final SeekBar seekBarMovementSpeed = (SeekBar)rootView.findViewById(R.id.seekBar_texture_movement_speed);
        final Spinner spinnerMoveDirection = (Spinner)rootView.findViewById(R.id.spinner_texture_movement_direction);  // for the movement direction dropdown
        final Spinner spinnerImageSelection = (Spinner)rootView.findViewById(R.id.spinnerImageSelection);   // for the texture selection dropdown
        final TextView textSpeed = (TextView)rootView.findViewById(R.id.material_settings_text_texture_movement_speed);

        /* texture images */
        final TextureListAdapter2 adapter = new TextureListAdapter2(getContext(), textures);
        // Each entry is a drawable resource name. The same index links a spinner row, the id in
        // textures and the name that is written into the material.
        final String[] textureDrawable = getResources().getStringArray(R.array.textures_list);     // pictures for the dropdown

        // load drawables
        for (int i = 0; i < textureDrawable.length; i++) {
            // getIdentifier returns 0 when no drawable has that name. That 0 is still added, which
            // keeps textures aligned index for index with textureDrawable.
            int res = getResources().getIdentifier(textureDrawable[i] , "drawable", getContext().getPackageName());
            textures.add(res);
        }

        // dropdown for the move direction
        spinnerMoveDirection.setAdapter(ArrayAdapter.createFromResource(getContext(), R.array.texture_move_direction_list, android.R.layout.simple_spinner_dropdown_item));

        /* load material settings, so that the user can see the current data */
        switchTextureMovementSwitch.setChecked(material.isMoveTexture() || material.isDoMoveTexture());
        // Any texture mode other than FIT turns the repeat switch on; toggling it later writes
        // only REPEAT or FIT.
        switchTextureRepeatSwitch.setChecked(!(material.getTextureMode().equals(TEXTURE_FIT.FIT)));
        seekBarMovementSpeed.setProgress(material.getTextureMoveSpeed());
        // The label starts from the stored speed, and after that it follows the bar's progress.
        textSpeed.setText(String.valueOf(material.getTextureMoveSpeed()));

        /* listeners */

        // set to enable or disable the texture movement, if switch is off, both values are set to false and the seekbar and dropdown disabled
        if (switchTextureMovementSwitch.isChecked()){
            // The movement switch shows on if either move flag is set. The speed bar and direction
            // spinner are enabled only while it is on. setChecked ran before any listener was
            // attached, so this first sync writes nothing to the material.
            seekBarMovementSpeed.setEnabled(true);
            spinnerMoveDirection.setEnabled(true);
        }
        else{
            seekBarMovementSpeed.setEnabled(false);
            spinnerMoveDirection.setEnabled(false);
        }

        // listener for moveSwitch
        switchTextureMovementSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both move flags are always set together here, so after a toggle they are equal
                // even if they differed when loaded.
                if (isChecked) {
                    seekBarMovementSpeed.setEnabled(true);
                    spinnerMoveDirection.setEnabled(true);
                    material.setMoveTexture(true);
                    material.setDoMoveTexture(true);
                }
                else{
                    seekBarMovementSpeed.setEnabled(false);
                    spinnerMoveDirection.setEnabled(false);
                    material.setMoveTexture(false);
                    material.setDoMoveTexture(false);
                }
                // Runs for both states, so turning movement off is also pushed to the renderer,
                // along with the current texture name.
                applyMaterial();
            }
        });

        // listener for switchTextureRepeatSwitch
        switchTextureRepeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // On selects REPEAT and off selects FIT; no other mode is set from this screen.
                if (isChecked){
                    material.setTextureMode(TEXTURE_FIT.REPEAT);
                } else{
                    material.setTextureMode(TEXTURE_FIT.FIT);
                }
                applyMaterial();
            }
        });

        // listener for movementSeekbar
        seekBarMovementSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label moves during a drag; the speed is stored when the touch ends.
                textSpeed.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is stored as the speed with no offset: progress 5 stores speed 5.
                material.setTextureMoveSpeed(seekBar.getProgress());
                applyMaterial();
            }
        });

        /* Dropdown adapter */

        // adapter for the image list
        spinnerImageSelection.setAdapter(adapter);

        // listener for image dropdown
        spinnerImageSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name is recorded even while updates are suppressed, so the next
                // applyMaterial from any control carries the spinner's current texture.
                textureName = textureDrawable[position];
                if (!suppressUpdate) {
                    applyMaterial();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // listener for the move direction dropdown
        spinnerMoveDirection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner row n maps to direction n - 1, so row 0 stores -1 and row 2 stores 1.
                // The initial setSelection applies the inverse, + 1.
                material.setTextureMoveDirection(position - 1);
                if (!suppressUpdate) {
                    applyMaterial();
                }
                // Clears the setup flag no matter what, so from here on both spinners push
                // updates. Whether the image spinner's first callback also pushes one depends on
                // which of the two callbacks arrives first.
                suppressUpdate = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /* initial selections */
        spinnerMoveDirection.setSelection(material.getTextureMoveDirection()+1);
        // Both selections are made after the listeners are attached and while suppressUpdate is
        // still raised. A stored direction d selects row d + 1, and an unknown texture name
        // selects row 0.
        spinnerImageSelection.setSelection(indexOfTexture(textureDrawable, material.getTextureName()));

        return rootView;
    }

    /**
     * Looks up the position of a texture name in the specified array.
     * @param texture_array the texture_array which should contain the texture name
     * @param texture_name the texture_name you are searching for
     * @return the position in the texture_array where the entry is found, or 0 if it is not found
     */
    private int indexOfTexture(String[] texture_array, String texture_name){
        // Defaults to 0, so a null or unmatched name maps to the first texture, because
        // equals(null) is false.
        int position = 0;

        for (int i = 0; i < texture_array.length; i++){
            if (texture_array[i].equals(texture_name)){
                position = i;
                // Stops at the first match, so when names repeat, the lowest index wins.
                break;
            }
        }
        return position;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time unless the host implements TextureSettingsListener.
        if (context instanceof TextureSettingsListener) {
            listener = (TextureSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Marker interface with no methods; a host implements it only to pass the check in onAttach.
     */
    public interface TextureSettingsListener {
    }


    /**
     * Applies the texture to the material and the material to the object,
     * stores it and notifies the renderer
     */
    private void applyMaterial(){
        // Lowers the setup flag, so once any control applies a change, later spinner callbacks
        // push updates too.
        suppressUpdate = false;
        // Written on every apply, so even a switch or speed change resets the texture to the
        // spinner's current choice. The value is still null if no image selection callback has run
        // yet.
        material.setTextureName(textureName);
        sceneObject.setMat(material);
        SceneHelper.setCurrentSceneObject(getContext(), sceneObject);
        sendRendererEvent("change-renderer", "current-scene");
    }

    /**
     * Sends a local "edit-renderer" broadcast with the given extra
     */
    private void sendRendererEvent(String key, String value) {
        // Sent through LocalBroadcastManager, so only receivers registered with the same manager
        // in this app's process receive it.
        Intent intent = new Intent("edit-renderer");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

}
