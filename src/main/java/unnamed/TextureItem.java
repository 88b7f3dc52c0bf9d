/*
 * Holds a label and an icon drawable for one texture entry; only the icon has a getter.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class TextureItem {
    private final String label;
    private final Drawable icon;

    public TextureItem(String label, Drawable icon) {
        this.label = label;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
