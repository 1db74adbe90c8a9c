/*
 * Gives the blur screen's layers a common base: it stores the activity and GameContext and exposes
 * package-private wrappers for colour, size, attaching sprites and wrapping bitmaps as texture
 * sources.
 */
package photo.blur;

import android.graphics.Bitmap;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.ImageBlurActivity;

import atlas.TextureSource;
import colors.EngineColor;
import engine.GameContext;
import shapes.ColorRect;
import sprite.PhotoSprite;

/**
 * Base of the blur screen's layer: keeps the activity and its GameContext and offers the helpers
 * BlurEditorLayer builds on. Subclasses load their own textures after construction and register
 * themselves as touch areas.
 */
public abstract class EditableLayer extends ColorRect {
    protected ImageBlurActivity activity;
    protected GameContext vertexManager;

    public EditableLayer(ImageBlurActivity activity, float x, float y, float width, float height, GameContext context) {
        super(x, y, width, height, context);
        this.activity = activity;
        this.vertexManager = context;
    }

    abstract void loadTextures();

    /**
     * Replaces the whole fill colour of the layer rectangle.
     */
    void setTint(EngineColor color) {
        setColor(color);
    }

    float getLayerWidth() {
        return getWidth();
    }

    float getLayerHeight() {
        return getHeight();
    }

    void attachSprite(PhotoSprite sprite) {
        attachChild(sprite);
    }

    /**
     * Wraps the bitmap with its pixel size, for building a texture region from it.
     */
    TextureSource createTextureSource(int width, int height, Bitmap bitmap) {
        return new TextureSource(width, height, bitmap);
    }
}
