/*
 * Lets the user edit the two colors, the blend mode and the color mirroring of the material on the
 * current scene object. onCreateView reads the material's two colors into eight integer channel
 * fields. Four shared sliders then edit whichever color was selected by tapping its preview. While
 * the match box is ticked, every slider change is copied into the other color. Dragging a slider
 * changes only the fields and the previews. saveMaterial runs on slider release, on toggling the
 * blend or mirror box, and on detach. It writes the fields back as 0–1 floats, stores the scene
 * object and broadcasts a renderer refresh.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.engine.primitives.BLEND_MODES;
import com.ralrenix.spirly.engine.primitives.MatColor;
import com.ralrenix.spirly.engine.primitives.Material;
import com.ralrenix.spirly.utils.SceneHelper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;

/**
 * onAttach requires the host activity to implement MaterialColorListener. onCreateView also casts
 * it to Settings, so the host must be both.
 */
public class MaterialColorFragment extends Fragment {


    /**
     * Set in onAttach and cleared in onDetach.
     */
    private MaterialColorListener listener;

    /**
     * Taken from the current scene object in onCreateView. The blend and mirror checkboxes write
     * straight into it, while the colors reach it only through saveMaterial.
     */
    private Material material;
    private BLEND_MODES blendMode;
    /**
     * Channels of color 1 (red1..alpha1) and color 2 (red2..alpha2) as integers. They are the
     * working copy that the sliders edit, and only saveMaterial turns them back into floats.
     */
    private int red1;
    private int green1;
    private int blue1;
    private int alpha1;
    private int red2;
    private int green2;
    private int blue2;
    private int alpha2;

    // true while both colors are kept identical
    private boolean matching = false;
    // true while the sliders edit the first color, false for the second
    private boolean editingFirst = true;
    /**
     * The object whose material is edited. saveMaterial puts the material back on it and stores it
     * through SceneHelper.
     */
    private SceneObject sceneObject;

    public static MaterialColorFragment newInstance() {
        return new MaterialColorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((Settings) getActivity()).setActionBarTitle(getString(R.string.material_editor_color_editor));

        // Every later save writes to this same scene object instance.
        sceneObject = SceneHelper.getCurrentSceneObject(getContext());
        material = sceneObject.getMat();
        // Float channels, assumed to lie in 0–1, are scaled and then truncated. For example, 0.5
        // gives 127.5, which is cast to 127 and saves back as 127/255 ≈ 0.498, so a round trip can
        // shift a channel by less than 1/255.
        red1 = (int) (material.getMatColor().r * 255);
        green1 = (int) (material.getMatColor().g * 255);
        blue1 = (int) (material.getMatColor().b * 255);
        alpha1 = (int) (material.getMatColor().a * 255);

        red2 = (int) (material.getMatColor2().r * 255);
        green2 = (int) (material.getMatColor2().g * 255);
        blue2 = (int) (material.getMatColor2().b * 255);
        alpha2 = (int) (material.getMatColor2().a * 255);
        // Matching is tested on the truncated integers, so colors that differ by less than one
        // step per channel open with the match box ticked.
        if (red1 == red2 && green1 == green2 && blue1 == blue2 && alpha1 == alpha2) {
            matching = true;
        }

        View view = inflater.inflate(R.layout.fragment_material_color_settings, container, false);

        final TextView textPreview1 = (TextView) view.findViewById(R.id.textViewPreview);
        textPreview1.setText(R.string.color_settings_color1);
        final TextView textPreview2 = (TextView) view.findViewById(R.id.textViewPreview2);
        textPreview2.setText(R.string.color_settings_color2);

        final SeekBar redSeek = (SeekBar) view.findViewById(R.id.seekBar_colorpicker_RED);
        final SeekBar greenSeek = (SeekBar) view.findViewById(R.id.seekBar_colorpicker_GREEN);
        final SeekBar blueSeek = (SeekBar) view.findViewById(R.id.seekBar_colorpicker_BLUE);
        final SeekBar alphaSeek = (SeekBar) view.findViewById(R.id.seekBar_colorpicker_ALPHA);
        // The sliders start on color 1 because editingFirst starts true. No listener is attached
        // yet, so these calls update neither the value labels nor the fields.
        alphaSeek.setProgress(alpha1);
        redSeek.setProgress(red1);
        greenSeek.setProgress(green1);
        blueSeek.setProgress(blue1);

        final TextView redValueText = (TextView) view.findViewById(R.id.textView_colorpicker_red_value);
        final TextView greenValueText = (TextView) view.findViewById(R.id.textView_colorpicker_green_value);
        final TextView blueValueText = (TextView) view.findViewById(R.id.textView_colorpicker_blue_value);
        final TextView alphaValueText = (TextView) view.findViewById(R.id.textView_colorpicker_alpha_value);

        final ImageView colorImage1 = (ImageView) view.findViewById(R.id.iv_color1);
        final ImageView colorImage2 = (ImageView) view.findViewById(R.id.iv_color2);

        // Draws the unselected color's preview slightly smaller. When the colors match, both
        // previews stay full size.
        if (!matching) {
            if (editingFirst) {
                colorImage2.setScaleX(0.9f);
                colorImage2.setScaleY(0.9f);
                textPreview2.setScaleX(0.9f);
                textPreview2.setScaleY(0.9f);
                textPreview1.setElevation(16.0f);
                textPreview2.setElevation(4);
            } else {
                colorImage1.setScaleX(0.9f);
                colorImage1.setScaleY(0.9f);
                textPreview1.setScaleX(0.9f);
                textPreview1.setScaleY(0.9f);
                textPreview2.setElevation(4);
                textPreview1.setElevation(16.0f);
            }
        }

        CheckBox box = (CheckBox) view.findViewById(R.id.checkBox);

        // The box opens ticked only when both colors were equal on load.
        box.setChecked(matching);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking gives color 2 the values of color 1, whichever color is selected, so any
                // separate values of color 2 are overwritten.
                if (isChecked) {
                    alpha2 = alpha1;
                    red2 = red1;
                    green2 = green1;
                    blue2 = blue1;
                    matching = true;
                    // The sliders show color 1 too, whichever color was selected.
                    alphaSeek.setProgress(alpha1);
                    redSeek.setProgress(red1);
                    greenSeek.setProgress(green1);
                    blueSeek.setProgress(blue1);
                    // Only color 2's preview needs repainting because color 1 is unchanged.
                    // Neither branch calls saveMaterial, so the copy reaches the material on the
                    // next slider release or on detach.
                    textPreview2.setBackgroundColor(Color.argb(alpha2, red2, green2, blue2));
                    textPreview1.animate().z(16f).scaleY(1f).scaleX(1f);
                    textPreview2.animate().z(16f).scaleY(1f).scaleX(1f);
                    colorImage1.animate().z(16f).scaleY(1f).scaleX(1f);
                    colorImage2.animate().z(16f).scaleY(1f).scaleX(1f);

                } else {
                    // Unticking leaves both colors equal until a slider next moves. It only brings
                    // the selected color's preview forward and shrinks the other.
                    matching = false;
                    if (editingFirst) {
                        colorImage1.animate().z(16f).scaleY(1f).scaleX(1f);
                        colorImage2.animate().z(4f).scaleY(0.9f).scaleX(0.9f);
                        textPreview1.animate().z(16f).scaleY(1f).scaleX(1f);
                        textPreview2.animate().z(4f).scaleY(0.9f).scaleX(0.9f);
                    } else {
                        colorImage2.animate().z(16f).scaleY(1f).scaleX(1f);
                        colorImage1.animate().z(4f).scaleY(0.9f).scaleX(0.9f);
                        textPreview2.animate().z(16f).scaleY(1f).scaleX(1f);
                        textPreview1.animate().z(4f).scaleY(0.9f).scaleX(0.9f);
                    }


                }

            }
        });


        // Selecting color 1 must set editingFirst before calling setProgress. Each setProgress
        // that changes a value fires onProgressChanged, which writes into the selected color. If
        // the old selection were still set, color 1's values would land in color 2.
        textPreview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editingFirst = true;
                alphaSeek.setProgress(alpha1);
                redSeek.setProgress(red1);
                greenSeek.setProgress(green1);
                blueSeek.setProgress(blue1);
                // While matching, both previews stay full size, so only the selection changes.
                if (!matching) {
                    v.animate().z(16f).scaleY(1f).scaleX(1f);
                    textPreview2.animate().z(4f).scaleY(0.9f).scaleX(0.9f);
                    colorImage1.animate().z(4f).scaleY(1f).scaleX(1f);
                    colorImage2.animate().z(4f).scaleY(0.9f).scaleX(0.9f);
                    textPreview2.setElevation(1);
                }
            }
        });
        // Works like the color 1 handler, but for color 2, and needs the same order: editingFirst
        // first, then setProgress.
        textPreview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editingFirst = false;
                alphaSeek.setProgress(alpha2);
                redSeek.setProgress(red2);
                greenSeek.setProgress(green2);
                blueSeek.setProgress(blue2);
                if (!matching) {
                    v.animate().z(16f).scaleY(1f).scaleX(1f);
                    textPreview1.animate().z(4f).scaleY(0.9f).scaleX(0.9f);
                    colorImage1.animate().z(4f).scaleY(0.9f).scaleX(0.9f);
                    colorImage2.animate().z(4f).scaleY(1f).scaleX(1f);


                }
            }
        });


        // Each channel slider shows its value and stores it in the selected color's channel, then
        // repaints that preview. While matching, it also copies the whole selected color into the
        // other one and repaints that too. Example: matching is on, color 2 is selected and red
        // moves to 200. Then red2 becomes 200, red1 becomes 200, and both previews show the new
        // color.
        redSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                redValueText.setText(String.valueOf(progress));
                if (editingFirst) {
                    red1 = progress;
                    textPreview1.setBackgroundColor(Color.argb(alpha1, red1, green1, blue1));
                    if (matching) {
                        textPreview2.setBackgroundColor(Color.argb(alpha1, red1, green1, blue1));
                        alpha2 = alpha1;
                        red2 = red1;
                        green2 = green1;
                        blue2 = blue1;
                    }
                } else {
                    red2 = progress;
                    textPreview2.setBackgroundColor(Color.argb(alpha2, red2, green2, blue2));
                    if (matching) {
                        textPreview1.setBackgroundColor(Color.argb(alpha2, red2, green2, blue2));
                        alpha1 = alpha2;
                        red1 = red2;
                        green1 = green2;
                        blue1 = blue2;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {

            }

            // The material is written only when the finger lifts, so dragging changes the previews
            // without a save or broadcast at every step.
            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                saveMaterial();
            }
        });

        // Follows the red slider's scheme, for the green channel.
        greenSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                greenValueText.setText(String.valueOf(progress));
                if (editingFirst) {
                    green1 = progress;
                    textPreview1.setBackgroundColor(Color.argb(alpha1, red1, green1, blue1));
                    if (matching) {
                        alpha2 = alpha1;
                        red2 = red1;
                        green2 = green1;
                        blue2 = blue1;
                        textPreview2.setBackgroundColor(Color.argb(alpha1, red1, green1, blue1));
                    }
                } else {
                    green2 = progress;
                    textPreview2.setBackgroundColor(Color.argb(alpha2, red2, green2, blue2));
                    if (matching) {
                        textPreview1.setBackgroundColor(Color.argb(alpha2, red2, green2, blue2));
                        alpha1 = alpha2;
                        red1 = red2;
                        green1 = green2;
                        blue1 = blue2;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                saveMaterial();
            }
        });
        // Follows the red slider's scheme, for the blue channel.
        blueSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                blueValueText.setText(String.valueOf(progress));
                if (editingFirst) {
                    blue1 = progress;
                    textPreview1.setBackgroundColor(Color.argb(alpha1, red1, green1, blue1));
                    if (matching) {
                        textPreview2.setBackgroundColor(Color.argb(alpha1, red1, green1, blue1));
                        alpha2 = alpha1;
                        red2 = red1;
                        green2 = green1;
                        blue2 = blue1;
                    }
                } else {
                    blue2 = progress;
                    textPreview2.setBackgroundColor(Color.argb(alpha2, red2, green2, blue2));
                    if (matching) {
                        textPreview1.setBackgroundColor(Color.argb(alpha2, red2, green2, blue2));
                        alpha1 = alpha2;
                        red1 = red2;
                        green1 = green2;
                        blue1 = blue2;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                saveMaterial();
            }
        });
        // Follows the red slider's scheme for alpha, which Color.argb takes as its first argument.
        // Lower values make the preview more transparent.
        alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                alphaValueText.setText(String.valueOf(progress));
                if (editingFirst) {
                    alpha1 = progress;
                    textPreview1.setBackgroundColor(Color.argb(alpha1, red1, green1, blue1));
                    if (matching) {
                        textPreview2.setBackgroundColor(Color.argb(alpha1, red1, green1, blue1));
                        alpha2 = alpha1;
                        red2 = red1;
                        green2 = green1;
                        blue2 = blue1;
                    }
                } else {
                    alpha2 = progress;
                    textPreview2.setBackgroundColor(Color.argb(alpha2, red2, green2, blue2));
                    if (matching) {
                        textPreview1.setBackgroundColor(Color.argb(alpha2, red2, green2, blue2));
                        alpha1 = alpha2;
                        red1 = red2;
                        green1 = green2;
                        blue1 = blue2;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                saveMaterial();
            }
        });

        // Ticked only when the material's mode is MULTIPLY. Any other mode shows as unticked, and
        // unticking then sets NORMAL, not the earlier mode.
        CheckBox blendBox = (CheckBox) view.findViewById(R.id.checkBoxBlend);
        blendMode = material.getBlendMode();
        if (blendMode.equals(BLEND_MODES.MULTIPLY)) {
            blendBox.setChecked(true);
        } else {
            blendBox.setChecked(false);
        }
        blendBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    blendMode = BLEND_MODES.MULTIPLY;
                    textPreview2.setBackgroundColor(Color.argb(alpha2, red2, green2, blue2));
                } else {
                    blendMode = BLEND_MODES.NORMAL;
                }
                // Unlike the color edits, a blend change is written into the material and saved at
                // once. That save also flushes the current color fields.
                material.setBlendMode(blendMode);
                saveMaterial();
            }
        });

        CheckBox mirrorBox = (CheckBox) view.findViewById(R.id.checkBox_mirror_colors);
        // The mirror flag goes straight into the material and is saved on every toggle, along with
        // the current color fields.
        if (material.isDoMirrorColor()) {
            mirrorBox.setChecked(true);
        } else {
            mirrorBox.setChecked(false);
        }
        mirrorBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                material.setDoMirrorColor(isChecked);
                saveMaterial();

            }
        });

        // The previews are painted from the fields read at the top, after all listeners and
        // initial states are in place.
        textPreview1.setBackgroundColor(Color.argb(alpha1, red1, green1, blue1));
        textPreview2.setBackgroundColor(Color.argb(alpha2, red2, green2, blue2));

        return view;
    }


    /**
     * A host that does not implement MaterialColorListener fails here with a RuntimeException,
     * before any view is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MaterialColorListener) {
            listener = (MaterialColorListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Detaching saves once more, so changes made without a save, such as ticking the match box,
     * still reach the material.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        saveMaterial();
        listener = null;
    }

    /**
     * Converts each channel to 0–1 by dividing by 255 (255 → 1.0, 128 → about 0.502) and stores
     * both colors as new MatColor objects. It then puts the material on the scene object, stores
     * that through SceneHelper and asks the renderer to reload.
     */
    private void saveMaterial() {
        material.setMatColor(new MatColor(red1 / 255.0f, green1 / 255.0f, blue1 / 255.0f, alpha1 / 255.0f));
        material.setMatColor2(new MatColor(red2 / 255.0f, green2 / 255.0f, blue2 / 255.0f, alpha2 / 255.0f));
        sceneObject.setMat(material);
        SceneHelper.setCurrentSceneObject(getContext(), sceneObject);
        broadcastEdit("change-renderer", "current-scene");
    }

    /**
     * Sends a local broadcast with action edit-renderer and a single string extra. Only receivers
     * registered with LocalBroadcastManager in the same app process get it.
     */
    private void broadcastEdit(String key, String value) {
        Intent localIntent = new Intent("edit-renderer");
        localIntent.putExtra(key, value);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(localIntent);
    }

    /**
     * An empty interface that onAttach requires the host activity to implement.
     */
    public interface MaterialColorListener {
    }

}
