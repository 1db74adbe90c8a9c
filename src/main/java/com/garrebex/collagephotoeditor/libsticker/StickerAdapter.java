/*
 * Fills a grid with one image cell per entry of an array of drawable resource IDs, loading each
 * into its cell with Glide. getView reuses recycled cells through a holder kept in the view's tag,
 * so the layout is inflated and its ImageView looked up only once per cell.
 */
package com.garrebex.collagephotoeditor.libsticker;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garrebex.collagephotoeditor.R;
import com.garrebex.collagephotoeditor.ValuePair;

public class StickerAdapter extends BaseAdapter {
	ViewHolder holder;
	private Activity activity;
	private LayoutInflater inflater;
	private ValuePair selectedSticker = null;
	private Integer[] icons;
	private int count = 0;

	public StickerAdapter(FragmentActivity activity, Integer[] icons) {
		this.activity = activity;
		this.icons = icons;
		this.inflater = LayoutInflater.from(this.activity);

	}

	@Override
	public int getCount() {
		return this.icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled cell is available; otherwise the tag set when the
		// cell was created already holds its ImageView.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mod_sticker_item_photo, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_sticker);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glide.with(activity).load(icons[position]).into(holder.imageView);

		return convertView;
	}

	private static class ViewHolder {
		private ImageView imageView;
	}
}
