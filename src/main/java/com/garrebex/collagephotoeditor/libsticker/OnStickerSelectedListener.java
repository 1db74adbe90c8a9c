package com.garrebex.collagephotoeditor.libsticker;

/**
 * Interface definition for host activity
 * have a callback method need to be invoke when user has selected sticker.
 */
public interface OnStickerSelectedListener {
	/**
	 * Receives the selected sticker item and its position in the grid.
	 */
	void onStickerSelected(Object object, int position);
}
