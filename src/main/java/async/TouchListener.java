package async;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives raw touch events together with the view they hit.
 */
public interface TouchListener {
    public abstract void onTouch(View v, MotionEvent e);

}
