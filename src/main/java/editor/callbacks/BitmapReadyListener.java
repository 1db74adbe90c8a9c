/*
 * Callback that is handed a Bitmap once it is ready.
 */
package editor.callbacks;

import android.graphics.Bitmap;

public interface BitmapReadyListener {
    void onBitmapReady(Bitmap bitmap);
}
