/*
 * Lists AppItems as tappable rows, each with a name and an icon, but never more than 20 rows, and
 * a tap opens the item's link through an ACTION_VIEW intent. Views are recycled through a
 * ViewHolder stored as the row's tag, so findViewById runs only when a row is first inflated.
 * Glide fills the icon asynchronously.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.startmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.collagephotoeditor.R;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class LimitedAppListAdapter extends BaseAdapter {
	private Activity activity;
	ArrayList<AppItem> apps;
	private static LayoutInflater inflater = null;
	public LimitedAppListAdapter(Activity a, ArrayList<AppItem> ap) {
		activity = a;
		apps = ap;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount(){
		// Caps the count at 20: a list of 35 gives 20 rows and a list of 7 gives 7, so positions
		// past 19 are never bound.
		return (apps.size()<=20)? apps.size():20;
	}
	@Override
	public Object getItem(int position){
		return position;
	}
	@Override
	public long getItemId(int position){
		return position;
	}
	int screenWidth;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics ();

		screenWidth      = outMetrics.widthPixels;
		int height     = outMetrics.heightPixels;
		if(convertView==null)
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_exitappstore, parent, false);
			holder = new ViewHolder();
			holder.icon=(ImageView)convertView.findViewById(R.id.imglogo);
			holder.name=(TextView)convertView.findViewById(R.id.txtname);
			convertView.setTag(holder);
		} else
			holder=(ViewHolder)convertView.getTag();

		// Reattached on each bind because a recycled row must open the link of its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Exceptions while building or launching the intent are caught, leaving the
					// tap without effect.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getLink()));
					activity.startActivity(browserIntent);
				} catch (Exception e) {}
			}
		});

		holder.name.setText(apps.get(position).getName());
		Glide.with(activity).
				load(apps.get(position).getIcon())
				.centerCrop()
				.crossFade()
				.into(holder.icon);
		System.gc();
		return convertView;
	}

	static class ViewHolder{
		ImageView icon;
		TextView name;
	}
}
