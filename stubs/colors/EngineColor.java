package colors;

/**
 * Stand-in for the 2D engine's RGBA colour, channels 0..1.
 */
public class EngineColor {
    public static final EngineColor TRANSPARENT = new EngineColor(0, 0, 0, 0);
    public static final EngineColor HIGHLIGHT = new EngineColor(0.5f, 0.5f, 0.5f);
    public static final EngineColor STICKER_BACKGROUND = TRANSPARENT;
    public static final EngineColor DEFAULT = new EngineColor(1, 1, 1);

    public final float red, green, blue, alpha;

    public EngineColor(float red, float green, float blue) {
        this(red, green, blue, 1);
    }

    public EngineColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /** Packed 0xAARRGGBB. */
    public int toArgb() {
        return Math.round(alpha * 255) << 24 | Math.round(red * 255) << 16
                | Math.round(green * 255) << 8 | Math.round(blue * 255);
    }
}
