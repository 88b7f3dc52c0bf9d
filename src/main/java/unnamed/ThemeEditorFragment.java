package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * A helper class for editing themes.
 */
public class ThemeEditorFragment extends Fragment {
    private ThemeEditorListener listener;

    public ThemeEditorFragment() {
    }

    /**
     * For initialisation of this fragment.
     * @return Returns a new instance of this fragment.
     */
    public static ThemeEditorFragment newInstance() {
        return new ThemeEditorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the preview and the category list through the activity's fragment manager. Commits
        // run asynchronously, so fl_theme_preview and fl_theme_control only need to exist when the
        // transactions execute. A recreated activity restores both itself.
        if (savedInstanceState != null)
            return;
        FragmentManager fman = getActivity().getSupportFragmentManager();

        ThemePreviewFragment previewFrag = ThemePreviewFragment.newInstance();
        FragmentTransaction tranPre = fman.beginTransaction();
        tranPre.add(R.id.fl_theme_preview, previewFrag);
        tranPre.commit();
        // The category list goes into fl_theme_control, the container its entries later replace.
        ThemeCategoryListFragment menuFrag = ThemeCategoryListFragment.newInstance();
        FragmentTransaction tranMenu = fman.beginTransaction();
        tranMenu.add(R.id.fl_theme_control, menuFrag);
        tranMenu.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_settings_theme_editor, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ThemeEditorListener) {
            listener = (ThemeEditorListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // The host must be Settings. The category list added in onCreate later sets its own title
        // in onCreateView.
        Settings settings = (Settings)getActivity();
        settings.setActionBarTitle(getString(R.string.title_theme_editor));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface ThemeEditorListener {

    }
}
