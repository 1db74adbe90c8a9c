package modifiers;

import engine.SceneNode;

/**
 * Stand-in for the 2D engine's entity modifier: runs for a duration on the node it is added to,
 * then calls onModifierFinished once and is removed.
 */
public abstract class Modifier {
    private final float duration, from, to;
    private float elapsed;
    private boolean finished;

    protected Modifier(float duration, float from, float to) {
        this.duration = duration;
        this.from = from;
        this.to = to;
    }

    /** Engine side: advances the modifier; returns true once it has finished. */
    public boolean onUpdate(SceneNode item, float secondsElapsed) {
        if (!finished) {
            elapsed += secondsElapsed;
            boolean done = elapsed >= duration;
            onProgress(item, done ? 1 : elapsed / duration);
            if (done) {
                finished = true;
                onModifierFinished(item);
            }
        }
        return finished;
    }

    /** Applies the value at progress 0..1. */
    protected void onProgress(SceneNode item, float progress) {
    }

    /** From to to; exactly the end value once done. */
    protected float valueAt(float progress) {
        return progress >= 1 ? to : from + (to - from) * progress;
    }

    protected void onModifierFinished(SceneNode item) {
    }
}
