/*
 * Fits a bitmap into the view with an image matrix and keeps a crop window over it, in view
 * coordinates. layoutImage turns the bitmap and view size into imageRect and the matrix, then
 * resets the window. Every new bitmap, rotation, scale type or view size goes through it, so each
 * one replaces the user's window. A touch-down picks a corner or the interior, and each move then
 * resizes or moves the window, clamped to imageRect. getCroppedImageAsync maps the window back to
 * bitmap pixels with the same scale the matrix uses.
 */
package com.garrebex.collagephotoeditor.libs.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

import async.TaskCallback;
import util.AppHelper;

/**
 * Shows an image fitted to the view under a crop window (rectangle or oval). A touch inside the
 * window moves it, a touch on a corner resizes it; the window always stays inside the image and
 * keeps the aspect ratio while the ratio is fixed.
 */
public class CropImageView extends ImageView {

    public enum CropShape { RECTANGLE, OVAL }

    /** The thirds guidelines show while the window is touched. */
    public enum TouchMode { ON_TOUCH }

    /** FIT_CENTER scales the image to fit the view; CENTER_INSIDE only scales it down. */
    public enum ScaleType { FIT_CENTER, CENTER_INSIDE }

    public interface OnCropImageCompleteListener {
        /** On the UI thread; bitmap is null when there is no image to crop. */
        void onCropImageComplete(Bitmap bitmap);
    }

    // Touch targets: corners 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom.
    private static final int NONE = -1;
    /**
     * MOVE follows the corner indexes 0 to 3, so target holds either a corner to resize or the
     * whole window to move.
     */
    private static final int MOVE = 4;

    Bitmap bitmap;
    /**
     * Where the bitmap is drawn, in view pixels; it stays empty until both a bitmap and a view
     * size exist.
     */
    final RectF imageRect = new RectF();
    /**
     * The crop window in view pixels, kept inside imageRect; while it is empty nothing is drawn
     * over the image and touches hit nothing.
     */
    final RectF window = new RectF();
    private CropShape cropShape = CropShape.RECTANGLE;
    private TouchMode touchMode = TouchMode.ON_TOUCH;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private boolean fixAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean showOverlay = true;
    private OnCropImageCompleteListener listener;
    /**
     * Chosen on ACTION_DOWN and kept for the rest of the gesture; any value but NONE also shows
     * the guidelines.
     */
    private int target = NONE;
    private float lastX, lastY;
    /**
     * Touch slop and smallest window side in pixels: 24 and 40 density units, so on a density-2
     * screen they are 48 and 80 pixels.
     */
    private final float touchRadius;
    private final float minSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shade = new Path();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX lets the matrix set in layoutImage place the bitmap, so the drawn image lines up
        // with imageRect.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 40 * density;
        paint.setStrokeWidth(2 * density);
    }

    /** Decodes the image off the UI thread, then shows it with a window over all of it. */
    public void setImageUriAsync(final Uri uri) {
        // Decoding runs in doInBackground, and the view is only changed in onPostExecute.
        AppHelper.getInstance().execute(new TaskCallback() {
            Bitmap decoded;

            @Override
            public void doInBackground(boolean cancelled) {
                try {
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    decoded = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    // Any failure to open, decode or close leaves decoded null, and the current
                    // image stays.
                    decoded = null;
                }
            }

            @Override
            public void onPostExecute() {
                if (decoded != null) {
                    setBitmap(decoded);
                }
            }
        });
    }

    /**
     * The bitmap must be stored before layoutImage reads its size.
     */
    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        layoutImage();
    }

    /** Turns the image by degrees (clockwise) and puts the window back over the new image. */
    public void rotateImage(int degrees) {
        if (bitmap != null) {
            // The rotated bitmap can swap width and height, so it goes through setBitmap for a new
            // layout rather than just a redraw.
            setBitmap(AppHelper.getInstance().rotate(bitmap, degrees));
        }
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Crops the window's part of the image off the UI thread and hands it to the listener. An oval
     * crop leaves the pixels outside the oval transparent.
     */
    public void getCroppedImageAsync() {
        // Bitmap, shape and the mapped area are captured now, so changes made after this call do
        // not reach the running crop.
        final Bitmap source = bitmap;
        final CropShape shape = cropShape;
        final RectF area = new RectF();
        if (source != null && !imageRect.isEmpty()) {
            // Bitmap pixels per view pixel. A 2000-pixel-wide bitmap shown 500 wide with
            // imageRect.left at 50 gives a scale of 4, and a window edge at 150 maps to (150 - 50)
            // * 4 = 400.
            float scale = source.getWidth() / imageRect.width();
            area.set((window.left - imageRect.left) * scale, (window.top - imageRect.top) * scale,
                    (window.right - imageRect.left) * scale, (window.bottom - imageRect.top) * scale);
        }
        AppHelper.getInstance().execute(new TaskCallback() {
            Bitmap cropped;

            @Override
            public void doInBackground(boolean cancelled) {
                // Without an image or a layout the area stays empty, so cropped stays null and the
                // listener gets null.
                if (source == null || area.isEmpty()) {
                    return;
                }
                // Rounding can step one pixel past the bitmap. x and y are kept at 0 or more,
                // right and bottom at the bitmap's size or less, and w and h at 1 or more.
                int x = Math.max(0, Math.round(area.left));
                int y = Math.max(0, Math.round(area.top));
                int w = Math.max(1, Math.min(source.getWidth(), Math.round(area.right)) - x);
                int h = Math.max(1, Math.min(source.getHeight(), Math.round(area.bottom)) - y);
                cropped = Bitmap.createBitmap(source, x, y, w, h);
                if (shape == CropShape.OVAL) {
                    // The opaque oval is drawn first into a transparent ARGB_8888 bitmap. SRC_IN
                    // then keeps the crop's pixels only where the oval is, so the corners stay
                    // transparent.
                    Bitmap oval = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(oval);
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    canvas.drawOval(new RectF(0, 0, w, h), p);
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(cropped, 0, 0, p);
                    cropped = oval;
                }
            }

            @Override
            public void onPostExecute() {
                if (listener != null) {
                    listener.onCropImageComplete(cropped);
                }
            }
        });
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setTouchMode(TouchMode touchMode) {
        this.touchMode = touchMode;
        invalidate();
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        layoutImage();
    }

    /** Fixing the ratio puts the window back at its largest with the current ratio. */
    public void setFixedAspectRatio(boolean fixed) {
        fixAspectRatio = fixed;
        // Unfixing leaves the current window as it is; only fixing resizes it.
        if (fixed) {
            resetWindow();
        }
    }

    /** Sets the ratio (width : height) and fixes it. */
    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        setFixedAspectRatio(true);
    }

    /** Whether the image outside the window is shaded. */
    public void setShowCropOverlay(boolean show) {
        showOverlay = show;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        // Cleared first, so a missing bitmap or a zero view size leaves imageRect, and with it the
        // window, empty.
        imageRect.setEmpty();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // A 2000 x 1000 bitmap in a 1000 x 800 view gives min(0.5, 0.8) = 0.5, so it shows at
            // 1000 x 500 from top 150. With CENTER_INSIDE, a 400 x 200 bitmap keeps scale 1
            // instead of 2.5.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            if (scaleType == ScaleType.CENTER_INSIDE) {
                scale = Math.min(scale, 1f);
            }
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            Matrix matrix = new Matrix();
            // The matrix maps the bitmap's bounds exactly onto imageRect, which keeps the
            // view-to-bitmap scale in getCroppedImageAsync right.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), imageRect, Matrix.ScaleToFit.FILL);
            setImageMatrix(matrix);
        }
        resetWindow();
    }

    /** The whole image, or with a fixed ratio the largest window of that ratio, centred. */
    private void resetWindow() {
        window.set(imageRect);
        if (fixAspectRatio && !imageRect.isEmpty()) {
            float ratio = (float) aspectX / aspectY;
            // For a 1000 x 500 imageRect at 16:9, w = min(1000, 500 * 1.78) = 889 and h = 500; at
            // 1:1 the window is 500 x 500.
            float w = Math.min(imageRect.width(), imageRect.height() * ratio);
            float h = w / ratio;
            window.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                    imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                target = NONE;
                // Each corner is hit within a square of half-side touchRadius. Corners are tested
                // in order and a later hit wins, so on a tiny window corner 3 beats corner 0.
                float[] corners = {window.left, window.top, window.right, window.top,
                        window.right, window.bottom, window.left, window.bottom};
                for (int i = 0; i < 4 && !window.isEmpty(); i++) {
                    if (Math.abs(x - corners[2 * i]) <= touchRadius && Math.abs(y - corners[2 * i + 1]) <= touchRadius) {
                        target = i;
                    }
                }
                // Only a touch inside the window and off the corners moves it; a touch outside
                // leaves target NONE, and the gesture does nothing.
                if (target == NONE && window.contains(x, y)) {
                    target = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (target == MOVE) {
                    moveWindow(x - lastX, y - lastY);
                } else if (target != NONE) {
                    resizeWindow(target, x, y);
                }
                break;
            // Up, cancel and any other action end the gesture and hide the guidelines.
            default:
                target = NONE;
        }
        // Updated on every event, touch-down included, so the first move delta is measured from
        // the touch-down point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Moves the window by (dx, dy), no further than the image's edges. */
    void moveWindow(float dx, float dy) {
        // dx is held between imageRect.left - window.left and imageRect.right - window.right. With
        // window.left at 60 and imageRect.left at 50, a dx of -30 becomes -10.
        dx = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, dx));
        dy = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, dy));
        window.offset(dx, dy);
    }

    /**
     * Moves a corner towards (x, y) while the opposite corner stays. The window keeps the minimum
     * size and the fixed ratio, but the image's edges come first.
     */
    void resizeWindow(int corner, float x, float y) {
        boolean right = corner == 1 || corner == 2;
        boolean bottom = corner == 2 || corner == 3;
        // The opposite corner is the anchor; maxW and maxH are the room from it to the image's
        // edges in the dragged direction.
        float anchorX = right ? window.left : window.right;
        float anchorY = bottom ? window.top : window.bottom;
        float maxW = right ? imageRect.right - anchorX : anchorX - imageRect.left;
        float maxH = bottom ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        // A finger dragged past the anchor gives a negative size, which minSize replaces, so the
        // window never flips.
        float w = Math.max(minSize, right ? x - anchorX : anchorX - x);
        float h = Math.max(minSize, bottom ? y - anchorY : anchorY - y);
        if (fixAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            // The shorter side grows to match the ratio, then the caps shrink both sides. With
            // ratio 1, a drag to 120 x 90 becomes 120 x 120; maxW 100 makes it 100 x 100 and maxH
            // 80 makes it 80 x 80, so the caps can go below minSize.
            if (w / h > ratio) {
                h = w / ratio;
            } else {
                w = h * ratio;
            }
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        } else {
            w = Math.min(w, maxW);
            h = Math.min(h, maxH);
        }
        window.set(right ? anchorX : anchorX - w, bottom ? anchorY : anchorY - h,
                right ? anchorX + w : anchorX, bottom ? anchorY + h : anchorY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (window.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        if (showOverlay) {
            shade.reset();
            // EVEN_ODD leaves the area inside both the image rectangle and the window unfilled, so
            // only the image outside the window is shaded.
            shade.setFillType(Path.FillType.EVEN_ODD);
            shade.addRect(imageRect, Path.Direction.CW);
            if (cropShape == CropShape.OVAL) {
                shade.addOval(window, Path.Direction.CW);
            } else {
                shade.addRect(window, Path.Direction.CW);
            }
            paint.setColor(0x99000000);
            canvas.drawPath(shade, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(window, paint);
        } else {
            canvas.drawRect(window, paint);
        }
        // Lines sit at one and two thirds of the window, drawn with the white stroke paint, only
        // while a gesture holds a target.
        if (touchMode == TouchMode.ON_TOUCH && target != NONE) {
            for (int i = 1; i < 3; i++) {
                float gx = window.left + window.width() * i / 3;
                float gy = window.top + window.height() * i / 3;
                canvas.drawLine(gx, window.top, gx, window.bottom, paint);
                canvas.drawLine(window.left, gy, window.right, gy, paint);
            }
        }
    }
}
