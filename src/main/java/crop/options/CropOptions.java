/*
 * A mutable bag of crop settings with public fields, which callers set directly before use. It
 * defaults to a 1:1 aspect ratio, a rectangle shape, touch-activated mode and center-inside
 * scaling; the booleans default to false and maxZoom to 0.
 */
package crop.options;

import android.util.Pair;

import com.garrebex.collagephotoeditor.libs.crop.CropImageView;

public final class CropOptions {

    public boolean autoZoom;

    public int maxZoom;

    /**
     * The first value is the horizontal part of the ratio and the second the vertical, starting at
     * 1:1.
     */
    public Pair<Integer, Integer> aspectRatio = new Pair<>(1,1);


    public boolean fixAspectRatio;

    public boolean multiTouch;

    public boolean showOverlay;

    public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;

    public CropImageView.TouchMode touchMode = CropImageView.TouchMode.ON_TOUCH;

    public CropImageView.ScaleType scaleType = CropImageView.ScaleType.CENTER_INSIDE;

    public CropOptions() {
    }
}
