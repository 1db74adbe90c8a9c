/*
 * Saves a rectangle of the rendered GL surface to an image file, acting as a scene node.
 * startCapture stores the target path, optional overlay and callback, then arms the owned
 * PixelReader. On the next onDraw that reader grabs the pixels and returns them through
 * onPixelsRead. There the overlay is centred on them, saveBitmap applies its optional rotation and
 * scaling and compresses the result to disk, and then onSaved fires. Exceptions from reading or
 * saving reach onError and so onSaveFailed, and the static fields set rotation, target size and
 * format for every save.
 */
package com.garrebex.collagephotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import camera.SceneCamera;
import debug.ErrorLogger;
import engine.SceneNode;
import org.andengine.opengl.util.GLState;
import streams.StreamCloser;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Captures an area of the rendered surface and saves it to an image file, optionally with an overlay bitmap drawn on top.
 */
public class ImageSaver extends SceneNode implements PixelReader.ReadCallback {
    /**
     * When true, saveBitmap rotates the image by -90 degrees before any scaling, so its width and
     * height swap.
     */
    static public boolean rotateBeforeSave = false;

    /**
     * Scaling happens only when both target sizes differ from -1, and the image is then stretched
     * to exactly that size.
     */
    static public int targetWidth = -1;
    static public int targetHeight = -1;

    public interface SaveCallback {
        void onSaved(String filename);

        void onSaveFailed(String filename, Exception e);
    }

    private final PixelReader pixelReader = new PixelReader();
    private Bitmap overlay = null;

    private String filePath;

    private SaveCallback callback;

    static public Bitmap rotate(Bitmap source, int rotation) {
        Matrix matrix = new Matrix();

        matrix.postRotate(rotation);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    static public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Matrix matrix = new Matrix();
            // Each axis scales on its own, so the aspect ratio can change: 800x600 to 400x400 uses
            // factors 0.5 and about 0.667.
            matrix.postScale((float) newWidth / width, (float) newHeight / height);

            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }

        return bitmap;
    }

    /**
     * The result has base's size, with overlay centred on it. With base 1001 wide and overlay 600 wide,
     * integer division gives an x offset of 200.
     */
    static public Bitmap overlayCentered(Bitmap base, Bitmap overlay) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(result);

        // An overlay larger than base gives a negative offset and is clipped on both sides; 1200
        // wide on a 1000-wide base gives -100.
        float xPos = (base.getWidth() - overlay.getWidth()) / 2;
        float yPos = (base.getHeight() - overlay.getHeight()) / 2;

        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(overlay, xPos, yPos, null);

        return result;
    }

    public enum ImageFormat {PNG, JPEG};

    static public ImageFormat outputFormat = ImageFormat.PNG;

    static public void saveBitmap(Bitmap bmp, String filePath) {
        FileOutputStream out = null;
        Bitmap rotated = null;
        Bitmap output = null;

        try {
            out = new FileOutputStream(filePath);
            rotated = (rotateBeforeSave) ? rotate(bmp, -90) : bmp;

            output = (targetWidth != -1 && targetHeight != -1)
                    ? scaleBitmap(rotated, targetWidth, targetHeight)
                    : rotated;

            if (outputFormat == ImageFormat.PNG) {
                output.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                output.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (FileNotFoundException e) {
            String error = "Error saving file to: " + filePath;
            ErrorLogger.log(error, e);

            e.printStackTrace();
            // PixelReader hands this on to onError, so the caller hears of the failure.
            throw new IllegalStateException(error, e);
        } finally {
            // Runs on success and on failure, so the stream is closed even when compress or the
            // rethrow leaves early.
            StreamCloser.close(out);
        }
    }

    public void startCapture(int x, int y, int w, int h, String filePath, Bitmap overlay, SaveCallback callback) {
        this.overlay = overlay;
        this.filePath = filePath;
        this.callback = callback;

        // Only arms the reader, so the callback runs from a later onDraw, not from this call;
        // calling again before that draw replaces the earlier path, overlay and callback.
        pixelReader.configure(x, y, w, h, this);
    }

    @Override
    public void onPixelsRead(Bitmap bitmap) {
        if (overlay != null) {
            bitmap = overlayCentered(bitmap, overlay);
            overlay = null;
        }

        saveBitmap(bitmap, filePath);

        // A failed open throws from saveBitmap, so onSaved is reached only for a written file.
        callback.onSaved(filePath);
    }

    @Override
    public void onError(Exception e) {
        callback.onSaveFailed(filePath, e);
    }

    @Override
    protected void onDraw(GLState pGLState, SceneCamera pCamera) {
        pixelReader.onDraw(pGLState, pCamera);
    }

    @Override
    protected void onUpdate(float secondsElapsed) {

    }
}
