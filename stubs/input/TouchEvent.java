package input;

/**
 * Stand-in for the 2D engine's touch event: one action of one pointer, at scene coordinates.
 * Action codes match MotionEvent's.
 */
public class TouchEvent {
    public static final int ACTION_DOWN = 0, ACTION_UP = 1, ACTION_MOVE = 2, ACTION_CANCEL = 3;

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
