/*
 * Touch handling is a small state machine in mode: ACTION_DOWN picks ICON, DRAG or NONE, a second
 * finger turns DRAG into ZOOM, moves apply the current mode, and lifting resets it. Every gesture
 * starts again from downMatrix, the sticker's matrix saved when the gesture began, so each move is
 * computed from that start instead of piling up. midX, midY, oldDistance and oldRotation hold the
 * pivot and baseline for both two-finger zoom and the scale icon. Listeners are told after each
 * redraw request.
 */
package com.garrebex.collagephotoeditor.library.archieve.StickerModule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds stickers in adding order and draws each with its own matrix. A touch selects the topmost
 * sticker under the finger, one finger drags it, two fingers scale and rotate it about their
 * midpoint, and the corner icons of the current sticker run their events.
 */
public class StickerView extends View {

    public interface StickerActionListener {
        void onStickerAdded(StickerItem sticker);

        void onStickerRotated(StickerItem sticker);

        void onStickerScaled(StickerItem sticker);

        void onStickerDeselected(StickerItem sticker);

        void onStickerTouched(StickerItem sticker);

        void onStickerReleased(StickerItem sticker);

        void onStickerMoved(StickerItem sticker);

        void onStickerFlipped(StickerItem sticker);
    }

    /**
     * Values of mode. ICON means the gesture went down on a corner icon of the current sticker,
     * and NONE means moves do nothing.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ICON = 3;

    private final List<StickerItem> stickers = new ArrayList<>();
    /**
     * The caller's list is kept as given, so later changes to it show on the next draw.
     */
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The current sticker's matrix when the gesture or its two-finger part began; each move resets
     * to it first.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * 15 dp, e.g. 30 px at density 2, used both for drawing the icons and for hitting them.
     */
    private final float iconRadius;
    /**
     * Null when no sticker is selected; only this sticker gets the frame and icons.
     */
    private StickerItem currentSticker;
    private StickerIcon currentIcon;
    private StickerActionListener listener;
    private boolean locked;
    private boolean constrained;
    private int mode = NONE;
    private float downX;
    private float downY;
    /**
     * Pivot for scaling and rotating: the sticker's centre for an icon gesture, or the midpoint of
     * the two fingers for a zoom.
     */
    private float midX;
    private float midY;
    /**
     * Distance and angle from the pivot at the start, to which later moves are compared.
     */
    private float oldDistance;
    private float oldRotation;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 15 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setOnStickerListener(StickerActionListener listener) {
        this.listener = listener;
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    /**
     * A locked view ignores touches and shows no frame or icons.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * A constrained view keeps a dragged sticker's centre inside the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * Fits the sticker into half the view, centres it and makes it current.
     */
    public void addSticker(StickerItem sticker) {
        // Resetting first means a sticker added again starts fresh.
        sticker.matrix.reset();
        // Before layout the view is 0 x 0, and a drawable with no intrinsic size reports -1; in
        // both cases the sticker stays unscaled at the top-left.
        if (getWidth() > 0 && getHeight() > 0 && sticker.getWidth() > 0 && sticker.getHeight() > 0) {
            // Example: a 1000 x 800 view and a 500 x 500 sticker give min(2, 1.6) / 2 = 0.8, so
            // 400 x 400, moved to (300, 200).
            float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2;
            sticker.matrix.postScale(scale, scale);
            sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public void updateSticker(StickerItem sticker) {
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public StickerItem getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Unlike removeCurrentSticker, no listener is told.
     */
    public void clearStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    void removeCurrentSticker() {
        StickerItem removed = currentSticker;
        // With no current sticker, remove(null) changes nothing and the listener is told about
        // null.
        stickers.remove(removed);
        currentSticker = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeselected(removed);
        }
    }

    void flipCurrentSticker() {
        // currentSticker must not be null; it is called from an icon, and icons are only found on
        // a current sticker.
        currentSticker.flipped = !currentSticker.flipped;
        invalidate();
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
    }

    /**
     * Scales and rotates the current sticker about its centre so that the corner under the finger
     * follows it.
     */
    void scaleAndRotateCurrentSticker(MotionEvent event) {
        // A finger that went down exactly on the centre gives a distance of 0, which would divide
        // by zero in zoom.
        if (oldDistance > 0) {
            zoom(distance(midX, midY, event.getX(), event.getY()), rotation(midX, midY, event.getX(), event.getY()));
        }
    }

    private void zoom(float distance, float rotation) {
        // Example: fingers 200 px apart at 0° that move to 300 px apart at 30° give scale 1.5 and
        // a 30° turn about the pivot.
        float scale = distance / oldDistance;
        // Restarting from downMatrix on every move applies the total change since the gesture
        // began, not the change since the last event.
        currentSticker.matrix.set(downMatrix);
        currentSticker.matrix.postScale(scale, scale, midX, midY);
        // The angle difference is in degrees, as postRotate takes. Crossing ±180 gives, for
        // example, −330 instead of 30, which is the same turn.
        currentSticker.matrix.postRotate(rotation - oldRotation, midX, midY);
        invalidate();
        if (listener != null) {
            listener.onStickerScaled(currentSticker);
            listener.onStickerRotated(currentSticker);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // List order is drawing order, so later stickers cover earlier ones; findSticker searches
        // in reverse to match.
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked) {
            float[] c = currentSticker.getCorners();
            // The frame joins the corners left-top, right-top, right-bottom, left-bottom and back,
            // using the x, y pairs at 0, 2, 6 and 4.
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
            for (StickerIcon icon : icons) {
                icon.draw(canvas, c[icon.position * 2], c[icon.position * 2 + 1], iconRadius);
            }
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker != null) {
            float[] c = currentSticker.getCorners();
            for (StickerIcon icon : icons) {
                // The hit circle matches the drawn icon. When circles overlap, the first icon in
                // the list wins.
                if (distance(x, y, c[icon.position * 2], c[icon.position * 2 + 1]) <= iconRadius) {
                    return icon;
                }
            }
        }
        return null;
    }

    private StickerItem findSticker(float x, float y) {
        // Searching from the end finds the topmost sticker under the finger.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // A locked view leaves the touch to View's own handling.
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Icons are checked before stickers, so an icon that sits over another sticker
                // still wins.
                currentIcon = findIcon(x, y);
                if (currentIcon != null) {
                    mode = ICON;
                    downMatrix.set(currentSticker.matrix);
                    float[] center = currentSticker.getCenter();
                    midX = center[0];
                    midY = center[1];
                    // For an icon gesture the baseline is from the sticker's centre to the finger,
                    // so the grabbed corner follows the finger.
                    oldDistance = distance(midX, midY, x, y);
                    oldRotation = rotation(midX, midY, x, y);
                } else {
                    StickerItem touched = findSticker(x, y);
                    StickerItem previous = currentSticker;
                    // Tapping another sticker makes it current; tapping empty space clears the
                    // selection.
                    currentSticker = touched;
                    invalidate();
                    if (touched == null) {
                        // Empty space: the touch is left to the views below.
                        mode = NONE;
                        if (previous != null && listener != null) {
                            listener.onStickerDeselected(previous);
                        }
                        // Returning false on ACTION_DOWN means this view gets no more events from
                        // the gesture.
                        return false;
                    }
                    mode = DRAG;
                    downMatrix.set(touched.matrix);
                    if (listener != null) {
                        listener.onStickerTouched(touched);
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger during a drag starts a zoom; extra fingers in ICON mode, or
                // a third finger, are ignored.
                if (mode == DRAG && event.getPointerCount() == 2) {
                    // The pivot is fixed where the fingers were when the second one landed.
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // The zoom starts from wherever the drag left the sticker.
                    downMatrix.set(currentSticker.matrix);
                    mode = ZOOM;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    currentSticker.matrix.set(downMatrix);
                    // The move is the total offset since the finger went down: down at (100, 100)
                    // and now at (130, 90) moves the sticker by (30, −10) from where it started.
                    currentSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        float[] center = currentSticker.getCenter();
                        // Clamping only the centre lets the sticker hang halfway out. A centre at
                        // x = −20 in a 400 px view is shifted by +20 to x = 0.
                        currentSticker.matrix.postTranslate(Math.max(0, Math.min(getWidth(), center[0])) - center[0],
                                Math.max(0, Math.min(getHeight(), center[1])) - center[1]);
                    }
                    invalidate();
                    if (listener != null) {
                        listener.onStickerMoved(currentSticker);
                    }
                } else if (mode == ZOOM && oldDistance > 0) {
                    // Only pointers 0 and 1 count. ZOOM ends when a finger lifts, so two pointers
                    // are always present here.
                    zoom(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                } else if (mode == ICON && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    // After one of two fingers lifts, the remaining finger no longer drags until a
                    // new touch starts.
                    mode = NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Delete and flip act here, on release, after any moves have been passed to the
                // icon.
                if (mode == ICON && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                }
                mode = NONE;
                currentIcon = null;
                // After a delete, currentSticker is null, so no release is reported.
                if (currentSticker != null && listener != null) {
                    listener.onStickerReleased(currentSticker);
                }
                return true;
            default:
                return true;
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // The angle in degrees from the first point to the second, from −180 to 180; (0, 0) to (0,
        // 10) gives 90, since y grows downward.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
