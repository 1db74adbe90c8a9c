/*
 * Gives every editor layer a shared base: it starts transparent, stores the activity and
 * GameContext, and holds the touch fields that subclass handlers fill in and read back, from which
 * getPinchDistance and getPinchAngle derive the pinch. replaceSprite is the one path for showing a
 * bitmap; it owns the texture behind the current sprite and frees it on the next call, while the
 * caller keeps the returned sprite and passes it back as old.
 */
package editor.panel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;

import atlas.BitmapTexture;
import atlas.TextureFactory;
import atlas.TextureSource;
import colors.EngineColor;
import engine.GameContext;
import formats.PixelFormat;
import options.TextureOptions;
import regions.TextureRegion;
import shapes.ColorRect;
import sprite.PhotoSprite;
import util.Logger;

import java.io.InputStream;

/**
 * Base of the editor's layers: a rectangle that starts transparent, keeps the activity and its
 * GameContext, and holds the two-finger gesture state its subclasses share. Pointer 0 is at
 * downX/downY and pointer 1 at secondX/secondY. It does not register itself as a touch area.
 */
public class TouchLayer extends ColorRect {
    protected EditorActivity activity;
    protected GameContext vertexBufferManager;
    /**
     * Read by replaceSprite when it builds a texture, so a subclass changes it before loading.
     */
    protected TextureOptions textureOptions = TextureOptions.DEFAULT;

    // touch mode: 0 none, 1 drag, 2 pinch
    protected int touchMode = 0;
    protected float[] startPoints;
    protected float downX, downY;
    protected float lastX, lastY;
    protected float secondX, secondY;
    protected float startScaleX, startScaleY;
    protected float startDistance;
    protected float startAngle;
    protected float startRotation;
    protected float currentAngle;
    private BitmapTexture spriteTexture;

    public TouchLayer(EditorActivity activity, float x, float y, float width, float height, GameContext ctx) {
        super(x, y, width, height, ctx);
        this.activity = activity;
        this.vertexBufferManager = ctx;
        setColor(EngineColor.TRANSPARENT);
    }

    protected float getPinchDistance() {
        // Euclidean distance between the two pointers: down (0, 0) and second (3, 4) give 5.
        float dx = downX - secondX;
        float dy = downY - secondY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    protected float getPinchAngle() {
        // Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180; down (0, 10)
        // and second (0, 0) give 90.
        return (float) Math.toDegrees(Math.atan2(downY - secondY, downX - secondX));
    }

    /**
     * Re-sorts the children by z-index, so an overlay at a higher z stays above children attached
     * after it.
     */
    protected void refreshLayer() {
        sortChildren();
    }

    /**
     * Attaches this layer under the editor's root layer.
     */
    protected void attachTo(EditorActivity activity) {
        activity.getLayer().attachChild(this);
    }

    protected TextureSource createPixelSource(int width, int height, Bitmap bitmap) {
        return new TextureSource(width, height, bitmap);
    }

    /**
     * Returns assets/path decoded, or null (logged) when it can't be read.
     */
    protected Bitmap decodeAsset(String path) {
        // The stream is closed on both paths; decodeStream returns null without throwing when the
        // data is not an image, so null comes back then too, but unlogged.
        try (InputStream in = activity.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.logError("decodeAsset " + path + " = " + e);
            return null;
        }
    }

    /**
     * Removes the old sprite, releases the texture made for it, and attaches a sprite of the bitmap
     * at (0, 0) in the given size. A layer keeps one such sprite at a time.
     */
    protected PhotoSprite replaceSprite(PhotoSprite old, Bitmap bitmap, float width, float height) {
        if (old != null) {
            activity.removeSprite(old);
        }
        if (spriteTexture != null) {
            spriteTexture.release();
        }
        // The texture is sized to the bitmap while the sprite is sized to width and height, so the
        // picture is scaled to fit the sprite.
        spriteTexture = new BitmapTexture(vertexBufferManager, bitmap.getWidth(), bitmap.getHeight(), PixelFormat.RGBA_8888, textureOptions);
        TextureRegion region = TextureFactory.createRegion(spriteTexture, createPixelSource(bitmap.getWidth(), bitmap.getHeight(), bitmap), 0, 0);
        spriteTexture.load();
        PhotoSprite sprite = new PhotoSprite(0, 0, width, height, region, vertexBufferManager);
        attachChild(sprite);
        return sprite;
    }
}
