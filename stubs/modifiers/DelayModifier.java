package modifiers;

/**
 * Stand-in for the 2D engine's delay modifier: only waits, then reports its finish.
 */
public class DelayModifier extends Modifier {
    public DelayModifier(float duration) {
        super(duration, 0, 0);
    }
}
