/*
 * Sets the static ImageSaver.outputFormat, so the change holds for every later save that reads it,
 * not just this activity's.
 */
package editor.panel;

import com.garrebex.collagephotoeditor.ImageSaver;

import base.libs.andengine.BaseGame;

/**
 * First step of every save: the pictures are named .jpg, so the capture is written as JPEG.
 */
public class EditorHelper {

    public static void prepareForSave(BaseGame activity) {
        ImageSaver.outputFormat = ImageSaver.ImageFormat.JPEG;
    }
}
