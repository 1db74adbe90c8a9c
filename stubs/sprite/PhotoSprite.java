/*
 * The region is ignored and flips are only stored. A NaN pivotX means the centre, width / 2.
 */
package sprite;

import engine.GameContext;
import regions.PhotoTexture;
import shapes.ColorRect;

/**
 * Stand-in for the 2D engine's sprite: a rectangle showing a texture region, tinted by its colour,
 * with flips and a movable horizontal pivot. Region and context may be null. Nothing is drawn.
 */
public class PhotoSprite extends ColorRect {
    private boolean flippedHorizontal, flippedVertical;
    private float pivotX = Float.NaN;

    public PhotoSprite(float x, float y, float width, float height, PhotoTexture region, GameContext context) {
        super(x, y, width, height, context);
    }

    public void setFlippedHorizontal(boolean flipped) { flippedHorizontal = flipped; }
    public boolean isFlippedHorizontal() { return flippedHorizontal; }
    public void setFlippedVertical(boolean flipped) { flippedVertical = flipped; }
    public boolean isFlippedVertical() { return flippedVertical; }

    public void setPivotX(float pivotX) { this.pivotX = pivotX; }

    @Override
    protected float getPivotX() { return Float.isNaN(pivotX) ? super.getPivotX() : pivotX; }
}
