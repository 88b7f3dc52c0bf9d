/*
 * Adapter that shows a list of drawable resource ids as texture thumbnails, each tinted with the
 * app's primary color. getCount follows the list size, and getView inflates a fresh row for each
 * position without reusing the view passed in.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrenix.spirly.R;

import java.util.ArrayList;

public class TextureListAdapter2 extends BaseAdapter {

    final Context context;
    final ArrayList<Integer> textures;
    final LayoutInflater inflater;

    public TextureListAdapter2(Context context, ArrayList<Integer> textures)
    {
        this.context = context;
        this.textures = textures;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return textures.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.layout_material_editor_texturelist, null);

        ImageView bgImage = (ImageView) v.findViewById(R.id.imageView_texture);

        bgImage.setImageResource(textures.get(i));
        // MULTIPLY tinting scales each pixel by the primary color, so white areas take that color
        // and black areas stay black.
        bgImage.setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        return v;
    }
}
