/*
 * Feeds a sticker grid: position i shows drawableIds[i], getItem returns that resource id and the
 * row id is the position itself.
 */
package grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One square cell per sticker drawable, in the array's order. The sticker dialog's grid has four
 * columns across the screen.
 */
public class StickerGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Drawable resource ids, one per cell.
     */
    private final Integer[] drawableIds;

    public StickerGridAdapter(Context context, Integer[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        // A recycled cell keeps its size and padding; only the image is swapped below.
        if (cell == null) {
            cell = new ImageView(context);
            // Cell height is a quarter of the screen width: 1080 px gives 270 px cells with 33 px
            // padding (270 / 8, truncated).
            int size = context.getResources().getDisplayMetrics().widthPixels / 4;
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.setPadding(size / 8, size / 8, size / 8, size / 8);
        }
        cell.setImageResource(drawableIds[position]);
        return cell;
    }
}
