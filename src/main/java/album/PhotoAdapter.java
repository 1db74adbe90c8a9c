/*
 * Turns a list of photo file paths into album cells for a list or grid view. getView reuses a
 * recycled cell when it gets one, loads the file into the cell's image with Glide, and binds the
 * delete button to the cell's current position. Removing the path and refreshing are left to the
 * listener, which works on the same list the adapter reads.
 */
package album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garrebex.collagephotoeditor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One album cell per saved photo path: a thumbnail and a delete button that reports the cell's
 * position. It shows the caller's own list, so changes show after notifyDataSetChanged.
 */
public class PhotoAdapter extends BaseAdapter {

  public interface OnDeleteClickListener {
    void onDeleteClick(int position);
  }

  private final Context context;
  private final ArrayList<String> paths;
  private final OnDeleteClickListener listener;

  public PhotoAdapter(Context context, ArrayList<String> paths, OnDeleteClickListener listener) {
    this.context = context;
    this.paths = paths;
    this.listener = listener;
  }

  @Override
  public int getCount() {
    return paths.size();
  }

  @Override
  public Object getItem(int position) {
    return paths.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions, so an item's id changes when an earlier path is removed.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.album_item_photo, parent, false);
    }
    Glide.with(context).load(new File(paths.get(position))).centerCrop().into((ImageView) convertView.findViewById(R.id.album_item_image));
    // A new click listener is set on every bind, because a recycled cell would otherwise report
    // the position it showed before.
    convertView.findViewById(R.id.album_item_delete).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // position is the index at bind time. listener must not be null here.
        listener.onDeleteClick(position);
      }
    });
    return convertView;
  }
}
