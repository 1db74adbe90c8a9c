package modifiers;

import engine.SceneNode;

/**
 * Stand-in for the 2D engine's fade modifier: animates the node's alpha from one value to another.
 */
public class ColorModifier extends Modifier {
    private final float from, to;

    public ColorModifier(float duration, float from, float to) {
        super(duration);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onProgress(SceneNode item, float progress) {
        item.setAlpha(valueAt(from, to, progress));
    }
}
