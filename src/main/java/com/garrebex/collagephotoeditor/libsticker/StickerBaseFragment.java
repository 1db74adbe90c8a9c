package com.garrebex.collagephotoeditor.libsticker;

import android.support.v4.app.Fragment;

import cleanup.ViewCleaner;

public class StickerBaseFragment extends Fragment {
	@Override
	public void f() {
		// ViewCleaner runs on the result of s() before super.f() is called.
		ViewCleaner.clean(s());
		super.f();
	}
}
