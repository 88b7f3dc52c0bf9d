/*
 * Builds a settings screen that edits the current scene's Spirograph object: its three radii,
 * three speeds, detail and scale. onCreateView reads the object once into a field. It fills each
 * seek bar from the object's values and then attaches listeners. Each bar stores its value plus an
 * offset, so negative values fit in its progress. Each listener subtracts that offset, writes the
 * field back and calls applyScene. applyScene saves the object through SceneHelper and broadcasts
 * an "edit-renderer" intent. A floating button randomises the radii and speeds. On API 23 and
 * above, the button also hides while scrolling down and shows again otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.engine.renderer.Spiro.Spirograph;
import com.ralrenix.spirly.utils.SceneHelper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;

public class SpirographSettingsFragment extends Fragment {
    /**
     * Set in onAttach from the host context and cleared in onDetach.
     */
    private SpirographSettingsListener listener;
    /**
     * Every listener below mutates this same instance and passes it to applyScene.
     */
    Spirograph spirograph;

    public static SpirographSettingsFragment newInstance() {
        return new SpirographSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_spiro_settings, container, false);

        // The cast assumes the current scene object is a Spirograph; any other type throws
        // ClassCastException before the view is returned.
        spirograph = (Spirograph) SceneHelper.getCurrentSceneObject(getContext());

        final SeekBar r1 = (SeekBar)v.findViewById(R.id.seekBar_r1);
        final SeekBar r1Speed = (SeekBar)v.findViewById(R.id.seekBar_r1_speed);

        // The offset lets negative values fit: R1 = -40 becomes progress 60, and the listener
        // subtracts 100 to get -40 back. These calls run before any listener is attached, so they
        // do not trigger applyScene.
        r1.setProgress(spirograph.R1+100);
        r1Speed.setProgress(spirograph.R1_speed+25);

        final TextView r1Value = (TextView)v.findViewById(R.id.tv_r1_value);
        final TextView r1SpeedValue = (TextView)v.findViewById(R.id.tv_r1_speed_value);

        r1Value.setText(String.valueOf(spirograph.R1));
        r1SpeedValue.setText(String.valueOf(spirograph.R1_speed));

        final SeekBar r2 = (SeekBar)v.findViewById(R.id.seekBar_r2);
        final SeekBar r2Speed = (SeekBar)v.findViewById(R.id.seekBar_r2_speed);

        r2.setProgress(spirograph.R2+100);
        r2Speed.setProgress(spirograph.R2_speed+25);

        final TextView r2Value = (TextView)v.findViewById(R.id.tv_r2_value);
        final TextView r2SpeedValue = (TextView)v.findViewById(R.id.tv_r2_speed_value);

        r2Value.setText(String.valueOf(spirograph.R2));
        r2SpeedValue.setText(String.valueOf(spirograph.R2_speed));

        final SeekBar r3 = (SeekBar)v.findViewById(R.id.seekBar_r3);
        final SeekBar r3Speed = (SeekBar)v.findViewById(R.id.seekBar_r3_speed);

        // R3 uses an offset of 25 rather than 100, matching its narrower random range below.
        r3.setProgress(spirograph.R3+25);
        r3Speed.setProgress(spirograph.R3_speed+25);

        final TextView r3Value = (TextView)v.findViewById(R.id.tv_r3_value);
        final TextView r3SpeedValue = (TextView)v.findViewById(R.id.tv_r3_speed_value);

        r3Value.setText(String.valueOf(spirograph.R3));
        r3SpeedValue.setText(String.valueOf(spirograph.R3_speed));

        final SeekBar detail = (SeekBar)v.findViewById(R.id.seekBar_spiro_detail);
        // Detail is stored as detail minus 10, so a detail of 50 shows progress 40; the listener
        // adds 10 back, which makes 10 the smallest detail the bar can produce.
        detail.setProgress(spirograph.detail-10);
        final TextView detailValue = (TextView)v.findViewById(R.id.tv_spiro_detail_value);
        detailValue.setText(String.valueOf(spirograph.detail));

        final SeekBar scale = (SeekBar)v.findViewById(R.id.seekBar_spiro_scale);
        // Scale is shown as 25 steps per unit and truncated: a scale of 1.5 gives 37.5, stored as
        // progress 37.
        scale.setProgress((int)(spirograph.scale*25));
        final TextView scaleValue = (TextView)v.findViewById(R.id.tv_spiro_scale_value);
        scaleValue.setText(String.valueOf(spirograph.scale));

        final FloatingActionButton randomButton = (FloatingActionButton)v.findViewById(R.id.button_random_spirograph);
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Math.random() lies in [0,1), so the cast yields 0..199 and R1 ends in -100..99.
                // R3 and all speeds use 0..49 minus 25, giving -25..24.
                spirograph.R1 = (int) (Math.random()*200)-100;
                spirograph.R1_speed = (int) (Math.random()*50)-25;

                spirograph.R2 = (int) (Math.random()*200)-100;
                spirograph.R2_speed = (int) (Math.random()*50)-25;

                spirograph.R3 = (int) (Math.random()*50)-25;
                spirograph.R3_speed = (int) (Math.random()*50)-25;

                // Changing progress fires the bar listeners below with fromUser false. Each of
                // them writes its field back and calls applyScene, so one press can apply the
                // scene several times. Each listener reads getProgress() minus the same offset, so
                // the fields keep the random values.
                r1.setProgress(spirograph.R1+100);
                r2.setProgress(spirograph.R2+100);
                r3.setProgress(spirograph.R3+25);

                r1Speed.setProgress(spirograph.R1_speed+25);
                r2Speed.setProgress(spirograph.R2_speed+25);
                r3Speed.setProgress(spirograph.R3_speed+25);

                r1Value.setText(String.valueOf(spirograph.R1));
                r2Value.setText(String.valueOf(spirograph.R2));
                r3Value.setText(String.valueOf(spirograph.R3));

                r1SpeedValue.setText(String.valueOf(spirograph.R1_speed));
                r2SpeedValue.setText(String.valueOf(spirograph.R2_speed));
                r3SpeedValue.setText(String.valueOf(spirograph.R3_speed));

                // Applies once more after all six fields are set, which also covers bars whose
                // progress did not change and so fired no listener.
                applyScene();
            }
        });

        r1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Label and field use the same offset as the initial setProgress. The scene is
                // applied on every step of a drag, not only when the drag ends.
                r1Value.setText(String.valueOf(progress-100));
                spirograph.R1 = r1.getProgress()-100;
                applyScene();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        r1Speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                r1SpeedValue.setText(String.valueOf(progress-25));
                spirograph.R1_speed = r1Speed.getProgress()-25;
                applyScene();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        r2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same scheme as R1: progress 100 gives R2 = 0.
                r2Value.setText(String.valueOf(progress-100));
                spirograph.R2 = r2.getProgress()-100;
                applyScene();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        r2Speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                r2SpeedValue.setText(String.valueOf(progress-25));
                spirograph.R2_speed = r2Speed.getProgress()-25;
                applyScene();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        r3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Subtracts 25, matching the offset used when this bar was filled: progress 0
                // gives -25.
                r3Value.setText(String.valueOf(progress-25));
                spirograph.R3 = r3.getProgress()-25;
                applyScene();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        r3Speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                r3SpeedValue.setText(String.valueOf(progress-25));
                spirograph.R3_speed = r3Speed.getProgress()-25;
                applyScene();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        detail.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds back the 10 removed at setup: progress 0 gives detail 10.
                detailValue.setText(String.valueOf(progress+10));
                spirograph.detail = detail.getProgress()+10;
                applyScene();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });



        scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int intProgress = progress;
                // Progress 0 is raised to 1 so scale never becomes 0. The smallest scale is
                // therefore 1/25 = 0.04, and progress 50 gives 2.0.
                if(intProgress==0) { intProgress = 1; }
                scaleValue.setText(String.valueOf((float)intProgress/25));
                spirograph.scale = (float)intProgress/25;
                applyScene();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        final ScrollView spiroScrollView = (ScrollView)v.findViewById(R.id.scrollView_spriro_list);
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the button
        // keeps its visibility.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            spiroScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    //FAB down
                    if ((scrollY - oldScrollY) > 0) {
                        // A positive delta means scrolling down; the button hides unless the view
                        // is already at the very top.
                        if(scrollY!=0) {
                            randomButton.hide();
                        }
                    //FAB up
                    } else if(scrollY<spiroScrollView.getChildAt(0).getMeasuredHeight()-v.getHeight()) {
                        // Reached when not scrolling down and the view is above its bottom limit,
                        // which is the child's measured height minus the viewport height. At the
                        // exact bottom the button keeps its current state.
                        randomButton.show();
                    }
                }
            });
        }

        return v;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener interface; otherwise attaching throws
        // RuntimeException.
        if (context instanceof SpirographSettingsListener) {
            listener = (SpirographSettingsListener) context;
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

    private void applyScene() {
        // Stores the edited object before broadcasting, so a handler of the broadcast reads the
        // updated scene.
        SceneHelper.setCurrentSceneObject(getContext(),spirograph);
        sendRendererEvent("change-renderer","current-scene");
    }

    private void sendRendererEvent(String key, String msg) {
        // Sent on the in-process "edit-renderer" action. A receiver registered for it, such as
        // ThemePreviewFragment's, passes the "change-renderer" value to its preview view's
        // handleCommand.
        Intent intent = new Intent("edit-renderer");
        intent.putExtra(key, msg);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }


    public interface SpirographSettingsListener {

    }
}
