/*
 * Binds a list of preset entries to grid cells, each showing a thumbnail that Glide loads from
 * image bytes PresetManager looks up by the entry's title, with black shown until it arrives. A
 * tap forwards the tapped holder and its entry to the selection listener handed in by the list
 * fragment, which may be null.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrenix.spirly.DB.PresetListEntry;
import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.R;

import java.util.List;
import com.bumptech.glide.Glide;
import android.support.v4.view.ViewCompat;

/**
 * {@link RecyclerView.Adapter} that can display a {@link PresetListEntry} and makes a call to the
 * specified {@link PresetListFragment.PresetSelectionListener}.
 */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {

    /**
     * Held by reference as given; the adapter never copies or changes it, and getItemCount reads
     * its size.
     */
    private final List<PresetListEntry> presets;
    private final PresetListFragment.PresetSelectionListener listener;

    public PresetAdapter(List<PresetListEntry> items, PresetListFragment.PresetSelectionListener listener) {
        presets = items;
        this.listener = listener;
    }

    @Override
    public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_preset, parent, false);
        return new PresetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PresetViewHolder holder, int position) {

        // Stored on the holder so the click listener reads the entry bound at tap time, even after
        // the holder is recycled for another position.
        holder.preset = presets.get(position);

        Glide.with(holder.itemView.getContext())
                .load(PresetManager.getInstance().getImageFromDbAsByte(holder.itemView.getContext(), presets.get(position)._title))
                .placeholder(new ColorDrawable(Color.BLACK))
                .into(holder.thumbnail);

        // Name built from the position, e.g. position 3 gives "3_image", so each visible thumbnail
        // carries a distinct transition name for a shared-element transition.
        ViewCompat.setTransitionName(holder.thumbnail, String.valueOf(position) + "_image");


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped when no listener was passed, so taps then do nothing.
                if (null != listener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    listener.onPresetSelected(holder, holder.preset);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    public class PresetViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        public final View itemView;
        /**
         * Not final because holders are reused and this is reassigned on every bind.
         */
        public PresetListEntry preset;

        public PresetViewHolder(View view) {
            super(view);
            itemView = view;
            thumbnail = (ImageView) view.findViewById(R.id.imageViewThumbnail);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
