/*
 * Holds user stickers in an inner container sized to the photo, and lets the user move,
 * pinch-scale and rotate the active sticker. addItem puts the newly added sticker under a
 * selection border and a delete button that is attached as its child. Tapping the delete button
 * removes the selected sticker, releases its texture and tells the tool listener. Sticker gestures
 * are skipped while PhotoLayer.touchActive is set. When a gesture ends, this layer turns
 * PhotoLayer.touchEnabled back on. The delete button must be loaded and created before addItem,
 * updateDeleteButtonScale or clearSelection are used.
 */
package editor.panel;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;

import editor.callbacks.ButtonListener;
import editor.element.TouchableElement;
import sprite.PhotoSprite;
import input.TouchEvent;
import editor.callbacks.LayerListener;
import atlas.BitmapTexture;
import regions.PhotoTexture;
import engine.GameContext;
import colors.EngineColor;
import base.libs.andengine.ScreenConfig;
import util.Logger;

import java.util.HashMap;

public class StickerLayer extends TouchLayer implements ButtonListener, AlphaAdjustable {
    /**
     * Maps a sticker's tag to its texture, so deleteSelectedItem can release the texture once the
     * sticker is gone.
     */
    private HashMap<String, BitmapTexture> itemMap = new HashMap<String, BitmapTexture>();
    private String selectedTag = "";
    /**
     * Created at alpha 0 and not attached in the constructor; addItem points it at the new item.
     */
    private SelectionBorder border;
    public TouchLayer itemContainer;
    /**
     * The sticker that delete and alpha changes act on. It stays set after a gesture ends and is
     * cleared only by clearSelection.
     */
    private TapSprite selectedItem;
    /**
     * The sticker that gestures move. handleItemTouch clears it on release, so later gestures do
     * nothing until addItem sets it again.
     */
    private TapSprite activeItem;
    private LayerListener toolListener;
    private TouchableElement deleteButton;
    private PhotoTexture deleteTexture;


    public StickerLayer(EditorActivity editorActivity, final float xPosition, final float yPosition, final float width, final float height, final GameContext engine) {
        super(editorActivity, xPosition, yPosition, width, height, engine);
        setColor(EngineColor.STICKER_BACKGROUND);
        border = new SelectionBorder(0, 0, 10, 10, engine);
        border.setAlpha(0.0f);
        // Stickers are attached to this inner layer, not to the outer one, so fitContainer can
        // resize and centre it over the photo area.
        itemContainer = new TouchLayer(editorActivity, 0, 0, getWidth(), getHeight(), engine) {
        };
        itemContainer.setColor(EngineColor.STICKER_BACKGROUND);
        attachChild(itemContainer);

        editorActivity.getScene().registerTouchArea(this);
    }

    private void waitForChildren() {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {

        }
    }

    @Override
    public PhotoSprite onButtonDown(PhotoSprite button) {
        return null;
    }

    /**
     * Takes a percentage: 75 gives alpha 0.75. Nothing happens when no sticker is selected.
     */
    public void setSelectedAlpha(int alpha) {
        if (selectedItem != null) {
            selectedItem.setAlpha(alpha / 100.0f);
        }
    }

    /**
     * Makes the item the active and selected sticker. It is detached first so it has only one
     * parent, and unregistered before registering so the scene holds at most one touch-area entry
     * for it. The delete button is moved onto the item at local (0,0) as its child, so it follows
     * the item's movement. The position argument is not used. deleteButton must already exist.
     */
    public void addItem(TapSprite item, int position) {
        item.detach();
        refreshLayer();
        itemContainer.attachChild(item);
        activity.getScene().unregisterTouchArea(item);
        activity.getScene().registerTouchArea(item);
        border.detach();
        border.setTarget(item);
        deleteButton.detach();
        deleteButton.setPosition(0, 0);
        deleteButton.setAlpha(1.0f);
        item.attachChild(deleteButton);
        activity.getScene().unregisterTouchArea(deleteButton);
        activity.getScene().registerTouchArea(deleteButton);

        activeItem = item;
        selectedItem = item;
        updateDeleteButtonScale();
    }

    public void setToolListener(LayerListener toolListener) {
        this.toolListener = toolListener;
    }

    /**
     * Sizes the sticker container to the photo's scaled size, capped at the size of the activity's
     * layer, and centres it in this layer. When the scaled height is zero, the base size is used
     * instead.
     */
    public void fitContainer(PhotoSprite photoSprite, boolean fake) {
        float scaledHeight = photoSprite.getScaledHeight();
        float scaledWidth = photoSprite.getScaledWidth();

        if (scaledHeight > activity.getLayer().getHeight()) {
            scaledHeight = activity.getLayer().getHeight();
        }

        if (scaledWidth > activity.getLayer().getWidth()) {
            scaledWidth = activity.getLayer().getWidth();
        }

        if (scaledHeight == 0 & scaledHeight == 0) {
            scaledHeight = photoSprite.getBaseHeight();
            scaledWidth = photoSprite.getBaseWidth();
        }

        itemContainer.setWidth(scaledWidth);
        itemContainer.setHeight(scaledHeight);
        itemContainer.setPosition(getWidth() / 2 - itemContainer.getWidth() / 2, getHeight() / 2 - itemContainer.getHeight() / 2);

        if (fake) {
            waitForChildren();
        }
    }

    @Override
    public boolean onTouchEvent(TouchEvent touchEvent, float localX, float localY) {
        return handleItemTouch(touchEvent, localX, localY);
    }

    @Override
    public PhotoSprite onButtonUp(PhotoSprite shape) {
        return null;
    }

    /**
     * Gesture handling for the active sticker, with the same drag, pinch-scale and rotation
     * arithmetic as PhotoLayer.handleFrameTouch. Nothing happens without an active item or while
     * the photo layer holds a gesture; in that case touchEnabled is turned back on and false is
     * returned. Releasing either finger ends the gesture, clears activeItem and re-enables photo
     * touches.
     */
    boolean handleItemTouch(TouchEvent touchEvent, float localX, float localY) {
        if (activeItem != null && !PhotoLayer.touchActive) {
            if (touchEvent.isActionDown()) {
                // touch mode: 0 none, 1 drag, 2 pinch
                if (touchEvent.getPointerId() == 0) {
                    touchMode = 1;
                    startPoints = null;

                    downX = localX;
                    downY = localY;
                    lastX = localX;
                    lastY = localY;

                    startScaleX = activeItem.getScaleX();
                    startScaleY = activeItem.getScaleY();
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
                    startRotation = activeItem.getRotation();
                }
            } else if (touchEvent.isActionUp()) {
                if (touchEvent.getPointerId() == 0) {
                    touchMode = 0;

                    startPoints = null;
                } else if (touchEvent.getPointerId() == 1) {
                    touchMode = 0;

                    startPoints = null;
                }
                // Only the active item is cleared; selectedItem stays, so the delete button and
                // alpha control still refer to this sticker.
                activeItem = null;
                PhotoLayer.touchEnabled = true;
                return false;
            } else if (touchEvent.isActionMove()) {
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

                    // Each move adds the step since the last event, so lastX and lastY are updated
                    // first.
                    px = activeItem.getX() + deltaX;
                    py = activeItem.getY() + deltaY;

                    activeItem.setPosition(px, py);
                } else if (touchMode == 2) {
                    float currentDistance = getPinchDistance();

                    if (currentDistance > 10) {
                        // Example: pinch distance from 100 to 200 at start scale 1 gives 2; from
                        // 100 to 50 gives 0.5. Results of 0.1 or below leave that axis unchanged,
                        // and results above 5 are capped at 5.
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

                            activeItem.setScaleX(newScaleX);
                            // The delete button's scale is recomputed after every scale change so
                            // it keeps the same on-screen size.
                            updateDeleteButtonScale();
                        }

                        if (newScaleY > 0.1f) {
                            if (newScaleY < 0.1f) {
                                newScaleY = 0.1f;
                            }

                            if (newScaleY > 5.0f) {
                                newScaleY = 5.0f;
                            }
                            activeItem.setScaleY(newScaleY);
                            updateDeleteButtonScale();
                        }
                    }

                    if (startPoints != null) {
                        currentAngle = getPinchAngle();
                        float angle = currentAngle - startAngle;
                        activeItem.setRotation(startRotation + angle);
                    }

                }
            }
            return true;
        } else {
            PhotoLayer.touchEnabled = true;
        }
        return false;
    }

    @Override
    public PhotoSprite onButtonMove(PhotoSprite shape) {
        return null;
    }

    public void loadDeleteButton() {
        // Must run before createDeleteButton, which reads this texture's size; the texture is
        // requested at 128 by 128.
        deleteTexture = activity.loadTexture("button/", "btnDelete.png", 128, 128, textureOptions);
    }

    /**
     * The delete button registers this layer as its listener, so a tap on it removes the selected
     * sticker and then notifies the tool listener.
     */
    @Override
    public PhotoSprite onButtonClick(PhotoSprite shape) {
        Logger.logError("deleted item");
        deleteSelectedItem();
        if (toolListener != null)
            toolListener.onStickerDeleted();
        return null;
    }

    /**
     * The button is one fifteenth of the screen width wide, and its height keeps the texture's
     * aspect ratio; a 128x128 texture gives a square of 72 on a 1080-pixel screen. The tag -1000
     * marks it apart from sticker items.
     */
    public void createDeleteButton() {
        float deleteBtnSize = ScreenConfig.width / 15;
        deleteButton = new TouchableElement(0, 0, deleteBtnSize, (deleteBtnSize * deleteTexture.getHeight()) / deleteTexture.getWidth(), deleteTexture, vertexBufferManager);
        deleteButton.setListener(this);
        deleteButton.setTag(Integer.valueOf(-1000));
    }

    @Override
    public PhotoSprite onButtonCancel(PhotoSprite shape) {
        return null;
    }

    /**
     * Sets the button's scale to the inverse of the item's scale. The button is a child of the
     * item, so the two scales multiply out: an item at scale 2 gives the button 0.5, and the
     * button stays at its created size on screen. A non-null deleteButton requires selectedItem to
     * be non-null too.
     */
    public void updateDeleteButtonScale() {
        if (deleteButton != null) {
            deleteButton.setScale(selectedItem.getBaseWidth() / selectedItem.getScaledWidth());
        }
    }

    /**
     * Removes the selected sticker from its parent, the scene's touch areas and the activity. It
     * then releases the texture stored under the sticker's tag and drops the selection. It is
     * synchronized so two calls cannot release the same texture twice, and it does nothing when no
     * sticker is selected.
     */
    synchronized void deleteSelectedItem() {
        if (selectedItem != null) {
            EditorActivity.readyToExit = false;
            String tag = (String) selectedItem.getTag();
            selectedItem.detach();
            activity.getScene().unregisterTouchArea(selectedItem);
            activity.removeSprite(selectedItem);
            BitmapTexture texture = itemMap.get(tag);
            if (texture != null) {
                texture.release();
            }
            itemMap.remove(tag);
            clearSelection();
        }
    }

    /**
     * Takes the delete button and border off the current sticker and unregisters the button's
     * touch area. deleteButton must already have been created.
     */
    public void clearSelection() {
        deleteButton.detach();
        activity.getScene().unregisterTouchArea(deleteButton);
        border.detach();
        activeItem = null;
        selectedItem = null;
    }

    /**
     * Always detaches index 0 until the container is empty. The selection fields and the stickers'
     * touch areas are not cleared here.
     */
    public void clearItems() {
        border.detach();
        while (itemContainer.getChildCount() != 0) {
            itemContainer.getChild(0).detach();
        }
    }


    /**
     * Returns the selected sticker's alpha as a truncated percentage, e.g. 0.75 gives 75, or -1
     * when nothing is selected.
     */
    public int getSelectedAlphaPercent() {
        if (selectedItem != null)
            return (int) (selectedItem.getAlpha() * 100.0f);
        return -1;
    }
}
