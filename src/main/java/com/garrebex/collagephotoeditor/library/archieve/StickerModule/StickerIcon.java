/*
 * Pairs a drawable with a corner index and an optional action; StickerView reads position and
 * iconEvent directly and calls draw with the corner point it has mapped.
 */
package com.garrebex.collagephotoeditor.library.archieve.StickerModule;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A handle drawn on one corner of the current sticker (position 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom); a touch inside its circle goes to its event.
 */
public class StickerIcon {
    private final Drawable drawable;
    /**
     * Must be 0 to 3, since StickerView uses position × 2 as an index into the eight corner
     * values.
     */
    final int position;
    StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void draw(Canvas canvas, float x, float y, float radius) {
        // The drawable fills a square with sides of 2 × radius around (x, y); radius 30 at (100,
        // 50) gives bounds 70, 20 to 130, 80.
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
