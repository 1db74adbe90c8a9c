/*
 * Callback that receives the Bitmap produced by a crop.
 */
package crop.options;

import android.graphics.Bitmap;

public interface BitmapCropListener {
    void onBitmapCropped(Bitmap bitmap);
}
