/*
 * Drives press-and-hold scaling and rotation of a PhotoSprite. ACTION_DOWN registers a repeating
 * task with the activity's engine that changes the sprite on each repeat, and ACTION_UP
 * unregisters it. Both methods use the same repeatTask field, so starting one drops whichever task
 * is live and only one runs at a time.
 */
package editor.panel;

import android.view.MotionEvent;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;

public class ScaleRepeatHandler {
    /**
     * The live repeating task, or null; it is shared by scaling and rotation.
     */
    timer.RepeatTask repeatTask;

    // ACTION_DOWN starts the repeating change, ACTION_UP stops it
    public void handleScale(final EditorActivity activity, final sprite.PhotoSprite sprite, final int layerKind, final int action, final float scale) {
        if(sprite == null) return;

        if(action == MotionEvent.ACTION_DOWN) {

            // Any earlier task is unregistered first so two tasks never change the sprite
            // together.
            if(repeatTask != null) {
                activity.getEngine().unregisterHandler(repeatTask);
                repeatTask = null;
            }

            if(repeatTask == null) {
                repeatTask = new timer.RepeatTask(0.01f, true, new timer.RepeatCallback() {
                    @Override
                    public void onRepeat(timer.RepeatTask pRepeatTask) {
                        // Only the exact steps 0.01f and -0.01f change the scale, kept between 0.1
                        // and 5.0. For example, 4.995 grows to 5.005 and then stops, since the
                        // check comes before the step.
                        if (sprite.getScale() < 5.0f && scale == 0.01f)
                            sprite.setScale(sprite.getScale() + scale);

                        if (sprite.getScale() > 0.1f && scale == -0.01f)
                            sprite.setScale(sprite.getScale() + scale);

                        // For layer kind 2, the sticker layer's delete button is resized after
                        // every step.
                        if(layerKind == 2)
                            activity.stickerLayer.updateDeleteButtonScale();

                    }
                });

                activity.getEngine().registerHandler(repeatTask);
            }

        }
        else if(action == MotionEvent.ACTION_UP) {
            if(repeatTask != null) {
                activity.getEngine().unregisterHandler(repeatTask);

                // On release of kind 1 in photo-editor mode, the sprite is handed to overlayLayer
                // and stickerLayer after touch focus is cleared.
                if(layerKind == 1 && activity.getPhotoType() == EditorMode.PHOTO_EDITOR) {
                    activity.getScene().clearTouchFocus();
                    activity.overlayLayer.setTarget(sprite);
                    activity.stickerLayer.fitContainer(sprite, false);
                }

                repeatTask = null;
            }

        }
    }

    public void handleRotate(final EditorActivity activity, final sprite.PhotoSprite sprite, final int layerKind, final int action, final float scale) {
        if(sprite == null) return;

        if(action == MotionEvent.ACTION_DOWN) {

            if(repeatTask != null) {
                activity.getEngine().unregisterHandler(repeatTask);
                repeatTask = null;
            }

            // Before rotating, the sprite's position is set to half its own width and height.
            sprite.setX(sprite.getWidth() / 2.0f);
            sprite.setY(sprite.getHeight() / 2.0f);

            if(repeatTask == null) {
                repeatTask = new timer.RepeatTask(0.01f, true, new timer.RepeatCallback() {
                    @Override
                    public void onRepeat(timer.RepeatTask pRepeatTask) {
                        // Each repeat adds scale to the rotation, so its sign sets the direction.
                        sprite.setRotation(sprite.getRotation() + scale);
                    }
                });

                activity.getEngine().registerHandler(repeatTask);
            }

        }
        else if(action == MotionEvent.ACTION_UP) {
            if(repeatTask != null) {
                activity.getEngine().unregisterHandler(repeatTask);
                repeatTask = null;
            }

        }
    }
}
