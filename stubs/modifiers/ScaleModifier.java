package modifiers;

import engine.SceneNode;

/**
 * Stand-in for the 2D engine's scale modifier: animates the node's uniform scale.
 */
public class ScaleModifier extends Modifier {
    public ScaleModifier(float duration, float from, float to) {
        super(duration, from, to);
    }

    @Override
    protected void onProgress(SceneNode item, float progress) {
        item.setScale(valueAt(progress));
    }
}
