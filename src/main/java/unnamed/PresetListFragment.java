/*
 * Shows all stored presets in a RecyclerView, as a grid of columnCount columns or as a
 * single-column list when the count is 1 or less. The column count comes from the argument bundle
 * built by newInstance, defaulting to 3. onAttach captures the host activity as the selection
 * listener before onCreateView hands it to the adapter, so taps on a cell reach the activity.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrenix.spirly.DB.PresetListEntry;
import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.R;
import com.ralrenix.spirly.UI.Settings;

import java.util.ArrayList;
import android.support.v4.app.Fragment;

/**
 * A fragment representing a list of Presets.
 * <p/>
 * <p/>
 * Activities containing this fragment MUST implement the {@link PresetSelectionListener}
 * interface.
 */
public class PresetListFragment extends Fragment {

    /**
     * Used when no arguments are set; a bundle lacking the key makes getInt return 0, which
     * selects the linear list.
     */
    private int columnCount = 3;
    private PresetSelectionListener listener;

    public PresetListFragment() {
    }

    @SuppressWarnings("unused")
    public static PresetListFragment newInstance(int columnCount) {
        PresetListFragment fragment = new PresetListFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preset_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // Zero and negative counts also land here, which matters because GridLayoutManager
            // rejects a span count below one.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            // Loaded synchronously each time the view is created, so a change made elsewhere, such
            // as a deletion, shows when the list's view is rebuilt on return.
            ArrayList<PresetListEntry> presets = PresetManager.getInstance().getAllPresets(context);
            recyclerView.setAdapter(new PresetAdapter(presets, listener));
        }

        ((Settings) getActivity()).setActionBarTitle(getString(R.string.theme_list_headline));
        setHasOptionsMenu(false);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PresetSelectionListener) {
            listener = (PresetSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter keeps its own reference passed at creation, so clearing this field does not
        // detach it.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface PresetSelectionListener {
        void onPresetSelected(PresetAdapter.PresetViewHolder holder, PresetListEntry entry);
    }
}
