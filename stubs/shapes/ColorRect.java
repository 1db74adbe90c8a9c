/*
 * Keeps geometry only: the context is ignored, onTouchEvent always declines, and contains tests
 * the sceneToLocal point against 0..width and 0..height.
 */
package shapes;

import engine.GameContext;
import engine.SceneNode;
import input.TouchEvent;
import scene.TouchArea;

/**
 * Stand-in for the 2D engine's filled rectangle: a node with a size (the size given at
 * construction is kept as the base size), scaled and rotated about its centre, that can be
 * registered as a touch area. Nothing is drawn.
 */
public class ColorRect extends SceneNode implements TouchArea {
    private float width, height;
    private final float baseWidth, baseHeight;

    public ColorRect(float x, float y, float width, float height, GameContext context) {
        super(x, y);
        this.width = width;
        this.height = height;
        this.baseWidth = width;
        this.baseHeight = height;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public void setWidth(float width) { this.width = width; }
    public void setHeight(float height) { this.height = height; }
    public float getScaledWidth() { return width * getScaleX(); }
    public float getScaledHeight() { return height * getScaleY(); }
    public float getBaseWidth() { return baseWidth; }
    public float getBaseHeight() { return baseHeight; }

    @Override
    protected float getPivotX() { return width / 2; }

    @Override
    protected float getPivotY() { return height / 2; }

    /** Whether a scene point falls inside this rectangle. */
    public boolean contains(float sceneX, float sceneY) {
        float[] p = sceneToLocal(sceneX, sceneY);
        return p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
    }

    @Override
    public boolean onTouchEvent(TouchEvent event, float localX, float localY) {
        return false;
    }
}
