/*
 * Both hooks default to doing nothing, so an implementation overrides only the move or the release
 * it needs.
 */
package com.garrebex.collagephotoeditor.library.archieve.StickerModule;

import android.view.MotionEvent;

/**
 * What a corner icon does with a gesture that went down on it; each event acts on one step.
 */
public interface StickerIconEvent {
    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    default void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
