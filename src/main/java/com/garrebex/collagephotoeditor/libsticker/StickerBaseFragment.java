package com.garrebex.collagephotoeditor.libsticker;

import android.support.v4.app.Fragment;

import cleanup.ViewCleaner;

public class StickerBaseFragment extends Fragment {
	@Override
	public void onDestroyView() {
		// ViewCleaner runs on the result of getView() before super.onDestroyView() is called.
		ViewCleaner.clean(getView());
		super.onDestroyView();
	}
}
