package background;

/**
 * Stand-in for the 2D engine's solid scene background (the clear colour), channels 0..1.
 */
public class ColorBackground {
    final float red, green, blue;

    public ColorBackground(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
