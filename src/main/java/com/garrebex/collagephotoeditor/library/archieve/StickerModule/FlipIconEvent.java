/*
 * A corner icon action that mirrors the current sticker when the finger lifts on the icon.
 */
package com.garrebex.collagephotoeditor.library.archieve.StickerModule;

import android.view.MotionEvent;

public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
