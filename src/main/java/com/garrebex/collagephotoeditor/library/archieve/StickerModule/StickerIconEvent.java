package com.garrebex.collagephotoeditor.library.archieve.StickerModule;

import android.view.MotionEvent;

/**
 * What a corner icon does with a gesture that went down on it.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
