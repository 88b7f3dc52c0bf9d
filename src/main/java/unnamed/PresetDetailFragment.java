/*
 * Shows one preset's preview image, title and author, and offers three actions: applying it as the
 * live wallpaper, sharing its text form, and deleting it. The factory packs the values into the
 * argument bundle, onCreate copies title, author and data back into fields, and onViewCreated uses
 * them; the preview is fetched again from PresetManager by title rather than read from the bundle.
 * Applying and deleting both record the current time under "lastTime" in the default shared
 * preferences and then leave the screen by popping the back stack.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.glWallpaperService;
import com.ralrenix.spirly.utils.FragmentUtils;
import com.ralrenix.spirly.utils.SceneHelper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PresetDetailFragment.PresetDetailListener} interface
 * to handle interaction events.
 * Use the {@link PresetDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PresetDetailFragment extends Fragment {

    /**
     * Key into PresetManager for the preview image and for deletion; also shown as the name and
     * the action bar title.
     */
    private String title;
    private String author;
    /**
     * Preset content in string form, passed to SceneHelper when applying and to createSptString
     * when sharing.
     */
    private String data;

    private PresetDetailListener listener;

    public PresetDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PresetDetailFragment.
     */
    public static PresetDetailFragment newInstance(byte[] image, String title, String author, String data) {
        PresetDetailFragment fragment = new PresetDetailFragment();
        Bundle args = new Bundle();

        // Keys here must match those read in onCreate; the argument bundle is kept when the system
        // recreates the fragment.
        args.putByteArray("Image", image);
        args.putString("Title", title);
        args.putString("Author", author);
        args.putString("Data", data);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without arguments the three fields stay null and the text views show empty text.
        if (getArguments() != null) {
            title = getArguments().getString("Title");
            author = getArguments().getString("Author");
            data = getArguments().getString("Data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_preset_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_preset_preview);
        Bitmap b = PresetManager.getInstance().getImageFromDb(getContext(), title);
        imageView.setImageBitmap(b);


        TextView presetName = (TextView) view.findViewById(R.id.tv_preset_name);
        TextView presetAuthor = (TextView) view.findViewById(R.id.tv_preset_author);

        presetName.setText(title);
        presetAuthor.setText(author);

        ((Settings) getActivity()).setActionBarTitle(title);

        view.findViewById(R.id.buttonSetTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SceneHelper.setCurrentSceneObject(getContext(), data);

                Log.i("TEST", data);
                setLiveWallpaper();

                FragmentManager manager = getActivity().getSupportFragmentManager();
                // popBackStack only enqueues a pop, so the entry count stays the same while this
                // loop runs and one pop is queued per entry, leaving the screen beneath the whole
                // back stack.
                for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                    manager.popBackStack();
                }
            }
        });

        view.findViewById(R.id.iv_share_preset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the preset as plain text through the system share sheet, with the chooser
                // titled by the preset name.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, PresetManager.getInstance().createSptString(data));
                startActivity(Intent.createChooser(share, title));
            }
        });

        view.findViewById(R.id.iv_delete_preset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresetManager.getInstance().deletePreset(getContext(), title);

                // Static flag read by onCreateAnimation in this class, which returns a zero-length
                // animation while it is true so the removal is not animated.
                FragmentUtils.sDisableFragmentAnimations = true; //turn off animation for removing fragments

                FragmentManager manager = getFragmentManager();

                android.content.SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                editor.putLong("lastTime", System.currentTimeMillis());
                editor.commit();
                Toast.makeText(getContext(), "Theme "+ title + " " + getString(R.string.deleted), Toast.LENGTH_SHORT).show();

                // Pops only the top entry, this detail screen, returning to whatever was below it.
                manager.popBackStack();
                FragmentUtils.sDisableFragmentAnimations = false; //turn back on animation
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the empty marker interface; otherwise attaching fails
        // at once with a RuntimeException.
        if (context instanceof PresetDetailListener) {
            listener = (PresetDetailListener) context;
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


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (FragmentUtils.sDisableFragmentAnimations) {
            // An empty anonymous Animation with duration 0 ends immediately, so the transition
            // happens without visible movement.
            Animation a = new Animation() {};
            a.setDuration(0);
            return a;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface PresetDetailListener {
    }

    /**
     * Initiates the intent to launch Android's Wallpaper Picker
     */
    private void setLiveWallpaper() {
        // Asks the system to change the live wallpaper with this app's glWallpaperService
        // preselected as the component.
        Intent toLaunch = new Intent();
        try {
            toLaunch.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            toLaunch.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getContext(), glWallpaperService.class));
        } catch (ActivityNotFoundException e) {
            toLaunch.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }

        final android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastTime", System.currentTimeMillis());
        editor.commit();
        // A failure to start the activity, such as no handler for the action, is caught and
        // reported with a toast instead of ending the app.
        try {
            startActivity(toLaunch);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(),R.string.ExceptionLaunchWallpaperPicker ,Toast.LENGTH_SHORT).show();
        }
    }


}
