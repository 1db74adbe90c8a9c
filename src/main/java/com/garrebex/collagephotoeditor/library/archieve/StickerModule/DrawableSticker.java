/*
 * Wraps one fixed drawable; its intrinsic size is the sticker's size, and alpha changes go
 * straight to that drawable.
 */
package com.garrebex.collagephotoeditor.library.archieve.StickerModule;

import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable, such as the bitmap of a picked sticker or of a typed text.
 */
public class DrawableSticker extends StickerItem {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
