/*
 * Lists albums for the picker. Each row is inflated once, and its child views are cached in an
 * AlbumHolder stored as the view's tag. The icon is sized to a third of the screen width, and the
 * thumbnail is loaded with Glide. A row tap passes the row position to
 * SelectionListener.onAlbumSelected.
 */
package picker.adapter;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrebex.collagephotoeditor.R;
import com.garrebex.collagephotoeditor.imagePicker.activity.PickImageExtendsActivity;

import picker.listener.SelectionListener;

import picker.model.AlbumInfo;

import util.AndroidUtil;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class AlbumListAdapter extends ArrayAdapter<AlbumInfo> {
    private PickImageExtendsActivity activity;
    private ArrayList<AlbumInfo> items = new ArrayList<>();
    private SelectionListener listener;
    private int thumbnailSize = 0;
    private int selectedPosition = -1;

    private int iconSize = 0;
    private int nextIconSize = 0;
    private int layoutRes;

    /**
     * Only the field is updated. Call notifyDataSetChanged for the list to redraw.
     */
    public void setSelectedPosition(int selectedPositon) {
        this.selectedPosition = selectedPositon;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public AlbumListAdapter(PickImageExtendsActivity activity, int layoutRes, ArrayList<AlbumInfo> items, int selectedPositon) {
        super(activity, layoutRes, items);
        this.layoutRes = layoutRes;
        this.activity = activity;
        this.items = items;
        DisplayMetrics metrics = AndroidUtil.getDisplayMetrics(activity);
        int width = metrics.widthPixels;
        // Worked sizes for a 1080-pixel-wide screen: iconSize = 360 and nextIconSize = 90. Integer
        // division drops remainders.
        this.iconSize = width / 3;
        this.nextIconSize = this.iconSize / 4;
        this.selectedPosition = selectedPositon;
        this.thumbnailSize = (int) AndroidUtil.dpToPx(80, activity);
    }
    /**
     * A shared field that each getView call overwrites, so it refers only to the row bound most
     * recently.
     */
    AlbumHolder holder;
    private AlbumHolder recycledHolder = null;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(this.layoutRes,parent,false);
            holder = new AlbumHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name_album);
            holder.pathText = (TextView) convertView.findViewById(R.id.path_album);
            holder.albumIcon=(ImageView) convertView.findViewById(R.id.icon_album);
            holder.nextIcon=(ImageView) convertView.findViewById(R.id.iconNext);
            holder.rootLayout= (RelativeLayout) convertView.findViewById(R.id.layoutRoot);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layoutItem);
            holder.adsLayout = (LinearLayout) convertView.findViewById(R.id.layoutNativeAds);
            // Sizes are applied only when the row is first inflated. Recycled rows keep them from
            // their tag path.
            holder.albumIcon.getLayoutParams().width = this.iconSize;
            holder.albumIcon.getLayoutParams().height = this.iconSize;
            holder.nextIcon .getLayoutParams().width = this.nextIconSize;
            holder.nextIcon .getLayoutParams().height = this.nextIconSize;

            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }
        // Visibility is reset on every bind because a recycled row keeps whatever state it last
        // had.
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.adsLayout.setVisibility(View.GONE);
        // items is the same list handed to super, so position indexes the adapter's data directly.
        final AlbumInfo info = items.get(position);
        holder.nameText.setText(info.getName());
        holder.pathText.setText(info.getPath());
        // The decode is fixed at 200x200 whatever iconSize is. The default icon shows while
        // loading, on load error, and when the thumbnail path is null.
        Glide.with(activity).load(info.getThumbnailPath())
                .asBitmap()
                .override(200,200)
                .animate(R.anim.anim_fade_in)
                .thumbnail(0.1f)
                .error(R.drawable.piclist_icon_default)
                .fallback(R.drawable.piclist_icon_default)
                .placeholder(R.drawable.piclist_icon_default)
                .into(holder.albumIcon);

        // A fresh listener is set on each bind so that a recycled row reports the position it
        // shows now, not the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onAlbumSelected(position);
                }

            }
        });
        return convertView;

    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row rather than on
     * every bind.
     */
    static class AlbumHolder {
        public TextView nameText;
        public TextView pathText;
        public ImageView albumIcon;
        public ImageView nextIcon;
        public LinearLayout itemLayout;
        public LinearLayout adsLayout;
        public RelativeLayout rootLayout;
    }
}
