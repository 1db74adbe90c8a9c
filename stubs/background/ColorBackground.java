package background;

/**
 * Stand-in for the 2D engine's solid scene background (the clear colour), channels 0..1. Nothing
 * is drawn, so the colour is not kept.
 */
public class ColorBackground {
    public ColorBackground(float red, float green, float blue) {
    }
}
