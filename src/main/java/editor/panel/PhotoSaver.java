/*
 * save reads the rectangle stored by setBounds, so setBounds must come first; the fields are 0
 * until then. Every save reuses the one ImageSaver and passes its callback on to the
 * EditorTaskListener.
 */
package editor.panel;

import android.graphics.Bitmap;
import android.os.Environment;

import com.garrebex.collagephotoeditor.ImageSaver;
import com.garrebex.collagephotoeditor.R;

import base.libs.andengine.BaseGame;
import editor.callbacks.EditorTaskListener;

import java.io.File;

/**
 * Saves the scene's capture rectangle through one ImageSaver kept as the scene's last child, so it
 * reads the pixels after every layer has drawn. Mode 0 writes into the folder the album lists
 * (external storage / app name); mode 3 writes the blur screen's temporary file into the cache.
 * The path comes back through onSaved; a failure through onSaveFailed.
 */
public class PhotoSaver {
    private ImageSaver imageSaver;
    private int left, bottom, width, height;

    /**
     * The capture rectangle in GL pixels, bottom measured up from the bottom of the screen.
     */
    public void setBounds(int left, int bottom, int width, int height) {
        this.left = left;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    public void save(BaseGame activity, String fileName, int mode, Bitmap overlay, final EditorTaskListener listener) {
        // Any mode other than 0 writes to the cache directory.
        File folder = (mode == 0)
                ? new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name))
                : activity.getCacheDir();
        folder.mkdirs();
        if (imageSaver == null) {
            imageSaver = new ImageSaver();
        }
        // Detaching and re-attaching moves the saver to the end of the scene's children and keeps
        // it from being attached twice.
        imageSaver.detach();
        activity.getScene().attachChild(imageSaver);
        imageSaver.startCapture(left, bottom, width, height, new File(folder, fileName).getAbsolutePath(), overlay, new ImageSaver.SaveCallback() {
            @Override
            public void onSaved(String filename) {
                listener.onSaved(filename);
            }

            @Override
            public void onSaveFailed(String filename, Exception e) {
                // The file name and exception are dropped; the listener only learns that the save
                // failed.
                listener.onSaveFailed();
            }
        });
    }
}
