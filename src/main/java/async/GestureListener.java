/*
 * Callbacks for touch gestures: pointer down, move, up and cancel, each given the touched View and
 * its MotionEvent.
 */
package async;

import android.view.MotionEvent;
import android.view.View;

public interface GestureListener {
    public abstract void onMove(View v, MotionEvent e);

    public abstract void onDown(View v, MotionEvent e);

    public abstract void onUp(View v, MotionEvent e);

    public abstract void onCancelTouch(View v, MotionEvent e);
}
