/*
 * A sprite that, on the first touch-down while PhotoLayer.touchEnabled is set, clears that shared
 * flag and hands itself to the sticker layer and the optional secondary listener. It always
 * returns false.
 */
package editor.panel;

public class TapSprite extends sprite.PhotoSprite {

    StickerLayer tapListener;
    editor.callbacks.LayerListener secondaryListener;
    int actionType;

    @Override
    public boolean onTouchEvent(input.TouchEvent pSceneTouchEvent, final float X, final float Y) {
        // only the first tap is handled until touch is enabled again
        if(pSceneTouchEvent.isActionDown() && PhotoLayer.touchEnabled) {
            PhotoLayer.touchEnabled = false;
            tapListener.addItem(this, actionType);
            if(secondaryListener != null) secondaryListener.selectSprite(this, 2);
        }

        return false;

    }

    /**
     * Created with zero position and size and null arguments.
     */
    protected TapSprite() {
        super(0.0f, 0.0f, 0.0f, 0.0f, null, null);
    }

}
