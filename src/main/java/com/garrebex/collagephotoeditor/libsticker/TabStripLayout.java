/*
 * A plain LinearLayout built with no attribute set, so its look comes only from the given style
 * attribute.
 */
package com.garrebex.collagephotoeditor.libsticker;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Horizontal row that holds the tab views of TabIconIndicatorLibSticker, styled by defStyleAttr.
 */
public class TabStripLayout extends LinearLayout {
	public TabStripLayout(Context context, int defStyleAttr) {
		super(context, null, defStyleAttr);
	}
}
