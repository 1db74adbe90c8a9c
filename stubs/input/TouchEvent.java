package input;

import android.view.MotionEvent;

/**
 * Stand-in for the 2D engine's touch event: one action of one pointer, at scene coordinates.
 * Action codes match MotionEvent's.
 */
public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN, ACTION_UP = MotionEvent.ACTION_UP,
            ACTION_MOVE = MotionEvent.ACTION_MOVE, ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

    private final int action, pointerId;
    private final float x, y;

    public TouchEvent(int action, float x, float y, int pointerId) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.pointerId = pointerId;
    }

    public boolean isActionDown() { return action == ACTION_DOWN; }
    public boolean isActionUp() { return action == ACTION_UP; }
    public boolean isActionMove() { return action == ACTION_MOVE; }
    public boolean isActionCancel() { return action == ACTION_CANCEL; }
    public int getPointerId() { return pointerId; }
    public float getX() { return x; }
    public float getY() { return y; }
}
