/*
 * Adapter that renders each MaterialCategory as one row showing its title and icon, and reuses row
 * views that the list passes back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenix.spirly.R;

import java.util.ArrayList;

public class MaterialCategoryAdapter extends ArrayAdapter<MaterialCategory> {

    private final Context context;
    /**
     * Kept separately from ArrayAdapter's own storage. The super constructor receives no items, so
     * getCount and getView read only from this list.
     */
    private final ArrayList<MaterialCategory> categories;

    public MaterialCategoryAdapter(Context context, ArrayList<MaterialCategory> categories) {
        super(context, R.layout.layout_material_editor_list);
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated only when the list offers no recycled view; otherwise the old row
        // is refilled with the data for this position.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_material_editor_list, parent, false);
        }

        TextView textView = (TextView) view.findViewById(R.id.textView_title);
        textView.setText(categories.get(position).getTitle());
        // Marking the title selected lets it scroll if the layout gives it marquee ellipsizing.
        textView.setSelected(true);

        ImageView imageView = (ImageView) view.findViewById(R.id.listView_MaterialEditor_settings);
        imageView.setImageDrawable(categories.get(position).getIcon());

        return view;
    }

}
