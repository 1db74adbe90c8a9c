package engine;

import camera.SceneCamera;
import colors.EngineColor;
import modifiers.Modifier;
import org.andengine.opengl.util.GLState;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the 2D OpenGL engine's base entity (no registry serves the engine): a scene-graph
 * node with position, scale, rotation, colour, alpha, z-index, visibility, tag, children and
 * modifiers. Nothing is rendered; each frame the engine ticks modifiers and calls onUpdate, then
 * onDraw, on every attached node. Lists tolerate changes from other threads.
 */
public class SceneNode {
    private float x, y;
    private float scaleX = 1, scaleY = 1, rotation;
    private float red = 1, green = 1, blue = 1, alpha = 1;
    private int zIndex;
    private boolean visible = true;
    private Object tag;
    private SceneNode parent;
    private final List<SceneNode> children = new CopyOnWriteArrayList<>();
    private final List<Modifier> modifiers = new CopyOnWriteArrayList<>();

    public SceneNode() {
    }

    public SceneNode(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public void setX(float x) { this.x = x; }
    public void setY(float y) { this.y = y; }
    public void setPosition(float x, float y) { this.x = x; this.y = y; }

    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public float getScale() { return scaleX; }
    public void setScaleX(float scaleX) { this.scaleX = scaleX; }
    public void setScaleY(float scaleY) { this.scaleY = scaleY; }
    public void setScale(float scale) { scaleX = scale; scaleY = scale; }

    public float getRotation() { return rotation; }
    public void setRotation(float degrees) { rotation = degrees; }

    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }

    public boolean isVisible() { return visible; }

    public void setColor(EngineColor color) { setColor(color.red, color.green, color.blue, color.alpha); }

    public void setColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public EngineColor getColor() { return new EngineColor(red, green, blue, alpha); }

    public void setZIndex(int zIndex) { this.zIndex = zIndex; }

    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }

    public void attachChild(SceneNode child) {
        child.detach();
        child.parent = this;
        children.add(child);
    }

    public void detach() {
        SceneNode p = parent;
        if (p != null) {
            p.children.remove(this);
            parent = null;
        }
    }

    public void clearChildren() {
        for (SceneNode child : children) {
            child.detach();
        }
    }

    public int getChildCount() { return children.size(); }

    public SceneNode getChild(int index) { return children.get(index); }

    /** Stable sort by z-index; later children draw above earlier ones. */
    public void sortChildren() {
        children.sort(Comparator.comparingInt(c -> c.zIndex));
    }

    public void addModifier(Modifier modifier) { modifiers.add(modifier); }

    protected void onDraw(GLState glState, SceneCamera camera) {
    }

    protected void onUpdate(float secondsElapsed) {
    }

    /** Engine side: ticks this node's modifiers and onUpdate, then its children's. */
    public void onManagedUpdate(float secondsElapsed) {
        for (Modifier modifier : modifiers) {
            if (modifier.onUpdate(this, secondsElapsed)) {
                modifiers.remove(modifier);
            }
        }
        onUpdate(secondsElapsed);
        for (SceneNode child : children) {
            child.onManagedUpdate(secondsElapsed);
        }
    }

    /** Engine side: calls onDraw on this visible node, then on its children. */
    public void onManagedDraw(GLState glState, SceneCamera camera) {
        if (visible) {
            onDraw(glState, camera);
            for (SceneNode child : children) {
                child.onManagedDraw(glState, camera);
            }
        }
    }

    /** Centre of scale and rotation, in local units; shapes use their middle. */
    protected float getPivotX() { return 0; }
    protected float getPivotY() { return 0; }

    /** Turns scene coordinates into this node's local ones, undoing every parent's transform. */
    public float[] sceneToLocal(float sceneX, float sceneY) {
        float[] p = parent != null ? parent.sceneToLocal(sceneX, sceneY) : new float[]{sceneX, sceneY};
        float dx = p[0] - x - getPivotX();
        float dy = p[1] - y - getPivotY();
        double r = Math.toRadians(-rotation);
        float rx = (float) (dx * Math.cos(r) - dy * Math.sin(r));
        float ry = (float) (dx * Math.sin(r) + dy * Math.cos(r));
        p[0] = rx / scaleX + getPivotX();
        p[1] = ry / scaleY + getPivotY();
        return p;
    }
}
