/*
 * Shows one photo inside a fixed rectangle of the editor scene and lets the user place it by
 * touch. Until a photo arrives, a grey placeholder with a small centred sprite works as a button
 * that opens the image picker. loadPhoto decodes a Uri (bounds pass, optional 2x subsampling,
 * width cap, EXIF rotation) and hands the bitmap to setPhoto, which swaps the texture and sprite.
 * Later touches go to handlePhotoTouch in editor mode, which keeps an enlarged photo covering the
 * layer, or to handleFrameTouch in collage and frame modes, which allows free dragging, pinching
 * and rotating.
 */
package editor.panel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;

import async.TaskCallback;
import modifiers.AlphaModifier;
import shapes.ColorRect;
import sprite.PhotoSprite;
import input.TouchEvent;
import editor.callbacks.LayerListener;
import atlas.BitmapTexture;
import atlas.TextureFactory;
import formats.PixelFormat;
import options.TextureOptions;
import regions.PhotoTexture;
import regions.TextureRegion;
import engine.GameContext;
import colors.EngineColor;
import base.libs.andengine.ScreenConfig;
import loader.Callback;
import util.AppHelper;
import util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhotoLayer extends TouchLayer {
    /**
     * Static and shared with StickerLayer: StickerLayer sets it back to true when a sticker
     * gesture ends or when it does not handle a touch. When false, onTouchEvent ignores every
     * event and returns false.
     */
    public static boolean touchEnabled = true;
    /**
     * Static flag that is true while this layer owns a gesture. StickerLayer.handleItemTouch does
     * nothing while it is set, so a finger on the photo never also moves a sticker.
     */
    public static boolean touchActive = false;
    /**
     * Remembers that the press began on the placeholder, so the picker opens only on a release
     * that follows a press here.
     */
    boolean pressed = false;
    /**
     * Placeholder icon shown while there is no photo; removeCenterSprite clears it once a photo is
     * applied, so later code must null-check it.
     */
    private PhotoSprite centerSprite;
    private EngineColor placeholderColor;
    /**
     * Null until the first setPhoto. onTouchEvent uses this to choose between placeholder
     * behaviour and photo gestures.
     */
    private PhotoSprite photoSprite;
    private ToolManager toolManager;
    /**
     * The current bitmap after EXIF rotation; rotatePhoto rotates this copy and rebuilds the
     * sprite from it.
     */
    private Bitmap bitmap;
    /**
     * Full-size overlay at z-index 10 whose alpha is switched between 0 and 0.4 by resetBackground
     * and dimBackground.
     */
    private ColorRect background;

    /**
     * Textures created by createTexture for the current photo; setPhoto releases and clears them
     * all before building the next one.
     */
    private ArrayList<BitmapTexture> textures = new ArrayList<>();
    private LayerListener toolListener;
    private PhotoTexture photoTexture;


    /**
     * Builds the transparent overlay and the grey placeholder, then centres a square icon one
     * tenth of the screen width across. For example, on a 1080-pixel-wide screen the icon is 108
     * by 108. It then registers this layer as a scene touch area so onTouchEvent receives events.
     */
    public PhotoLayer(EditorActivity editorActivity, ToolManager toolManager, PhotoTexture dummyTexture, final float xPosition, final float yPosition, final float width, final float height, final GameContext engine) {
        super(editorActivity, xPosition, yPosition, width, height, engine);
        this.toolManager = toolManager;
        this.background = new ColorRect(0, 0, getWidth(), getHeight(), engine);
        this.background.setColor(EngineColor.TRANSPARENT);
        this.background.setAlpha(0.0f);
        this.background.setZIndex(10);
        attachChild(background);

        // The same value for red, green and blue gives a mid-dark grey; onTouchEvent restores this
        // colour when the placeholder is released.
        placeholderColor = new EngineColor(0.3019608f, 0.3019608f, 0.3019608f);
        setColor(placeholderColor);

        float boxSize = ScreenConfig.width / 10;

        centerSprite = new PhotoSprite(getWidth() / 2 - boxSize / 2, getHeight() / 2 - boxSize / 2, boxSize, boxSize, dummyTexture, vertexBufferManager);
        attachChild(centerSprite);
        editorActivity.getScene().registerTouchArea(this);
        attachTo(editorActivity);
    }

    /**
     * Reads the EXIF orientation tag from the file path and rotates by 90, 180 or 270 degrees to
     * match. Any other value, including a missing tag (read as ORIENTATION_NORMAL), returns the
     * bitmap unchanged. If the EXIF data cannot be read, the IOException is printed and the
     * unrotated bitmap is returned.
     */
    private Bitmap rotateByExif(Bitmap bitmap, String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                bitmap = AppHelper.getInstance().rotate(bitmap, 90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                bitmap = AppHelper.getInstance().rotate(bitmap, 180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                bitmap = AppHelper.getInstance().rotate(bitmap, 270);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Runs the whole photo-apply sequence. If decodeFromUri returns null, nothing changes and the
     * callback is not called, so a caller waiting on onLoaded gets no signal on failure.
     */
    private void applyPhoto(final Uri uri, Callback callback) {
        Bitmap bmtest = null;

        if ((bmtest = decodeFromUri(uri)) != null) {
            // uri.getPath() is given to ExifInterface as a file path; if it doesn't name a
            // readable file, the IOException branch in rotateByExif leaves the bitmap as decoded.
            setPhoto(rotateByExif(bmtest, uri.getPath()));
            removeCenterSprite();
            // In frame and editor modes the layer colour becomes transparent so only the photo
            // shows. In collage mode the layer takes the activity's border colour instead, so the
            // gap around the photo shows as a border.
            if (activity.getPhotoType() == EditorMode.PHOTO_FRAME || activity.getPhotoType() == EditorMode.PHOTO_EDITOR)
                setColor(EngineColor.TRANSPARENT);
            else {
                int currentBorderColor = activity.getBorderColor();
                // Splits the packed ARGB int into channels and maps 0..255 to 0..1, e.g. a red
                // channel of 255 becomes 1.0 and 51 becomes 0.2.
                setColor(Color.red(currentBorderColor) / 255.0f, Color.green(currentBorderColor) / 255.0f, Color.blue(currentBorderColor) / 255.0f, Color.alpha(currentBorderColor) / 255.0f);
            }

            // A photo has now been applied, so the editor is marked as no longer ready to exit.
            EditorActivity.readyToExit = false;

            if (callback != null)
                callback.onLoaded();
        }
    }


    /**
     * Decodes in two passes: first only the dimensions, then the pixels. If the image is wider
     * than 1.5 screen widths or taller than 1.5 screen heights it is decoded at half size, and
     * scaleBitmap then limits the width. Example on a 1080x1920 screen: a 4000x3000 image passes
     * 1620, decodes to 2000x1500, and is scaled to 1080x810. Any exception is logged and null is
     * returned.
     */
    public Bitmap decodeFromUri(Uri selectedImageUri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // The bounds-only pass reads the stream without producing pixels, so the Uri is opened
            // again below for the real decode.
            InputStream stream = activity.getContentResolver().openInputStream(selectedImageUri);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            options.inJustDecodeBounds = false;
            Bitmap originalBitmap;
            if (imageWidth > ScreenConfig.width * 1.5f || imageHeight > ScreenConfig.height * 1.5f) {
                options.inSampleSize = 2;
                // With inSampleSize 2 the decoder keeps every second pixel in each direction, a
                // quarter of the memory.
                originalBitmap = BitmapFactory.decodeStream(stream = activity.getContentResolver().openInputStream(selectedImageUri), null, options);
            } else {
                // This branch decodes without the options object, so no sampling applies to images
                // within the 1.5x limits.
                originalBitmap = BitmapFactory.decodeStream(stream = activity.getContentResolver().openInputStream(selectedImageUri));
            }
            stream.close();
            bitmap = scaleBitmap(originalBitmap);
        } catch (Exception e) {
            Logger.logError("getBitmapFromUri = " + e.toString());
        }
        return bitmap;
    }


    /**
     * Replaces the displayed photo: it stores the bitmap, releases earlier textures, removes the
     * old sprite, and builds a new texture and sprite. The sprite is fitted inside the layer
     * keeping its aspect ratio and centred. Example: in a 1000x800 layer, a 2000x1000 bitmap gives
     * 1000x500; a 1000x2000 bitmap first gives height 2000, which exceeds 800, so it becomes
     * 400x800.
     */
    public void setPhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
        for (int i = 0; i < textures.size(); i++) {
            textures.get(i).release();
        }
        textures.clear();

        if (photoSprite != null) {
            activity.removeSprite(photoSprite);
            photoSprite = null;
        }

        // A new photoSprite must exist before the listeners and centerPhoto below use it.
        photoTexture = createTexture(bitmap);

        float width = getWidth();
        // Width-first fit; the branch below switches to height-first when the fitted height would
        // spill out of the layer.
        float height = (width * bitmap.getHeight()) / bitmap.getWidth();
        if (height > getHeight()) {
            height = getHeight();
            width = (height * bitmap.getWidth()) / bitmap.getHeight();
        }

        photoSprite = new PhotoSprite(getWidth() / 2 - width / 2, getHeight() / 2 - height / 2, width, height, photoTexture, vertexBufferManager);

        // The sprite starts at alpha 0 and AlphaModifier runs over 0.3 from 0 to 1.
        photoSprite.setAlpha(0.0f);
        // Fades the new photo in over 0.3 seconds from fully transparent to opaque.
        photoSprite.addModifier(new AlphaModifier(0.3f, 0.f, 1.f));
        attachChild(photoSprite);


        Log.e("TAG", "mManagerRectanglePhoto.isSpriteForTools() = " + toolManager.isSpriteForTools());
        // The tool listener hears about the new sprite only when both a listener is set and the
        // tool manager reports the sprite is meant for tools.
        if (toolListener != null && toolManager.isSpriteForTools()) {
            toolListener.selectSprite(photoSprite, 1);
            toolListener.onPhotoSet(photoSprite, 1);
        }

        // Collage cells replace the contain-fit above with the cover-fit from centerPhoto, so the
        // photo fills the whole cell.
        if (activity.getPhotoType() == EditorMode.PHOTO_COLLAGE) {
            centerPhoto();
        }

        refreshLayer();
    }

    /**
     * With inBackground, applyPhoto runs on a worker thread behind the busy indicator, which
     * onPostExecute hides.
     * Without it, applyPhoto runs at once on the calling thread.
     */
    public void loadPhoto(final Uri uri, final Callback callback, final boolean inBackground) {

        if (inBackground) {
            AppHelper.getInstance().show(activity);
            AppHelper.getInstance().execute(new TaskCallback() {
                @Override
                public void onPostExecute() {
                    AppHelper.getInstance().hide();
                }

                @Override
                public void doInBackground(boolean executed) {
                    applyPhoto(uri, callback);
                }
            });
        } else {
            applyPhoto(uri, callback);
        }
    }


    /**
     * The listener is used by setPhoto and both touch handlers; each touch handler calls it only
     * after a null check, apart from restoreFrame in handleFrameTouch.
     */
    public void setToolListener(LayerListener toolListener) {
        this.toolListener = toolListener;
    }


    /**
     * With no photo, the layer acts as a button: press highlights it and enlarges the icon by 10%,
     * and a release after that press restores both, opens the picker and clears any sticker
     * selection. With a photo, the gesture is routed by editor mode. Either way, a press registers
     * this layer with the tool manager and sets touchActive.
     */
    @Override
    public boolean onTouchEvent(TouchEvent touchEvent, float localX, float localY) {
        boolean handled = false;
        if (touchEnabled) {
            if (photoSprite == null) {
                if (touchEvent.isActionDown()) {
                    setColor(EngineColor.HIGHLIGHT);
                    centerSprite.setScale(1.1f);
                    pressed = true;
                } else if (touchEvent.isActionUp() && pressed) {
                    setColor(placeholderColor);
                    centerSprite.setScale(1.0f);
                    pressed = false;
                    activity.pickImage(1);
                    activity.stickerLayer.clearSelection();
                    touchActive = false;

                }
                // Placed after the release branch so that a press still sets touchActive to true
                // even though the release branch clears it.
                if (touchEvent.isActionDown()) {
                    toolManager.register(this);
                    touchActive = true;
                }
            } else {
                if (touchEvent.isActionDown()) {
                    toolManager.register(this);
                    touchActive = true;
                }

                if (activity.getPhotoType() == EditorMode.PHOTO_EDITOR) {
                    // The handler's return value is passed through; both handlers return false on
                    // release so the release is not consumed.
                    return handlePhotoTouch(touchEvent, localX, localY);
                } else if (activity.getPhotoType() == EditorMode.PHOTO_COLLAGE) {
                    return handleFrameTouch(touchEvent, localX, localY);
                } else if (activity.getPhotoType() == EditorMode.PHOTO_FRAME) {
                    return handleFrameTouch(touchEvent, localX, localY);
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Creates an RGBA_8888 texture exactly the size of the bitmap, fills a region from the
     * bitmap's pixels at (0,0), and loads it. The texture is added to textures so the next
     * setPhoto releases it.
     */
    PhotoTexture createTexture(Bitmap bitmap) {
        BitmapTexture layerTexture = new BitmapTexture(activity.getVertexBufferObjectManager(), bitmap.getWidth(), bitmap.getHeight(), PixelFormat.RGBA_8888, TextureOptions.DEFAULT);
        TextureRegion region = TextureFactory.createRegion(layerTexture, createPixelSource(bitmap.getWidth(), bitmap.getHeight(), bitmap), 0, 0);
        layerTexture.load();
        textures.add(layerTexture);
        return region;
    }

    /**
     * Editor-mode gestures. Pointer 0 starts a drag; pointer 1 switches to pinch only if the start
     * distance exceeds 10, otherwise the drag continues. Moving while scaled beyond the layer pans
     * within limits, and releasing snaps the photo back into bounds with clampPhotoPosition. The
     * drag and pinch state fields are inherited from TouchLayer and shared with the other
     * handlers.
     */
    boolean handlePhotoTouch(TouchEvent touchEvent, float localX, float localY) {
        if (touchEvent.isActionDown()) {
            if (toolListener != null)
                toolListener.selectSprite(photoSprite, 1);
            touchActive = true;
            // touch mode: 0 none, 1 drag, 2 pinch
            if (touchEvent.getPointerId() == 0) {
                touchMode = 1;

                startPoints = null;

                downX = localX;
                downY = localY;
                lastX = localX;
                lastY = localY;

                // The scale at the first finger's press is the base that all pinch arithmetic
                // below adds to or subtracts from.
                startScaleX = photoSprite.getScaleX();
                startScaleY = photoSprite.getScaleY();
            } else if (touchEvent.getPointerId() == 1) {
                secondX = localX;
                secondY = localY;

                startDistance = getPinchDistance();

                if (startDistance > 10) {
                    touchMode = 2;
                }

                // Records both fingers' positions at the moment the second finger went down; a
                // non-null startPoints also means a two-finger gesture is in progress.
                startPoints = new float[4];

                startPoints[0] = downX;
                startPoints[1] = secondX;
                startPoints[2] = downY;
                startPoints[3] = secondY;

                startAngle = getPinchAngle();
                startRotation = photoSprite.getRotation();
            }
        } else if (touchEvent.isActionUp()) {
            if (touchEvent.getPointerId() == 0) {
                touchMode = 0;

                startPoints = null;
            } else if (touchEvent.getPointerId() == 1) {
                touchMode = 0;

                startPoints = null;
            }

            // Releasing either finger ends the gesture and snaps the photo back so it covers the
            // layer or sits centred.
            clampPhotoPosition();
            if (toolListener != null)
                toolListener.onPhotoReleased(photoSprite, 1);

            touchActive = false;
            return false;
        } else if (touchEvent.isActionMove()) {
            float px, py;

            if (touchEvent.getPointerId() == 0) {
                downX = localX;
                downY = localY;
            } else if (touchEvent.getPointerId() == 1) {
                secondX = localX;
                secondY = localY;
            }

            // Each move adds the finger's step since the last event, not the distance from the
            // press, so lastX and lastY must be updated on every move.
            if (touchMode == 1) {
                float deltaX = localX - lastX;
                float deltaY = localY - lastY;

                lastX = localX;
                lastY = localY;

                px = photoSprite.getX();
                py = photoSprite.getY();

                float scaledWidth = photoSprite.getScaledWidth();
                float scaledHeight = photoSprite.getScaledHeight();

                // dX and dY are half the extra size added by scaling; the code treats x - dX as
                // the left edge of the scaled image.
                float dX = (scaledWidth - photoSprite.getBaseWidth()) / 2;
                float dY = (scaledHeight - photoSprite.getBaseHeight()) / 2;
                // Panning on an axis is allowed only when the scaled photo is larger than the
                // layer along that axis. x is then limited to [layerWidth - baseWidth - dX, dX].
                // Example: layer and base width 1000 at scale 2 give dX 500, so x stays in [-500,
                // 500] and no empty gap appears at either edge.
                if (photoSprite.getScaledWidth() > getWidth()) {
                    px = photoSprite.getX() + deltaX;
                    if (px > dX)
                        px = dX;
                    float minWidth = getWidth() - photoSprite.getBaseWidth() - dX;
                    if (px < minWidth)
                        px = minWidth;

                }

                if (photoSprite.getScaledHeight() > getHeight()) {
                    py = photoSprite.getY() + deltaY;
                    if (py > dY)
                        py = dY;
                    float minHeight = getHeight() - photoSprite.getBaseHeight() - dY;
                    if (py < minHeight)
                        py = minHeight;
                }

                photoSprite.setPosition(px, py);
            }
            // Zoom and Scale
            else if (touchMode == 2) {
                // Pinch scale is the ratio of the current pinch distance to the one at the second
                // finger's press. Example: start 100, now 150, start scale 1 gives 1.5; now 50
                // gives 0.5. The change is multiplied by 3 above a start scale of 5 (and by larger
                // factors above 8 and 15), then the result is capped at 5.
                float currentDistance = getPinchDistance();

                if (currentDistance > 10) {
                    float scale = currentDistance / startDistance;

                    float newScaleX = 0.0f;
                    float newScaleY = 0.0f;

                    if (scale > 1.0f) {
                        float float_temp = scale - 1.0f;

                        if (startScaleX > 15.0f || startScaleY > 15.0f) {
                            float_temp *= 50;
                        } else if (startScaleX > 8.0f || startScaleY > 8.0f) {
                            float_temp *= 5;
                        } else if (startScaleX > 5.0f || startScaleY > 5.0f) {
                            float_temp *= 3;
                        }

                        newScaleX = startScaleX + float_temp;
                        newScaleY = startScaleY + float_temp;
                    } else if (scale < 1.0f) {
                        float float_temp = 1.0f - scale;

                        if (startScaleX > 8.0f || startScaleY > 8.0f) {
                            float_temp *= 5;
                        } else if (startScaleX > 5.0f || startScaleY > 5.0f) {
                            float_temp *= 3;
                        }

                        newScaleX = startScaleX - float_temp;
                        newScaleY = startScaleY - float_temp;
                    }

                    // A result of 0.1 or below leaves the scale on that axis unchanged instead of
                    // applying it.
                    if (newScaleX > 0.1f) {
                        if (newScaleX < 0.1f) {
                            newScaleX = 0.1f;
                        }

                        if (newScaleX > 5.0f) {
                            newScaleX = 5.0f;
                        }

                        photoSprite.setScaleX(newScaleX);
                    }

                    if (newScaleY > 0.1f) {
                        if (newScaleY < 0.1f) {
                            newScaleY = 0.1f;
                        }

                        if (newScaleY > 5.0f) {
                            newScaleY = 5.0f;
                        }
                        photoSprite.setScaleY(newScaleY);
                    }
                }
                // In editor mode only currentAngle is updated; the sprite's rotation is not
                // changed here.
                if (startPoints != null) {
                    currentAngle = getPinchAngle();
                }
            }
        }
        return true;
    }

    /**
     * Bitmaps up to 1.5 screen widths wide are returned as they are. Wider ones are scaled to
     * exactly the screen width, keeping the aspect ratio. Example: screen 1080, bitmap 2000x1500:
     * 2000 > 1620, so height = 1500 * (1080 / 2000) = 810 and the result is 1080x810.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        float offset = 1.5f;
        if (bitmap.getWidth() <= ScreenConfig.width * offset) {
            return bitmap;
        } else {
            // Scale down bitmap
            int width = ScreenConfig.width;
            int height = (int) (bitmap.getHeight() * (width / (float) bitmap.getWidth()));
            if (bitmap.getWidth() > width) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            } else if (bitmap.getWidth() < ScreenConfig.width / 8) {
                width = ScreenConfig.width / 8;
                height = (int) (bitmap.getHeight() * (width / (float) bitmap.getWidth()));
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
        }
        return bitmap;
    }

    /**
     * Rotates the stored bitmap a quarter turn and rebuilds the texture and sprite, so any pan,
     * zoom or rotation on the old sprite is lost. The bitmap field must already be set by
     * setPhoto.
     */
    public void rotatePhoto() {
        bitmap = AppHelper.getInstance().rotate(bitmap, 90);
        setPhoto(bitmap);
    }

    /**
     * Collage and frame gestures: drags are not bounded and two fingers also rotate. In frame mode
     * the listener gets dimFrame on press and restoreFrame on release.
     */
    boolean handleFrameTouch(TouchEvent touchEvent, float localX, float localY) {
        // In frame mode the frame overlay is dimmed while the photo is being moved, so the photo
        // under it can be seen.
        if (touchEvent.isActionDown()) {
            if (toolListener != null) {
                toolListener.selectSprite(photoSprite, 1);
                if (activity.getPhotoType() == EditorMode.PHOTO_FRAME) {
                    toolListener.dimFrame();
                }
            }
            touchActive = true;
            // touch mode: 0 none, 1 drag, 2 pinch
            if (touchEvent.getPointerId() == 0) {
                touchMode = 1;

                startPoints = null;

                downX = localX;
                downY = localY;
                lastX = localX;
                lastY = localY;

                startScaleX = photoSprite.getScaleX();
                startScaleY = photoSprite.getScaleY();
            } else if (touchEvent.getPointerId() == 1) {
                secondX = localX;
                secondY = localY;

                startDistance = getPinchDistance();

                if (startDistance > 10) {
                    touchMode = 2;
                }

                startPoints = new float[4];

                startPoints[0] = downX;
                startPoints[1] = secondX;
                startPoints[2] = downY;
                startPoints[3] = secondY;

                startAngle = getPinchAngle();
                startRotation = photoSprite.getRotation();
            }
        } else if (touchEvent.isActionUp()) {
            if (touchEvent.getPointerId() == 0) {
                touchMode = 0;

                startPoints = null;
            } else if (touchEvent.getPointerId() == 1) {
                touchMode = 0;

                startPoints = null;
            }

            // A photo left entirely outside the layer on an axis is recentred on that axis only.
            // Example: layer width 1000, base width 400 at scale 1, x = -450: -450 + 400 < 0, so x
            // becomes 300.
            float dX = (photoSprite.getScaledWidth() - photoSprite.getBaseWidth()) / 2;
            float dY = (photoSprite.getScaledHeight() - photoSprite.getBaseHeight()) / 2;

            float spriteLeft = photoSprite.getX();
            float spriteTop = photoSprite.getY();

            // recenter the photo when it has been dragged completely out of the layer
            if (spriteLeft - dX + photoSprite.getScaledWidth() < 0 || spriteLeft - dX > getWidth()) {
                photoSprite.setX(getWidth() / 2 - photoSprite.getBaseWidth() / 2);
            }

            if (spriteTop - dY + photoSprite.getScaledHeight() < 0 || spriteTop - dY > getHeight()) {
                photoSprite.setY(getHeight() / 2 - photoSprite.getBaseHeight() / 2);
            }
            // Paired with dimFrame on press; this call has no null check on toolListener.
            if (activity.getPhotoType() == EditorMode.PHOTO_FRAME) {
                toolListener.restoreFrame();
            }
            touchActive = false;
            return false;
        } else if (touchEvent.isActionMove()) {
            // Any move marks the editor as changed.
            activity.readyToExit = false;
            float px, py;

            if (touchEvent.getPointerId() == 0) {
                downX = localX;
                downY = localY;
            } else if (touchEvent.getPointerId() == 1) {
                secondX = localX;
                secondY = localY;
            }

            if (touchMode == 1) {
                float deltaX = localX - lastX;
                float deltaY = localY - lastY;

                lastX = localX;
                lastY = localY;

                // Unlike editor mode, a drag here has no bounds; only the release check above
                // brings a lost photo back.
                px = photoSprite.getX() + deltaX;
                py = photoSprite.getY() + deltaY;

                photoSprite.setPosition(px, py);
            } else if (touchMode == 2) {
                float currentDistance = getPinchDistance();

                if (currentDistance > 10) {
                    float scale = currentDistance / startDistance;

                    float newScaleX = 0.0f;
                    float newScaleY = 0.0f;

                    if (scale > 1.0f) {
                        float float_temp = scale - 1.0f;

                        if (startScaleX > 15.0f || startScaleY > 15.0f) {
                            float_temp *= 50;
                        } else if (startScaleX > 8.0f || startScaleY > 8.0f) {
                            float_temp *= 5;
                        } else if (startScaleX > 5.0f || startScaleY > 5.0f) {
                            float_temp *= 3;
                        }

                        newScaleX = startScaleX + float_temp;
                        newScaleY = startScaleY + float_temp;
                    } else if (scale < 1.0f) {
                        float float_temp = 1.0f - scale;

                        if (startScaleX > 8.0f || startScaleY > 8.0f) {
                            float_temp *= 5;
                        } else if (startScaleX > 5.0f || startScaleY > 5.0f) {
                            float_temp *= 3;
                        }

                        newScaleX = startScaleX - float_temp;
                        newScaleY = startScaleY - float_temp;
                    }

                    if (newScaleX > 0.1f) {
                        if (newScaleX < 0.1f) {
                            newScaleX = 0.1f;
                        }

                        if (newScaleX > 5.0f) {
                            newScaleX = 5.0f;
                        }

                        photoSprite.setScaleX(newScaleX);
                    }

                    if (newScaleY > 0.1f) {
                        if (newScaleY < 0.1f) {
                            newScaleY = 0.1f;
                        }

                        if (newScaleY > 5.0f) {
                            newScaleY = 5.0f;
                        }
                        photoSprite.setScaleY(newScaleY);
                    }
                }
                // Rotation follows the change in pinch angle since the second finger went down,
                // added to the sprite's rotation from that moment.
                if (startPoints != null) {
                    currentAngle = getPinchAngle();

                    float angle = currentAngle - startAngle;

                    photoSprite.setRotation(startRotation + angle);
                }

            }
        }
        return true;
    }

    /**
     * Centres the placeholder icon if it still exists, and resizes the photo sprite to cover the
     * whole layer while keeping its aspect ratio. Example: layer 1000x800, base 400x800: height =
     * 1000*800/400 = 2000, which is not below 800, so the sprite becomes 1000x2000 at (0, -600)
     * and its overflow is cropped by the layer.
     */
    public void centerPhoto() {
        if (centerSprite != null) {
            centerSprite.setPosition(getWidth() / 2 - centerSprite.getBaseWidth() / 2, getHeight() / 2 - centerSprite.getBaseHeight() / 2);
        }
        if (photoSprite != null) {
            float width = getWidth();
            float height = (width * photoSprite.getBaseHeight()) / photoSprite.getBaseWidth();
            if (height < getHeight()) {
                height = getHeight();
                width = (height * photoSprite.getBaseWidth()) / photoSprite.getBaseHeight();
            }
            photoSprite.setPosition(getWidth() / 2 - width / 2, getHeight() / 2 - height / 2);
            photoSprite.setWidth(width);
            photoSprite.setHeight(height);
        }
    }

    /**
     * Removes the placeholder icon through the activity and clears the field, so onTouchEvent and
     * centerPhoto skip it afterwards.
     */
    void removeCenterSprite() {
        if (centerSprite != null) {
            activity.removeSprite(centerSprite);
            centerSprite = null;
        }
    }

    /**
     * Editor-mode only; collage and frame return at once. A zoom below 1 is reset to scale 1 and
     * recentred. Then each axis where the scaled photo is smaller than the layer is centred, and
     * each axis where it is larger is limited with the same range as panning. Needs a non-null
     * photoSprite.
     */
    public void clampPhotoPosition() {
        if (activity.getPhotoType() == EditorMode.PHOTO_FRAME || activity.getPhotoType() == EditorMode.PHOTO_COLLAGE) {
            return;
        }
        float px = photoSprite.getX();
        float py = photoSprite.getY();

        float borderedLeft = getWidth() / 2 - photoSprite.getBaseWidth() / 2;
        float borderedTop = getHeight() / 2 - photoSprite.getBaseHeight() / 2;

        // Only the x scale is tested, but both axes are reset together; pinches change the two
        // scales by the same amount.
        if (photoSprite.getScaleX() < 1) {
            photoSprite.setScaleX(1);
            photoSprite.setScaleY(1);
            photoSprite.setPosition(borderedLeft, borderedTop);
        }


        float scaledWidth = photoSprite.getScaledWidth();
        float scaledHeight = photoSprite.getScaledHeight();

        float dX = (scaledWidth - photoSprite.getBaseWidth()) / 2;
        float dY = (scaledHeight - photoSprite.getBaseHeight()) / 2;

        if (photoSprite.getScaledHeight() < getHeight()) {
            photoSprite.setY(borderedTop);
        }
        if (photoSprite.getScaledWidth() < getWidth()) {
            photoSprite.setX(borderedLeft);
        }

        if (photoSprite.getScaledWidth() > getWidth()) {
            px = photoSprite.getX();
            if (px > dX)
                px = dX;
            float minWidth = getWidth() - photoSprite.getBaseWidth() - dX;
            if (px < minWidth)
                px = minWidth;
            photoSprite.setX(px);
        }

        if (photoSprite.getScaledHeight() > getHeight()) {
            py = photoSprite.getY();
            if (py > dY)
                py = dY;
            float minHeight = getHeight() - photoSprite.getBaseHeight() - dY;
            if (py < minHeight)
                py = minHeight;
            photoSprite.setY(py);
        }
    }

    public PhotoSprite getPhotoSprite() {
        return photoSprite;
    }

    /**
     * Reports the on-screen size after scaling, truncated to whole pixels, or 0 while no photo is
     * set; getPhotoWidth below works the same way.
     */
    public int getPhotoHeight() {
        return (photoSprite != null) ? (int) photoSprite.getScaledHeight() : 0;
    }

    public int getPhotoWidth() {
        return (photoSprite != null) ? (int) photoSprite.getScaledWidth() : 0;
    }

    /**
     * The overlay does not follow layer resizes by itself, so this is needed after the layer's
     * size changes.
     */
    public void updateBackground() {
        background.setWidth(getWidth());
        background.setHeight(getHeight());
    }

    public void resetBackground() {
        this.background.setAlpha(0.0f);
    }

    public void dimBackground() {
        this.background.setAlpha(0.4f);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
