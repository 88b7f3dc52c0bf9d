/*
 * Pairs a title with an icon drawable, shown as one row of the material category list.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class MaterialCategory {
    private final String title;
    private final Drawable icon;

    public MaterialCategory(String title, Drawable icon) {
        this.title  = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
