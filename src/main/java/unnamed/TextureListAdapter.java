/*
 * Adapter that shows each TextureItem as just its icon, tinted with the black color resource, and
 * reuses the row views the list hands back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralrenix.spirly.R;

import java.util.ArrayList;

public class TextureListAdapter extends ArrayAdapter<TextureItem> {

    private final Context context;
    /**
     * Holds the rows itself. The super constructor gets no items, so getCount and getView rely
     * only on this list.
     */
    private final ArrayList<TextureItem> items;

    public TextureListAdapter(Context context, ArrayList<TextureItem> items) {
        super(context, R.layout.layout_material_editor_texturelist);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only when no recycled view is offered; a reused row is simply given the new
            // icon.
            view = inflater.inflate(R.layout.layout_material_editor_texturelist, parent, false);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView_texture);
        imageView.setImageDrawable(items.get(position).getIcon());
        // The tint is reapplied on every bind, so recycled rows always show the icon in black.
        imageView.setColorFilter(context.getResources().getColor(R.color.colorBlack));
        return view;
    }

}
