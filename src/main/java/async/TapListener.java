/*
 * A single tap callback; implementations must accept a null MotionEvent for clicks.
 */
package async;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told once per tap on a view: on a release inside it, or on a click (then the event is null).
 */
public interface TapListener {
    public abstract void onTap(View v, MotionEvent e);

}
