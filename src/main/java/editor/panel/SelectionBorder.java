/*
 * Outlines a selected sticker: setTarget fits the rectangle to the item and attaches it as the
 * item's child.
 */
package editor.panel;

import engine.GameContext;
import shapes.ColorRect;
import sprite.PhotoSprite;

/**
 * Selection border of a sticker item: attached to the item as a child and sized to it.
 */
public class SelectionBorder extends ColorRect {

    public SelectionBorder(float x, float y, float width, float height, GameContext ctx) {
        super(x, y, width, height, ctx);
    }

    public void setTarget(PhotoSprite target) {
        // Child positions are relative to the parent, so (0, 0) is the target's own corner.
        setPosition(0, 0);
        setWidth(target.getWidth());
        setHeight(target.getHeight());
        target.attachChild(this);
    }
}
