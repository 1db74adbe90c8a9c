package modifiers;

import engine.SceneNode;

/**
 * Stand-in for the 2D engine's scale modifier: animates the node's uniform scale.
 */
public class ScaleModifier extends Modifier {
    private final float from, to;

    public ScaleModifier(float duration, float from, float to) {
        super(duration);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onProgress(SceneNode item, float progress) {
        item.setScale(valueAt(from, to, progress));
    }
}
