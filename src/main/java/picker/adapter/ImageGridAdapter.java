/*
 * Grid adapter for picker images. Each cell is a square a third of the screen width wide, its
 * thumbnail is loaded with Glide, and a tap passes that cell's AlbumInfo to ItemClickListener. The
 * context is cast to Activity both for display metrics and for the layout inflater.
 */
package picker.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrebex.collagephotoeditor.R;

import picker.listener.ItemClickListener;

import picker.model.AlbumInfo;

import util.AndroidUtil;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class ImageGridAdapter extends ArrayAdapter<AlbumInfo>{
    ItemClickListener listener;
    ArrayList<AlbumInfo> items=new ArrayList<>();
    int itemSize=0;
    int layoutRes;
    Context context;

    public ImageGridAdapter(Context context, int layoutRes, ArrayList<AlbumInfo> items) {
        super( context, layoutRes, items);
        this.layoutRes=layoutRes;
        this.context=context;
        this.items=items;
        // Passing a Context that is not an Activity throws ClassCastException here.
        DisplayMetrics metrics = AndroidUtil.getDisplayMetrics((Activity) context);
        int screenWidth = metrics.widthPixels;
        // For example, a 1080-pixel-wide screen gives cells of 360 by 360.
        itemSize = screenWidth / 3;
    }
    public void setListener(ItemClickListener listener){
        this.listener=listener;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ImageHolder holder;
        if(convertView==null){
            convertView=((Activity) context).getLayoutInflater().inflate(layoutRes,parent,false);
            holder=new ImageHolder();
            holder.imageView=(ImageView) convertView.findViewById(R.id.imageItem);
            holder.clickView=(ImageView) convertView.findViewById(R.id.click);
            holder.rootLayout=(RelativeLayout) convertView.findViewById(R.id.layoutRoot);
            // The root, the image and the click overlay all get the same square size, once per
            // inflated cell.
            holder.rootLayout.getLayoutParams().height=itemSize;
            holder.imageView.getLayoutParams().width=itemSize;
            holder.imageView.getLayoutParams().height=itemSize;
            holder.clickView.getLayoutParams().width=itemSize;
            holder.clickView.getLayoutParams().height=itemSize;
            convertView.setTag(holder);
        }else{
            holder=(ImageHolder)convertView.getTag();
        }
        // The click listener below captures this AlbumInfo object, not the position, and is
        // replaced on each bind so that recycled cells report their current item.
        final AlbumInfo info = items.get(position);
        Glide.with(this.context)
                .load(info.getThumbnailPath())
                .asBitmap()
                .override(200,200)
                .animate(R.anim.anim_fade_in)
                .thumbnail(0.1f)
                .error(R.drawable.piclist_icon_default)
                .fallback(R.drawable.piclist_icon_default)
                .placeholder(R.drawable.piclist_icon_default)
                .into(holder.imageView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(info);
                }
            }
        });
        return convertView;

    }
    static class ImageHolder {
        ImageView imageView;
        ImageView clickView;
        RelativeLayout rootLayout;
    }
}
