/*
 * A corner icon action that scales and rotates the current sticker while the finger moves.
 */
package com.garrebex.collagephotoeditor.library.archieve.StickerModule;

import android.view.MotionEvent;

public class ScaleIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.scaleAndRotateCurrentSticker(event);
    }
}
