package photo.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import async.TaskCallback;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.ImageBlurActivity;

import colors.EngineColor;
import engine.GameContext;
import formats.PixelFormat;
import input.TouchEvent;
import modifiers.AlphaModifier;
import net.margaritov.preference.colorpicker.ColorPickerDialog;
import options.TextureOptions;
import regions.PhotoTexture;
import regions.TextureRegion;
import sprite.PhotoSprite;
import atlas.BitmapTexture;
import atlas.TextureFactory;
import util.AppHelper;
import util.Logger;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The Class BlurEditorLayer.
 */
public class BlurEditorLayer extends EditableLayer {
	
	/** The Constant BLUR_RATIO. */
	public static final float BLUR_RATIO = 1f;
	
	/** The image sprite. */
	private volatile PhotoSprite imageSprite;
	
	/** The border width. */
	volatile float maxBorderWidth = 0.0F, borderWidth = 0.0F,
			sideBorderWidth = 0.0F;

	/** The blurred sprite. */
	private volatile PhotoSprite blurredSprite;
	
	/** The image texture. */
	private volatile PhotoTexture blurredTexture, imageTexture;
	
	/**
	 * The Enum BlurLevel.
	 */
	public enum BlurLevel {
		
		/** The level 1. */
		LEVEL_1, /** The level 2. */
 LEVEL_2, /** The level 3. */
 LEVEL_3, /** The level 4. */
 LEVEL_4, /** The level 5. */
 LEVEL_5
	}

	/** The source bitmap. */
	private Bitmap sourceBitmap = null;
	
	/** The add button texture. */
	PhotoTexture horizontalBorderTexture, verticalBorderTexture,
			altHorizontalBorderTexture, altVerticalBorderTexture, addButtonTexture,
			cornerTexture;
	
	/** The left border. */
	volatile PhotoSprite topBorder, bottomBorder, leftBorder, rightBorder,
			topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner;
	
	/** The selected color. */
	int selectedColor = android.graphics.Color.WHITE;
	
	/** The start angle. */
	private float startAngle = 0;
	
	/** The start rotation. */
	float startRotation;
	
	/** The is applying style. */
	volatile boolean isApplyingStyle = false;

	/** The is touching image. */
	public volatile boolean isTouchingImage = false;
	
	/** The color picker. */
	ColorPickerDialog colorPicker;

	/** The finger positions. */
	private float[] fingerPositions = null;

	/** The border sprites. */
	volatile ArrayList<PhotoSprite> borderSprites = new ArrayList<PhotoSprite>();

	/** The start scale x. */
	float startScaleX, 
			/** The start scale y. */
			startScaleY;

	/** The bitmap textures. */
	private volatile ArrayList<BitmapTexture> bitmapTextures = new ArrayList<BitmapTexture>();
	
	/** The ui textures. */
	private volatile ArrayList<BitmapTexture> uiTextures = new ArrayList<BitmapTexture>();

	/**
	 * Instantiates a new blur editor layer.
	 * 
	 * @param activity
	 *            the activity
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @param context
	 *            the context
	 */
	public BlurEditorLayer(ImageBlurActivity activity, float x, float y, float width,
			float height, GameContext context) {
		super(activity, x, y, width, height, context);
		loadTextures();
		// A 77/255 grey (about 0.30) tint dims the layer until an image is loaded, when loadImage
		// resets it to EngineColor.DEFAULT.
		tintColor = new EngineColor(77f / 255f, 77f / 255f, 77f / 255f);
		setTint(tintColor);
		activity.getScene().registerTouchArea(this);
	}

	/**
	 * Decode bitmap.
	 * 
	 * @param fileUri
	 *            the file uri
	 * @return the bitmap
	 */
	public Bitmap decodeBitmap(Uri fileUri) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only reads outWidth and outHeight without allocating pixels. The
			// stream is opened again for the real decode.
			options.inJustDecodeBounds = true;
			InputStream stream = activity.getContentResolver().openInputStream(fileUri);
			BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			int h_source = options.outHeight;
			int w_source = options.outWidth;

			options.inJustDecodeBounds = false;
			// Images more than 1.5 times the screen width or height decode at half size each way,
			// which is a quarter of the pixels.
			if (w_source > base.libs.andengine.ScreenConfig.width * 1.5F
					|| h_source > base.libs.andengine.ScreenConfig.height * 1.5F) {
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeStream(stream = activity
						.getContentResolver().openInputStream(fileUri), null,
						options);
			} else {
				bitmap = BitmapFactory.decodeStream(stream = activity
						.getContentResolver().openInputStream(fileUri));
			}
			stream.close();

			bitmap = scaleBitmapToFit(bitmap);

		} catch (Exception e) {
			// Any failure, including a null decode reaching scaleBitmapToFit, is logged and null
			// is returned. Callers skip null.
			Logger.logError("getBitmapFromUri = " + e.toString());
		}

		return bitmap;
	}

	/**
	 * Load textures.
	 */
	@Override
	void loadTextures() {

		addButtonTexture = activity.loadTexture("button/", "btnAdd.png", 80, 80, uiTextures);
		horizontalBorderTexture = activity.loadTexture("sidebar/", "border_1.png", 500, 92, uiTextures);
		altHorizontalBorderTexture = activity.loadTexture("sidebar/", "border_2.png", 500, 500, uiTextures);
		verticalBorderTexture = activity.loadTexture("sidebar/", "border_1_h.png", 92, 500, uiTextures);
		altVerticalBorderTexture = activity.loadTexture("sidebar/", "border_2_h.png", 500, 500, uiTextures);
		cornerTexture = activity.loadTexture("sidebar/", "goc.png", 255, 255, uiTextures);
		

		// These regions are shrunk by one pixel each way right after loading. The corner size
		// computed later reads this shrunk height.
		altHorizontalBorderTexture.setSize(altHorizontalBorderTexture.getWidth() - 1, altHorizontalBorderTexture.getHeight() - 1);
		altVerticalBorderTexture.setSize(altVerticalBorderTexture.getWidth() - 1, altVerticalBorderTexture.getHeight() - 1);
		cornerTexture.setSize(cornerTexture.getWidth() - 1, cornerTexture.getHeight() - 1);
	}

	/** The border step. */
	volatile float borderStep = 0.0F;

	/**
	 * Apply border style.
	 * 
	 * @param styleIndex
	 *            the style index
	 */
	synchronized void applyBorderStyle(int styleIndex) {
		// Skips the call when no image is shown, for style 0, or while a restyle is running.
		if (imageSprite == null || styleIndex == 0 || isApplyingStyle) {
			return;
		}

		isApplyingStyle = true;
		// Border sizes follow the image: the maximum is one sixth of the sprite width, and the
		// 0..100 slider maps onto it in borderStep units. Example: a 600-wide sprite gives a
		// maximum of 100 and a step of 1.
		maxBorderWidth = imageSprite.getWidth() / 6.0F;
		
		borderStep = maxBorderWidth / 100.0F;

		// The first styled border gets 8 percent. Later calls keep whatever width the user chose.
		if (borderWidth <= 0) {
			borderWidth = borderStep * 8;
			sideBorderWidth = borderWidth;
		}
		
		// Old border sprites are removed first so switching styles never stacks borders.
		clearBorders();

		PhotoTexture hTexture, vTexture;

		hTexture = horizontalBorderTexture;
		vTexture = verticalBorderTexture;

		// styles 2 and 3 use the alternate border textures
		if (styleIndex == 2 || styleIndex == 3) {
			hTexture = altHorizontalBorderTexture;
			vTexture = altVerticalBorderTexture;
		}

		topBorder = new PhotoSprite(0, 0, imageSprite.getWidth(), borderWidth,
				hTexture, vertexManager);

		bottomBorder = new PhotoSprite(0, imageSprite.getHeight()
				- borderWidth, imageSprite.getWidth(), borderWidth, hTexture,
				vertexManager);

		leftBorder = new PhotoSprite(0, 0, sideBorderWidth,
				imageSprite.getHeight(), vTexture, vertexManager);
		rightBorder = new PhotoSprite(imageSprite.getWidth()
				- sideBorderWidth, 0, sideBorderWidth, imageSprite.getHeight(),
				vTexture, vertexManager);

		imageSprite.attachChild(topBorder);
		imageSprite.attachChild(bottomBorder);
		imageSprite.attachChild(leftBorder);
		imageSprite.attachChild(rightBorder);
		
		// Styles 2 and 4 flip the right and bottom strips on both axes, which turns them half a
		// turn relative to the top and left strips.
		if (styleIndex == 2 || styleIndex == 4){
			rightBorder.setFlippedHorizontal(true);
			rightBorder.setFlippedVertical(true);
			bottomBorder.setFlippedHorizontal(true);
			bottomBorder.setFlippedVertical(true);
			
			if (styleIndex == 4){
				//calc width, height corner
				float cornerWidthHeight = borderWidth / horizontalBorderTexture.getHeight() * cornerTexture.getHeight();
				topLeftCorner = new PhotoSprite(0, 0, cornerWidthHeight, cornerWidthHeight, cornerTexture, vertexManager);
				topRightCorner = new PhotoSprite(imageSprite.getWidth() - cornerWidthHeight, 0, cornerWidthHeight, cornerWidthHeight, cornerTexture, vertexManager);
				bottomLeftCorner = new PhotoSprite(0, imageSprite.getHeight() - cornerWidthHeight, cornerWidthHeight, cornerWidthHeight, cornerTexture, vertexManager);
				bottomRightCorner = new PhotoSprite(imageSprite.getWidth() - cornerWidthHeight, imageSprite.getHeight() - cornerWidthHeight, cornerWidthHeight, cornerWidthHeight, cornerTexture, vertexManager);
				// One corner texture is mirrored into each of the four corners.
				topRightCorner.setFlippedHorizontal(true);
				bottomLeftCorner.setFlippedVertical(true);
				bottomRightCorner.setFlippedHorizontal(true);
				bottomRightCorner.setFlippedVertical(true);
				imageSprite.attachChild(topLeftCorner);
				imageSprite.attachChild(topRightCorner);
				imageSprite.attachChild(bottomLeftCorner);
				imageSprite.attachChild(bottomRightCorner);
				borderSprites.add(topLeftCorner);
				borderSprites.add(topRightCorner);
				borderSprites.add(bottomLeftCorner);
				borderSprites.add(bottomRightCorner);
			}
		}
		else if (styleIndex == 3){
			leftBorder.setFlippedVertical(true);
			bottomBorder.setFlippedHorizontal(true);
			bottomBorder.setFlippedVertical(true);
			rightBorder.setFlippedHorizontal(true);
		}

		borderSprites.add(topBorder);
		borderSprites.add(bottomBorder);
		borderSprites.add(leftBorder);
		borderSprites.add(rightBorder);

		for (int i = 0; i < borderSprites.size(); ++i) {

			borderSprites.get(i).setColor(Color.red(selectedColor) / 255.0f,
					Color.green(selectedColor) / 255.0f,
					Color.blue(selectedColor) / 255.0f, 1);
		}
		
		// Converts the width back to a slider percent. Example: width 8 with maximum 100 gives 8.
		activity.getBlurController().setProgress((int)(borderWidth/ maxBorderWidth * 100));

		isApplyingStyle = false;
	}

	/**
	 * Shows the color picker for the borders.
	 *
	 * @param context the context
	 */
	public void showColorPicker(Context context) {

		// The dialog is created only once, with its start color read from the first border sprite,
		// so borders must exist on the first call.
		if (colorPicker == null) {
			colorPicker = new ColorPickerDialog(context,
					borderSprites.get(0).getColor().toArgb());

			colorPicker.setAlphaSliderVisible(true);

			colorPicker.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {

				@Override
				public void onColorChanged(int color) {
					
					// Stored so later restyles reuse the chosen color. Alpha is always forced to
					// 1.
					selectedColor = color;
					for (int i = 0; i < borderSprites.size(); ++i) {
						borderSprites
								.get(i)
								.setColor(
										Color.red(color) / 255.0f,
										Color.green(color) / 255.0f,
										Color.blue(color) / 255.0f, 1);
					}
				}
			});
		}

		colorPicker.show();
	}
	
	/**
	 * Sets the source bitmap.
	 *
	 * @param bitmap the new source bitmap
	 */
	public synchronized void setSourceBitmap(Bitmap bitmap) {
		this.sourceBitmap = bitmap;

		// Both image and blur textures are registered here by createTextureRegion, so every
		// texture of the previous image is unloaded.
		for (int i = 0; i < bitmapTextures.size(); ++i) {
			bitmapTextures.get(i).release();
		}
		bitmapTextures.clear();

		if (imageSprite != null) {
			activity.removeSprite(imageSprite);
			imageSprite = null;
		}
		imageTexture = createTextureRegion(bitmap);

		// The background is rebuilt synchronously at level 1 before the image sprite exists.
		setBlurLevelAsync(BlurLevel.LEVEL_1, false);

		// The image fits inside the layer, by width first and by height if it is too tall.
		// Example: layer 800x600 and bitmap 1000x1000 give h 800, so h becomes 600 and w 600.
		float w = getLayerWidth();
		float h = (sourceBitmap.getHeight() * w) / sourceBitmap.getWidth();

		if (h > getLayerHeight()) {

			h = getLayerHeight();

			w = (sourceBitmap.getWidth() * h) / sourceBitmap.getHeight();
		}

		imageSprite = new PhotoSprite(getLayerWidth() * 0.5f
				- w * 0.5f,
				getLayerHeight() * 0.5f - h * 0.5f, w, h,
				imageTexture, vertexManager);

		imageSprite.setPivotX(0);
		imageSprite.setAlpha(0.7f);
		// Reapplies the current border style. Index 0 means no border and returns at once.
		applyBorderStyle(borderStyleIndex);
		
		imageSprite.addModifier(new AlphaModifier(0.3F, 0.0F,
				1.0f));


		// Keeps the image above the blurred background, which sits at z 0.
		imageSprite.setZIndex(1);
		
		attachSprite(imageSprite);
	}

	/**
	 * Load image.
	 *
	 * @param imageUri the image uri
	 * @param asynch the asynch
	 */
	public void loadImage(final Uri imageUri, final boolean asynch) {
	
		// In async mode the spinner is shown, decoding and setup run in doInBackground, and the
		// spinner is hidden in onPostExecute.
		if (asynch) {
			AppHelper.getInstance().show(activity);

			AppHelper.getInstance().execute(new TaskCallback() {

				@Override
				public void doInBackground(boolean cancelled) {

					Bitmap bitmap = decodeBitmap(imageUri);

					if (bitmap != null) {
						setSourceBitmap(bitmap);
						setTint(EngineColor.DEFAULT);
					}
				}

				@Override
				public void onPostExecute() {
					if (asynch) {
						 AppHelper.getInstance().hide();
					}
				}
			});
		} else {
			Bitmap bitmap = decodeBitmap(imageUri);

			if (bitmap != null) {
				setSourceBitmap(bitmap);
				setTint(EngineColor.DEFAULT);
			}
		}
	}

	/**
	 * Apply blur level.
	 *
	 * @param level the level
	 */
	public void applyBlurLevel(BlurLevel level) {
		Bitmap blurBitmap = null;

		if (blurredSprite != null) {
			
			activity.removeSprite(blurredSprite);
			blurredSprite = null;
		}
		
		// The third argument rises with the level: 20, 40, 50, 60 and 80.
		if (level == BlurLevel.LEVEL_1) {

			blurBitmap = BlurHelper.blur(sourceBitmap, BLUR_RATIO, 20);
		} else if (level == BlurLevel.LEVEL_2) {

			blurBitmap = BlurHelper.blur(sourceBitmap, BLUR_RATIO, 40);
		} else if (level == BlurLevel.LEVEL_3) {

			blurBitmap = BlurHelper.blur(sourceBitmap, BLUR_RATIO, 50);
		} else if (level == BlurLevel.LEVEL_4) {

			blurBitmap = BlurHelper.blur(sourceBitmap, BLUR_RATIO, 60);
		} else if (level == BlurLevel.LEVEL_5) {

			blurBitmap = BlurHelper.blur(sourceBitmap, BLUR_RATIO, 80);
		}

		// bitmapTextures holds the image's texture, then the blurred one: the earlier blurred
		// texture is unloaded before the next is made.
		if (bitmapTextures.size() > 1) {
			bitmapTextures.remove(1).release();
		}
		blurredTexture = createTextureRegion(blurBitmap);

		// Unlike the image, the blurred copy covers the layer: height is raised to at least the
		// layer height and the overflow is cropped. Example: layer 800x600 and bitmap 1000x500
		// give h 400, raised to 600, so w is 1200.
		float w = getLayerWidth();
		float h = (blurredTexture.getHeight() * w) / blurredTexture.getWidth();

		if (h < getLayerHeight()) {

			h = getLayerHeight();

			w = (blurredTexture.getWidth() * h) / blurredTexture.getHeight();
		}

		blurredSprite = new PhotoSprite(getLayerWidth() * 0.5f
				- w * 0.5f, getLayerHeight() * 0.5f - h * 0.5f, w, h,
				blurredTexture, vertexManager);

		blurredSprite.setZIndex(0);
		
		attachSprite(blurredSprite);

		// Re-sorts by z-index, so the image stays above the newer blurred background.
		sortChildren();
		
	}

	/**
	 * Sets the blur level async.
	 *
	 * @param level the level
	 * @param asynch the asynch
	 */
	public void setBlurLevelAsync(final BlurLevel level,
			final boolean asynch) {

		if (asynch) {
			AppHelper.getInstance().show(activity);

			AppHelper.getInstance().execute(new TaskCallback() {

				@Override
				public void doInBackground(boolean cancelled) {
					
					applyBlurLevel(level);

				}

				@Override
				public void onPostExecute() {
					if (asynch) {
						AppHelper.getInstance().hide();

					}
				}

			});
		} else {
			applyBlurLevel(level);
		}
	}

	/**
	 * Handles a scene touch. Touches before the image has loaded are declined.
	 *
	 * @param evt the touch event
	 * @param touchX the touch x
	 * @param touchY the touch y
	 * @return true if touch is handled
	 */
	@Override
	public boolean onTouchEvent(TouchEvent evt, float touchX, float touchY) {
		return imageSprite != null && handleTouch(evt, touchX, touchY);
	}

	/**
	 * Finger distance.
	 * 
	 * @return the float
	 */
	public float fingerDistance() {
		return (float) Math.sqrt((touchX1 - touchX2) * (touchX1 - touchX2)
				+ (touchY1 - touchY2) * (touchY1 - touchY2));
	}

	/**
	 * Creates the texture region.
	 *
	 * @param bitmap the bitmap
	 * @return the texture region
	 */
	PhotoTexture createTextureRegion(Bitmap bitmap) {
		
		// The texture matches the bitmap size and is tracked in bitmapTextures, so the next
		// setSourceBitmap unloads it.
		BitmapTexture bt = new BitmapTexture(
				activity.getVertexBufferObjectManager(), bitmap.getWidth(),
				bitmap.getHeight(), PixelFormat.RGBA_8888,
				TextureOptions.DEFAULT);
		
		TextureRegion tr = TextureFactory.createRegion(bt,
				createTextureSource(bitmap.getWidth(), bitmap.getHeight(), bitmap), 0, 0);

		bt.load();
		bitmapTextures.add(bt);
		return tr;
	}

	/**
	 * Sets the border width.
	 *
	 * @param percent the new border width
	 */
	public synchronized void setBorderWidth(int percent) {
		
		// Top, bottom and side strips share one width. Example: step 1 and percent 20 give 20.
		sideBorderWidth = borderStep * percent;
		borderWidth = sideBorderWidth;
		
		if (topBorder != null) {
			topBorder.setHeight(borderWidth);
		}
		if (bottomBorder != null) {
			bottomBorder.setHeight(borderWidth);
			// The bottom strip is moved so it stays flush with the lower edge after resizing. The
			// right strip and the corners are handled the same way.
			bottomBorder.setY(imageSprite.getHeight()
					- bottomBorder.getHeight());
		}

		if (leftBorder != null) {
			leftBorder.setWidth(sideBorderWidth);
		}
		if (rightBorder != null) {
			rightBorder.setWidth(sideBorderWidth);
			rightBorder.setX(imageSprite.getWidth()
					- rightBorder.getWidth());
		}
		float cornerWidthHeight = borderWidth / horizontalBorderTexture.getHeight() * cornerTexture.getHeight();
		
		if (topLeftCorner != null){
			topLeftCorner.setWidth(cornerWidthHeight);
			topLeftCorner.setHeight(cornerWidthHeight);
		}
		if (topRightCorner != null){
			topRightCorner.setWidth(cornerWidthHeight);
			topRightCorner.setHeight(cornerWidthHeight);
			topRightCorner.setX(imageSprite.getWidth() - topRightCorner.getWidth());
		}
		if (bottomLeftCorner != null){
			bottomLeftCorner.setWidth(cornerWidthHeight);
			bottomLeftCorner.setHeight(cornerWidthHeight);
			bottomLeftCorner.setY(imageSprite.getHeight() - bottomLeftCorner.getHeight());
		}
		
		if (bottomRightCorner != null){
			bottomRightCorner.setWidth(cornerWidthHeight);
			bottomRightCorner.setHeight(cornerWidthHeight);
			bottomRightCorner.setY(imageSprite.getHeight() - bottomRightCorner.getHeight());
			bottomRightCorner.setX(imageSprite.getWidth() - bottomRightCorner.getWidth());
		}
	}

	/** The touch positions of both fingers. */
	float touchX1 = 0, touchY1, touchX2, touchY2;

	/** The last drag position. */
	volatile float lastTouchX = 0, lastTouchY = 0;
	
	/** The gesture mode: 0 none, 1 drag, 2 pinch. */
	private int gestureMode = 0;
	
	/** The current angle. */
	private float currentAngle = 0.0f;
	
	/** The start distance. */
	private float startDistance = 1.0f;
	
	/** The border style index. */
	private volatile int borderStyleIndex = 0;
	
	/** The tint color. */
	private volatile EngineColor tintColor;
	/**
	 * Handle touch.
	 *
	 * @param event the event
	 * @param touchX the touch x
	 * @param touchY the touch y
	 * @return true if touch is handled
	 */
	boolean handleTouch(TouchEvent event, final float touchX, final float touchY) {
		if (event.isActionDown()) {
			isTouchingImage = true;
			
			// Pointer 0 starts a drag and snapshots the scale that a later pinch is measured
			// against.
			if (event.getPointerId() == 0) {

				gestureMode = 1;
				fingerPositions = null;
				this.touchX1 = touchX;
				this.touchY1 = touchY;
				lastTouchX = touchX;
				lastTouchY = touchY;
				startScaleX = imageSprite.getScaleX();
				startScaleY = imageSprite.getScaleY();

			} else if (event.getPointerId() == 1) {

				this.touchX2 = touchX;
				this.touchY2 = touchY;
				startDistance = fingerDistance();

				// A pinch starts only when the fingers are more than 10 apart. Otherwise the drag
				// mode stays.
				if (startDistance > 10) {
					gestureMode = 2;
				}

				// A non-null array marks a two-finger gesture. Rotation is applied only then.
				fingerPositions = new float[4];
				fingerPositions[0] = this.touchX1;
				fingerPositions[1] = this.touchX2;
				fingerPositions[2] = this.touchY1;
				fingerPositions[3] = this.touchY2;

				startAngle = fingerAngle();
				startRotation = imageSprite.getRotation();
			}
		}

		else if (event.isActionUp()) {

			if (event.getPointerId() == 0) {
				gestureMode = 0;
				fingerPositions = null;
			} else if (event.getPointerId() == 1) {
				gestureMode = 0;
				fingerPositions = null;
			}
			// Returns false on release, so the release is reported as unhandled.
			isTouchingImage = false;
			return false;
		}

		else if (event.isActionMove()) {

			if (event.getPointerId() == 0) {
				this.touchX1 = touchX;
				this.touchY1 = touchY;
			} else if (event.getPointerId() == 1) {
				this.touchX2 = touchX;
				this.touchY2 = touchY;
			}

			if (gestureMode == 1) {
				float dragX = touchX - lastTouchX;
				float dragY = touchY - lastTouchY;

				// The drag is incremental: each move adds its offset from the previous move.
				lastTouchX = touchX;
				lastTouchY = touchY;

				imageSprite.setPosition(dragX + imageSprite.getX(), dragY
						+ imageSprite.getY());
				
			} else if (gestureMode == 2) {

				// Scale is measured against the snapshot taken when pointer 0 went down and the
				// distance when pointer 1 went down. Example: scale 1 with the distance going from
				// 100 to 150 gives 1.5. The step is multiplied when the start scale is above 5, 8
				// or 15.
				float endDistance = fingerDistance();
				if (endDistance > 10) {
					float difDistance = 0;
					float newScaleX = 0, newScaleY = 0;
					// zoom in
					if (endDistance / startDistance > 1) {
						difDistance = endDistance / startDistance - 1;
						if (startScaleX > 15 || startScaleY > 15){
							difDistance *= 50;
						}
						else if (startScaleX > 8 || startScaleY > 8){
							difDistance *= 5;
						}
						else if (startScaleX > 5 || startScaleY > 5){
							difDistance *= 3;
						}
						newScaleX = startScaleX + difDistance;
						newScaleY = startScaleY + difDistance;
					}
					// zoom out
					else if (endDistance / startDistance < 1) {
						difDistance = 1 - endDistance / startDistance;
						if (startScaleX > 8 || startScaleY > 8){
							difDistance *= 5;
						}
						else if (startScaleX > 5 || startScaleY > 5){
							difDistance *= 3;
						}
						newScaleX = startScaleX - difDistance;
						newScaleY = startScaleY - difDistance;
						
					}

					// A new scale at or below 0.10 is not applied, so the sprite keeps its last
					// scale. Above that, the scale is capped at 5.0.
					if (newScaleX > 0.10f) {
						if (newScaleX < 0.10f) {
							newScaleX = 0.10f;
						}
						if (newScaleX > 5.0f) {
							newScaleX = 5.0f;
						}
						
						imageSprite.setScaleX(newScaleX);
					}

					if (newScaleY > 0.10f) {
						if (newScaleY < 0.10f) {
							newScaleY = 0.10f;
						}
						if (newScaleY > 5.0f) {
							newScaleY = 5.0f;
						}
						imageSprite.setScaleY(newScaleY);
					}
				}

				if (fingerPositions != null) {
					currentAngle = fingerAngle();

					// Rotation is the start rotation plus how far the finger line has turned since
					// the pinch began.
					imageSprite.setRotation(currentAngle - startAngle
							+ startRotation);

				}
			}
		}

		return true;
	}

	/**
	 * Finger angle.
	 * 
	 * @return the float
	 */
	public float fingerAngle() {
		// The angle of the line from finger 2 to finger 1, in degrees from -180 to 180. Only
		// differences of this angle are used.
		double deltaY = touchY1 - touchY2;
		double deltaX = touchX1 - touchX2;
		double radians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Scale bitmap to fit.
	 *
	 * @param fromBitmap the from bitmap
	 * @return the bitmap
	 */
	public Bitmap scaleBitmapToFit(Bitmap fromBitmap) {
		int targetSize = base.libs.andengine.ScreenConfig.width;

		// only bitmaps wider than 1.5 times the target size are rescaled
		if (fromBitmap.getWidth() <= targetSize * 1.5f) {
			return fromBitmap;
		}

		// Example: target 1000 and a 2000x1500 bitmap give ratio 0.5 and 1000x750.
		float ratio = (float) targetSize / (float) fromBitmap.getWidth();
		int scaleHeight = (int) (fromBitmap.getHeight() * ratio);
		int scaleWidth = targetSize;

		if (fromBitmap.getWidth() > targetSize) {
			fromBitmap = Bitmap.createScaledBitmap(fromBitmap, scaleWidth,
					scaleHeight, true);
		} else if (fromBitmap.getWidth() < targetSize / 8) {

			scaleWidth = base.libs.andengine.ScreenConfig.width / 8;
			ratio = (float) scaleWidth / (float) fromBitmap.getWidth();
			scaleHeight = (int) (fromBitmap.getHeight() * ratio);
			fromBitmap = Bitmap.createScaledBitmap(fromBitmap, scaleWidth,
					scaleHeight, true);
		}

		return fromBitmap;
	}

	/**
	 * Sets the border style.
	 *
	 * @param index the new border style
	 */
	public void setBorderStyle(int index) {
		
		// Style 5 opens the color picker, and only while borders exist. borderStyleIndex is left
		// unchanged.
		if (index == 5) {
			
			if (borderSprites.size() != 0){
				AppHelper.getInstance().runOnUi(new Runnable() {

					@Override
					public void run() {

						showColorPicker(activity);
					}
				});
			}
		} else if (index == 0){
			
			borderStyleIndex = index;
			clearBorders();
		}
		else if (borderStyleIndex != index){
			borderStyleIndex = index;
			applyBorderStyle(index);
		}
	}

	/**
	 * Clear borders.
	 */
	synchronized void clearBorders() {
		if (borderSprites != null) {
			while (borderSprites.size() != 0) {

				// Each sprite leaves the list and the scene one at a time. Fields such as
				// topBorder still hold their last sprites.
				PhotoSprite borderSprite = borderSprites.get(0);
				borderSprites.remove(0);
				activity.removeSprite(borderSprite);

			}

			borderSprites.clear();
		}
	}
}
