/*
 * Edits the current scene object as a plasma ball through five seek bars: density, inner radius,
 * outer radius, depth and scale. onCreateView casts the object from SceneHelper to PlasmaBall,
 * seeds the bars and labels, then attaches the listeners. Every onProgressChanged writes to the
 * plasmaBall field and commits at once, so a drag produces a store and a broadcast for each step.
 * The two radius listeners move each other's bar to keep inner below outer. Because setProgress on
 * the other bar runs that bar's listener too, one change can commit twice. The host activity must
 * implement PlasmaBallSettingsListener, which onAttach checks.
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
import com.ralrenix.spirly.engine.renderer.PlasmaBall.PlasmaBall;
import com.ralrenix.spirly.utils.SceneHelper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;

public class PlasmaBallSettingsFragment extends Fragment
{
    public interface PlasmaBallSettingsListener {}

    private PlasmaBallSettingsListener listener;
    /**
     * Cast from the current scene object; the cast throws ClassCastException if the current object
     * is not a PlasmaBall.
     */
    private PlasmaBall plasmaBall;

    public static PlasmaBallSettingsFragment newInstance() {
        return new PlasmaBallSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plasma_ball_settings, container, false);
        plasmaBall = (PlasmaBall) SceneHelper.getCurrentSceneObject(getContext());

        final SeekBar densitySeekBar = (SeekBar) view.findViewById(R.id.seekBar_plasma_ball_density);
        final SeekBar innerRadiusSeekBar = (SeekBar) view.findViewById(R.id.seekBar_plasma_ball_innerradius);
        final SeekBar outerRadiusSeekBar = (SeekBar) view.findViewById(R.id.seekBar_plasma_ball_outer_radius);
        final SeekBar depthSeekBar = (SeekBar) view.findViewById(R.id.seekBar_plasma_ball_depth);

        final TextView densityText = (TextView) view.findViewById(R.id.tv_plasma_ball_density);
        final TextView innerRadiusText = (TextView) view.findViewById(R.id.tv_plasma_ball_innerradius);
        final TextView outerRadiusText = (TextView) view.findViewById(R.id.tv_plasma_ball_outerradius);
        final TextView depthText = (TextView) view.findViewById(R.id.tv_plasma_ball_depth);

        // The label is one higher than the stored density, so a stored 0 shows as "1"; the density
        // listener keeps the same offset.
        densityText.setText(String.valueOf(plasmaBall.get_density() + 1));
        densitySeekBar.setProgress(plasmaBall.get_density());

        depthText.setText(String.valueOf((int) plasmaBall.getDepth()));
        depthSeekBar.setProgress((int) plasmaBall.getDepth());

        innerRadiusText.setText(String.valueOf((int) plasmaBall.get_innerRadius()));
        innerRadiusSeekBar.setProgress((int) plasmaBall.get_innerRadius());

        outerRadiusText.setText(String.valueOf((int) plasmaBall.get_outerRadius()));
        outerRadiusSeekBar.setProgress((int) plasmaBall.get_outerRadius());

        SeekBar scaleSeekBar = (SeekBar) view.findViewById(R.id.seekBar_plasma_scale);
        // Scale maps to progress at 25 steps per unit and is truncated: scale 1.0 gives 25 and
        // scale 0.5 gives 12 (12.5 cut down), while the label shows the raw scale.
        scaleSeekBar.setProgress((int)(plasmaBall.scale*25));

        final TextView scaleText = (TextView) view.findViewById(R.id.tv_plasma_scale_value);
        scaleText.setText(String.valueOf(plasmaBall.scale));

        // These listeners are attached after all the setProgress calls above, so seeding the bars
        // does not commit.
        densitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                densityText.setText(String.valueOf(progress + 1));
                plasmaBall.set_density(seekBar.getProgress());
                commitPlasmaBallChanges();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        innerRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                innerRadiusText.setText(String.valueOf(progress));
                // Pushes the outer bar past the inner one: inner 10 over outer 8 moves outer to
                // 11, and the bar clamps any value beyond its max. That setProgress runs the outer
                // listener synchronously, which commits before this listener carries on.
                if (progress > outerRadiusSeekBar.getProgress()) {
                    outerRadiusSeekBar.setProgress(progress + 1);
                }

                // Both radii are read from the bars, so the model matches any adjustment just made
                // to the outer bar.
                plasmaBall.set_innerRadius(seekBar.getProgress());
                plasmaBall.set_outerRadius(outerRadiusSeekBar.getProgress());
                commitPlasmaBallChanges();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        outerRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                outerRadiusText.setText(String.valueOf(progress));
                // Mirror rule: dragging outer to 5 while inner is 8 moves inner to 4; at outer 0
                // the requested -1 is clamped to 0 by the bar.
                if (progress < innerRadiusSeekBar.getProgress()) {
                    innerRadiusSeekBar.setProgress(progress - 1);
                }

                // The stored outer radius is never below 1, even when the bar reads 0.
                plasmaBall.set_outerRadius(Math.max(seekBar.getProgress(), 1));
                plasmaBall.set_innerRadius(innerRadiusSeekBar.getProgress());
                commitPlasmaBallChanges();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        depthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                depthText.setText(String.valueOf(progress));
                plasmaBall.setDepth(seekBar.getProgress());
                commitPlasmaBallChanges();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is treated as 1 so the scale never becomes zero; the smallest scale
                // is 1/25 = 0.04, and progress 50 gives 2.0.
                if(progress == 0){
                    progress = 1;
                }
                scaleText.setText(String.valueOf(progress/25.f));

                // Assigns the public scale field directly, with no setter.
                plasmaBall.scale = (progress/25.f);
                commitPlasmaBallChanges();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host does not implement the interface, so attaching to any other
        // activity fails straight away.
        if (context instanceof PlasmaBallSettingsListener) {
            listener = (PlasmaBallSettingsListener) context;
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
     * The ball is itself the scene object, so it is stored back directly, with no reattachment
     * step, before the change is broadcast.
     */
    private void commitPlasmaBallChanges()
    {
        SceneHelper.setCurrentSceneObject(getContext(), plasmaBall);
        broadcastEdit("change-renderer", "current-scene");
    }

    private void broadcastEdit(String editMessage, String editTarget)
    {
        // Same broadcast shape as the material screen: action "edit-renderer", with the extra key
        // editMessage and the value editTarget.
        Intent editBroadcast = new Intent("edit-renderer");
        editBroadcast.putExtra(editMessage, editTarget);
        LocalBroadcastManager
                .getInstance(getContext())
                .sendBroadcast(editBroadcast);
    }
}
