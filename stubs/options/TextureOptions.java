/*
 * An empty shared default.
 */
package options;

/**
 * Stand-in for the 2D engine's texture filtering/wrap settings; DEFAULT is clamp-to-edge.
 */
public class TextureOptions {
    public static final TextureOptions DEFAULT = new TextureOptions();
}
