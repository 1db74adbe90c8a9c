/*
 * Shows the shared sticker icon array in a three-column grid and reports taps to the host
 * activity. onAttach casts the attaching context to OnStickerSelectedListener and throws a
 * RuntimeException if the host lacks it, so the listener is set before any view exists.
 * newInstance writes its arguments straight into fields, and onCreateView reads backgroundRes from
 * there to tint the root view.
 */
package com.garrebex.collagephotoeditor.libsticker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrebex.collagephotoeditor.R;
import com.garrebex.collagephotoeditor.StickerResources;
import com.garrebex.collagephotoeditor.ValuePair;

public class StickerGridFragment extends StickerBaseFragment implements AdapterView.OnItemClickListener {
	private int backgroundRes = R.color.lib_sticker_bg_sticker_common;
	private View rootView;
	private GridView gridView;
	private ValuePair source;
	private OnStickerSelectedListener listener;
	private String[] iconNames;

	public static StickerGridFragment newInstance(ValuePair source,
												  int backgroundRes,
												  String[] iconNames) {
		StickerGridFragment fragment = new StickerGridFragment();
		fragment.source = source;
		fragment.backgroundRes = backgroundRes;
		fragment.iconNames = iconNames;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.mod_sticker_fragment_list_sticker, container, false);
		rootView.setBackgroundResource(backgroundRes);
		gridView = (GridView) rootView.findViewById(R.id.grid_sticker_lib_sticker);
		gridView.setNumColumns(3);

		gridView.setAdapter(new StickerAdapter(getActivity(), StickerResources.stickerIcons));
		// The grid gets this anonymous listener rather than the fragment itself, so a tap passes
		// the resource ID at that position in StickerResources.stickerIcons, the same array the
		// adapter shows, so position and icon agree.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onStickerSelected(StickerResources.stickerIcons[position], position);
				}
			}
		});
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (OnStickerSelectedListener) context;
		} catch (ClassCastException cce) {
			throw new RuntimeException("Host activity must be implement OnStickerSelectedListener");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Looks the value up through the clicked grid's own adapter, whose getItem returns the
		// icon ID at position.
		StickerAdapter adapter = (StickerAdapter) parent.getAdapter();
		if (listener != null) {
			listener.onStickerSelected(adapter.getItem(position), position);
		}
	}
}
