package modifiers;

import engine.SceneNode;

/**
 * Stand-in for the 2D engine's fade modifier: animates the node's alpha from one value to another.
 */
public class AlphaModifier extends Modifier {
    public AlphaModifier(float duration, float from, float to) {
        super(duration, from, to);
    }

    @Override
    protected void onProgress(SceneNode item, float progress) {
        item.setAlpha(valueAt(progress));
    }
}
