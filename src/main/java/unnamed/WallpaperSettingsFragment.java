/*
 * Settings screen that reads wallpaper preferences from the default shared preferences, shows them
 * in switches, radio buttons and a seek bar, and writes each change straight back under the keys
 * doEnableTouch, doCycleThemes, cycleInterval and generalSpeed. Three buttons start AsyncTasks
 * that back up all presets to a file, read a backup and hand it to the ImportPresets activity, or
 * regenerate the default presets; each task shows a progress dialog from onPreExecute until
 * onPostExecute. The backup first needs write access to external storage, requested with code 112
 * and continued in onRequestPermissionsResult.
 */
package unnamed;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.ImportPresets;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.utils.DefaultPresets;
import com.ralrenix.spirly.utils.FileHelper;

import java.io.IOException;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link WallpaperSettingsFragment.WallpaperSettingsListener} interface
 * to handle interaction events.
 * Use the {@link WallpaperSettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WallpaperSettingsFragment extends Fragment {


    private WallpaperSettingsListener listener;
    /**
     * Last started task of each kind; a new click replaces the reference without touching a task
     * already running.
     */
    BackupPresetsTask backupTask;
    GenerateDefaultPresetsTask defaultsTask;
    RestoreBackupTask restoreTask;

    SharedPreferences prefs;
    /**
     * Holds one of the values the radio buttons set, 30, 60 or 1440 for the daily button; it
     * starts as the stored value, or 0 if none is stored.
     */
    int cycleInterval;

    public WallpaperSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment WallpaperSettingsFragment.
     */
    public static WallpaperSettingsFragment newInstance() {
        return new WallpaperSettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WallpaperSettingsListener) {
            listener = (WallpaperSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        ((Settings) getActivity()).setActionBarTitle(getString(R.string.wallpaper_settings_title));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_wallpaper_settings, container, false);

        // Kept in a field because the listeners and saveCycleInterval write through it after this
        // method returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        final boolean doEnableTouch = prefs.getBoolean("doEnableTouch", true);
        final boolean doCycleThemes = prefs.getBoolean("doCycleThemes", false);
        cycleInterval = prefs.getInt("cycleInterval", 0);

        final RadioButton rb30 = (RadioButton)view.findViewById(R.id.rb_30);
        final RadioButton rb60 = (RadioButton)view.findViewById(R.id.rb_60);
        final RadioButton rbDaily = (RadioButton)view.findViewById(R.id.rb_daily);


        Switch cycleThemesSwitch = (Switch) view.findViewById(R.id.switch_cycle_themes);
        // Attached before setChecked below, so restoring a stored true value fires it once and
        // writes the same value back; the explicit setEnabled calls cover the case where the state
        // does not change and no callback fires.
        cycleThemesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rb30.setEnabled(isChecked);
                rb60.setEnabled(isChecked);
                rbDaily.setEnabled(isChecked);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("doCycleThemes", isChecked);
                editor.apply();
            }
        });

        cycleThemesSwitch.setChecked(doCycleThemes);
        rb30.setEnabled(doCycleThemes);
        rb60.setEnabled(doCycleThemes);
        rbDaily.setEnabled(doCycleThemes);

        Switch enableTouchSwitch = (Switch)view.findViewById(R.id.switch_touch);

        enableTouchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("doEnableTouch", isChecked);
                editor.apply();
            }
        });
        enableTouchSwitch.setChecked(doEnableTouch);

        // Any other stored value, including the 0 default, shows the daily button checked, but
        // cycleInterval keeps that value until a radio button changes.
        switch(cycleInterval){
            case 30:
                rb30.setChecked(true);
                break;
            case 60:
                rb60.setChecked(true);
                break;
            case 1440:
                rbDaily.setChecked(true);
                break;
            default:
                rbDaily.setChecked(true);
        }

        // Radio listeners are attached after the initial check, so restoring the state saves
        // nothing. Each listener tests all three buttons instead of using isChecked, so whichever
        // button's change fires, the value follows the buttons checked at that moment; if several
        // appear checked, the later test wins, so daily beats 60 and 60 beats 30.
        rb30.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rb30.isChecked()) {
                    cycleInterval = 30;
                }
                if (rb60.isChecked()) {
                    cycleInterval = 60;
                }
                if (rbDaily.isChecked()) {
                    cycleInterval = 1440;
                }
                saveCycleInterval(cycleInterval);
            }
        });

        rb60.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rb30.isChecked()) {
                    cycleInterval = 30;
                }
                if (rb60.isChecked()) {
                    cycleInterval = 60;
                }
                if (rbDaily.isChecked()) {
                    cycleInterval = 1440;
                }
                saveCycleInterval(cycleInterval);
            }
        });

        rbDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rb30.isChecked()) {
                    cycleInterval = 30;
                }
                if (rb60.isChecked()) {
                    cycleInterval = 60;
                }
                if (rbDaily.isChecked()) {
                    cycleInterval = 1440;
                }
                saveCycleInterval(cycleInterval);
            }
        });

        Button shareButton = (Button)view.findViewById(R.id.button_share_presets);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the permission the backup starts once it is granted, in
                // onRequestPermissionsResult.
                if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The code 112 must match the check in onRequestPermissionsResult.
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            112);
                } else {
                    backupTask = new BackupPresetsTask(getContext());
                    backupTask.execute();
                }
            }
        });

        Button restoreFromFileButton = (Button)view.findViewById(R.id.button_restore_presets_from_backup);
        restoreFromFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreTask = new RestoreBackupTask(getContext());
                restoreTask.execute();
            }
        });

        Button restoreDefaultsButton = (Button)view.findViewById(R.id.button_restore_default_presets);
        restoreDefaultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultsTask = new GenerateDefaultPresetsTask(getContext());
                // generateDefaults does not read its arguments, so this array of four null entries
                // has no effect on what is generated.
                defaultsTask.execute(new Float[4]);
            }
        });

        final SeekBar speedBar = (SeekBar) view.findViewById(R.id.seekBar_generalSpeed);

        float defaultGeneralSpeed = 1.0f;
        // The float speed is shown at ten steps per unit: the default 1.0 becomes progress 10, and
        // a stored 1.57 truncates to 15.
        speedBar.setProgress((int) (prefs.getFloat("generalSpeed", defaultGeneralSpeed) * 10));

        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences.Editor editor = prefs.edit();
                // Saved only when the user releases the thumb, as progress divided by 10, e.g. 15
                // is stored as 1.5; moves in between write nothing.
                editor.putFloat("generalSpeed", speedBar.getProgress() / 10.0f);
                editor.commit();
            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The backup starts only when the first requested permission was granted; a denial, or an
        // empty result from an interrupted request, does nothing.
        if (requestCode == 112 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            backupTask = new BackupPresetsTask(getContext());
            backupTask.execute();
        }
    }

    /**
     * Stores the field cycleInterval under the key read in onCreateView; apply updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    private void saveCycleInterval(int interval){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cycleInterval", cycleInterval);
        editor.apply();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface WallpaperSettingsListener {
    }

    /**
     * Collects all presets into one string through PresetManager and stores it through FileHelper,
     * then shows a completion toast. The Integer result is always null and is not read.
     */
    class BackupPresetsTask extends AsyncTask<Void, Float, Integer> {

        Boolean started = false;
        private ProgressDialog dialog;
        private Context context;

        public BackupPresetsTask(Context c) {
            context = c;
            dialog = new ProgressDialog(context);
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is visible while the work
         * runs.
         */
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.processing_presets));
            dialog.show();
        }

        protected Integer backupPresets(Void... data){
            if(!this.isCancelled()){
                started = true;
                // isCancelled is checked once, before any work starts; a cancel arriving later
                // does not interrupt the backup.
                String backup = PresetManager.getInstance().backupAllPresets(context);
                final FileHelper fileHelper = FileHelper.get(context);
                fileHelper.storePresets(backup);
            }
            return null;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return backupPresets(params);
        }



        protected void dismissDialog(Integer result){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            // Shown whenever onPostExecute runs, since no error is passed back from the background
            // work.
            Toast.makeText(context, R.string.toast_backup_complete, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissDialog(result);
        }
    }

    /**
     * Reads the backup through FileHelper and opens ImportPresets with it in the "presets" extra,
     * leaving the import itself to that activity.
     */
    class RestoreBackupTask extends AsyncTask<Void, Float, Integer>{

        Boolean started = false;
        private ProgressDialog dialog;
        private Context context;

        public RestoreBackupTask(Context c) {
            context = c;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.processing_presets));
            dialog.show();
        }

        protected Integer restorePresets(Void... data){
            if(!this.isCancelled()){
                started = true;
                String backup = null;
                // If reading fails the stack trace is printed and the import activity is still
                // started, with a null "presets" extra.
                try {
                    backup = FileHelper.get(context).restoreBackup(context);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Intent importPresets = new Intent(getContext(), ImportPresets.class);
                importPresets.putExtra("presets", backup);
                startActivity(importPresets);
            }
            return null;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return restorePresets(params);
        }

        protected void dismissDialog(Integer result){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissDialog(result);
        }
    }

    /**
     * Rebuilds the built-in presets through DefaultPresets; an IOException is printed and
     * otherwise ignored, and the dialog is dismissed either way.
     */
    class GenerateDefaultPresetsTask extends AsyncTask<Float,Float,Integer>  {
        Boolean started = false;
        private ProgressDialog dialog;
        private Context context;

        public GenerateDefaultPresetsTask(Context c) {
            context = c;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.processing_presets));
            dialog.show();
        }

        protected Integer generateDefaults(Float... data) {
            if (!this.isCancelled()) {
                started = true;
                try {
                    DefaultPresets.generateDefaultThemes(context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected Integer doInBackground(Float... params) {
            return generateDefaults(params);
        }

        /**
         * Only dismisses the dialog; unlike the backup task, no toast confirms completion.
         */
        protected void dismissDialog(Integer result){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissDialog(result);
        }
    }
}
