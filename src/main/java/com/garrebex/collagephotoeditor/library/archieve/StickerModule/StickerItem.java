/*
 * Keeps all placement in one Matrix from drawable coordinates to view coordinates. draw
 * concatenates it onto the canvas, getCorners and getCenter map points forward through it, and
 * contains maps a touch backward through its inverse. StickerView writes matrix and flipped
 * directly.
 */
package com.garrebex.collagephotoeditor.library.archieve.StickerModule;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A sticker on a StickerView: its drawable, drawn with its own matrix (move, scale, rotation) and
 * mirrored when flipped; the flip leaves the corners, and so the icons, where they are.
 */
public abstract class StickerItem {
    final Matrix matrix = new Matrix();
    boolean flipped;

    public abstract Drawable getDrawable();

    public StickerItem setAlpha(int alpha) {
        getDrawable().setAlpha(alpha);
        return this;
    }

    int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        // Bounds are set in the drawable's own coordinates at its intrinsic size; the matrix does
        // all scaling and moving.
        getDrawable().setBounds(0, 0, getWidth(), getHeight());
        getDrawable().draw(canvas);
        canvas.restore();
    }

    /**
     * Corners on the view in the order left-top, right-top, left-bottom, right-bottom (x, y pairs).
     */
    float[] getCorners() {
        // Example: a 100 x 50 drawable with scale 2 then a move of (10, 10) gives (10,10),
        // (210,10), (10,110) and (210,110).
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    float[] getCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /**
     * Whether a view point lies on the sticker, rotated or not: the point is mapped back into the
     * drawable's own coordinates.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that can't be inverted, such as one scaled to zero, hits nothing.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
    }
}
