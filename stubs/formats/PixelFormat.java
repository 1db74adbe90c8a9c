package formats;

/**
 * Stand-in for the 2D engine's texture pixel format.
 */
public enum PixelFormat {
    RGBA_8888
}
