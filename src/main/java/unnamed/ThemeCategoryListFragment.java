package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.Settings;
import com.ralrenix.spirly.UI.ThemeEditor.ThemeSelectionFragment;

import java.util.ArrayList;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Creates an adapter to display the different theme categories as a {@link ListView}.
 */
public class ThemeCategoryListFragment extends Fragment {
    private ThemeCategoryListListener listener;
    private MaterialCategoryAdapter categoryAdapter;

    public ThemeCategoryListFragment() {
    }

    /**
     * For initialisation of this fragment.
     * @return Returns a new instance of this fragment.
     */
    public static ThemeCategoryListFragment newInstance() {
        return new ThemeCategoryListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Settings settings = (Settings)getActivity();
        // The title is reset whenever the view is created again, including when the list returns
        // from the back stack.
        settings.setActionBarTitle(getString(R.string.theme_editor_headline));

        final View v = inflater.inflate(R.layout.fragment_theme_editor_main, container, false);

        // show theme categories

        ListView categoriesListView = (ListView)v.findViewById(R.id.lv_theme_categories);
        // The order of this list fixes the positions handled in the click switch: 0 is general, 1
        // is material, 2 is background. Reordering it requires changing the switch too.
        ArrayList<MaterialCategory> categories = new ArrayList<>();
        categories.add(new MaterialCategory(getString(R.string.theme_editor_edit_theme),getResources().getDrawable(R.drawable.ic_general_settings)));
        categories.add(new MaterialCategory(getString(R.string.theme_editor_edit_material),getResources().getDrawable(R.drawable.ic_material)));
        categories.add(new MaterialCategory(getString(R.string.theme_editor_edit_environment),getResources().getDrawable(R.drawable.ic_background)));
        categoryAdapter = new MaterialCategoryAdapter(getContext(),categories);
        categoriesListView.setAdapter(categoryAdapter);
        categoriesListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FragmentManager fm = getActivity().getSupportFragmentManager();
                switch (position)
                {
                    // Each entry replaces the contents of fl_theme_control, which holds this list
                    // itself. Pressing back pops the named entry and brings the list back.
                    case 0:
                        ThemeSelectionFragment gen = ThemeSelectionFragment.newInstance();
                        // Create a new Fragment to be placed in the activity layout
                        FragmentTransaction transaction = fm.beginTransaction();
                        // Replace whatever is in the control container with this fragment,
                        // and add the transaction to the back stack so the user can navigate back
                        transaction.replace(R.id.fl_theme_control, gen, "theme_general");
                        // fragment open transition
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // The back-stack name matches the fragment tag, so either can be used to
                        // find or pop this entry.
                        transaction.addToBackStack("theme_general");
                        transaction.commit();
                        break;
                    case 1:
                        MaterialSettingsFragment mat = MaterialSettingsFragment.newInstance();
                        // Create a new Fragment to be placed in the activity layout
                        FragmentTransaction tran = fm.beginTransaction();
                        // Replace whatever is in the control container with this fragment,
                        // and add the transaction to the back stack so the user can navigate back
                        tran.replace(R.id.fl_theme_control, mat, "theme_material");
                        // fragment open transition
                        tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        tran.addToBackStack("theme_material");
                        tran.commit();
                        break;
                    case 2:
                        ThemeBackgroundColorFragment bg = ThemeBackgroundColorFragment.newInstance();
                        // Create a new Fragment to be placed in the activity layout
                        FragmentTransaction transX = fm.beginTransaction();
                        // Replace whatever is in the control container with this fragment,
                        // and add the transaction to the back stack so the user can navigate back
                        transX.replace(R.id.fl_theme_control, bg, "theme_background_color");
                        // fragment open transition
                        transX.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transX.addToBackStack("theme_background_color");
                        transX.commit();
                        break;
                    // Positions beyond the three categories are ignored.
                    default:
                        break;
                }
            }
        });


        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ThemeCategoryListListener) {
            listener = (ThemeCategoryListListener) context;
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


    public interface ThemeCategoryListListener {

    }
}
