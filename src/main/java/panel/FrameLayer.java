/*
 * Shows one picture scaled to the layer's width, from an asset or a file. Both paths decode to a
 * bitmap and go through show, which swaps the sprite via replaceSprite and keeps the new one for
 * getSprite. A failed decode leaves the previous sprite in place.
 */
package panel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;

import callback.LoadListener;
import editor.panel.TouchLayer;
import engine.GameContext;
import loader.Callback;
import sprite.PhotoSprite;

/**
 * The editor's root layer, and the layer above the photo cells that shows the collage layout or
 * the frame. Its sprite is as wide as the layer, at the picture's aspect ratio; it stays null on
 * the root and until something loads. Not a touch area.
 */
public class FrameLayer extends TouchLayer {
    private PhotoSprite sprite;

    public FrameLayer(EditorActivity activity, float x, float y, float width, float height, GameContext ctx) {
        super(activity, x, y, width, height, ctx);
    }

    public PhotoSprite getSprite() {
        return sprite;
    }

    /**
     * Shows assets/assetPath. The listener may be null; it has nothing to call.
     */
    public void loadAsset(String assetPath, LoadListener listener) {
        show(decodeAsset(assetPath));
    }

    /**
     * Shows the frame file, then calls back. isReload is true when it replaces a frame already
     * shown; replacing the sprite covers both cases.
     */
    public void loadImage(Uri uri, Callback callback, boolean isReload) {
        // uri.getPath() is read as a file path, so a file Uri is expected; callback runs only on a
        // successful decode and must then be non-null.
        if (show(BitmapFactory.decodeFile(uri.getPath()))) {
            callback.onLoaded();
        }
    }

    private boolean show(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // Height keeps the bitmap's aspect: a 1000-wide layer and an 800 × 600 bitmap give 1000 ×
        // 600 / 800 = 750.
        sprite = replaceSprite(sprite, bitmap, getWidth(), getWidth() * bitmap.getHeight() / bitmap.getWidth());
        return true;
    }
}
