/*
 * Walks the tree depth first, so each group's children are cleaned before the group is emptied;
 * the recursion goes as deep as the tree does.
 */
package cleanup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a view tree when its fragment's view is destroyed.
 */
public class ViewCleaner {
    /** Unhooks backgrounds, clears image drawables and empties groups; null does nothing. */
    public static void clean(View root) {
        if (root == null) {
            return;
        }
        if (root.getBackground() != null) {
            // A drawable keeps its view as its callback; setting null breaks that link.
            root.getBackground().setCallback(null);
        }
        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                clean(group.getChildAt(i));
            }
            // AdapterView.removeAllViews throws.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
