/*
 * Shows a GL preview of the current scene with its title, its author and a save button. Pressing
 * save with storage permission broadcasts "take-screenshot" on the "edit-renderer" action and
 * shows a progress dialog. editReceiver is registered only between onResume and onPause. It gets
 * every "edit-renderer" intent, including this fragment's own and those from the settings screens,
 * and passes commands to the preview view. A "screenshot-taken" extra closes the progress dialog
 * and opens a SaveDialogFragment, and closing that dialog refreshes the shown title and author.
 */
package unnamed;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.glsurface.previewGLSurfaceView;
import com.ralrenix.spirly.utils.SceneHelper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;

/**
 * A simple {@link Fragment} subclass.
 * Displays a small live preview of the current scene.
 */
public class ThemePreviewFragment extends Fragment {
    /**
     * Set from the host in onAttach and cleared in onDetach.
     */
    private ThemePreviewListener listener;
    /**
     * Assigned in onCreateView and used by editReceiver to run renderer commands.
     */
    private previewGLSurfaceView previewView;
    /**
     * Created on a save press and dismissed when the screenshot-taken broadcast arrives.
     */
    private ProgressDialog progressDialog;
    private final int maxSize = 256;

    public ThemePreviewFragment() {
    }

    /**
     * For initialisation of this fragment.
     * @return Returns a new instance of this fragment.
     */
    public static ThemePreviewFragment newInstance() {
        return  new ThemePreviewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_theme_preview, container, false);
        previewView = (previewGLSurfaceView)v.findViewById(R.id.glView_Preview);
        // Fixes the surface buffer at 1024x512 pixels whatever the on-screen size of the view.
        previewView.getHolder().setFixedSize(1024,512);

        final ImageView saveTheme = (ImageView)v.findViewById(R.id.imageView_save_theme);
        saveTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True when write access to external storage has not been granted yet.
                boolean requestingPermission = !(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (requestingPermission) {
                    // This press only asks for permission; the screenshot needs a later press once
                    // permission is granted. Request code 112 identifies the result in the
                    // activity's permission callback.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                } else {
                    // Goes out on the action this fragment itself listens to, so editReceiver
                    // picks it up and passes take-screenshot to the preview view.
                    Intent intent = new Intent("edit-renderer");
                    intent.putExtra("take-screenshot", "");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    // The dialog stays up until a "screenshot-taken" broadcast reaches
                    // editReceiver.
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage(getString(R.string.preparing_theme));
                    progressDialog.show();
                }
            }
        });

        TextView titleView = (TextView)v.findViewById(R.id.textView_theme_title);
        titleView.setText(SceneHelper.getCurrentSceneObject(getContext()).getTitle());
        TextView authorView = (TextView)v.findViewById(R.id.textView_author);
        authorView.setText(SceneHelper.getCurrentSceneObject(getContext()).getAuthor());

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts sent while the fragment is
        // paused are not received.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(editReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(editReceiver, new IntentFilter("edit-renderer"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ThemePreviewListener) {
            listener = (ThemePreviewListener) context;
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
     * Receiver for broadcasts concerning renderer, material and scene editing.
     */
    private final BroadcastReceiver editReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each extra is checked separately, so one intent can carry several commands, and each
            // present one is handled in this order.
            String changedText = intent.getStringExtra("change-material");
            if (changedText != null) {
                // Always sends "current-material", whatever text the extra carried.
                previewView.handleCommand("change-material", "current-material");
            }
            String screenshotText = intent.getStringExtra("take-screenshot");
            if (screenshotText != null) {
                previewView.handleCommand("take-screenshot","take-screenshot");
            }

            String stText = intent.getStringExtra("screenshot-taken");
            if (stText != null) {

                // isShowing keeps an already closed dialog from being dismissed again.
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                SaveDialogFragment diag = new SaveDialogFragment();
                diag.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Refreshes title and author, since saving may change them. The views are
                        // looked up through the activity, and the title null check skips the
                        // refresh when this layout is not present.
                        if(dialog!=null) {
                            TextView titleView = (TextView)getActivity().findViewById(R.id.textView_theme_title);
                            if(titleView!=null) {
                                titleView.setText(SceneHelper.getCurrentSceneObject(getContext()).getTitle());
                                TextView authorView = (TextView)getActivity().findViewById(R.id.textView_author);
                                authorView.setText(SceneHelper.getCurrentSceneObject(getContext()).getAuthor());
                            }
                        }
                    }
                });
                diag.setEnterTransition(new AutoTransition());
                diag.show(getFragmentManager(), "Save_Dialog");

            }


            String renText = intent.getStringExtra("change-renderer");
            if (renText != null) {
                // Unlike the material case, the extra's own value is passed on, for example
                // "current-scene" from the settings screens.
                previewView.handleCommand("change-renderer", renText);
            }

        }
    };

    public interface ThemePreviewListener {

    }
}
