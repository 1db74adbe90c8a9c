package atlas;

import regions.TextureRegion;

/**
 * Stand-in for the 2D engine's texture region factory: returns the region of a source placed in a
 * texture.
 */
public class TextureFactory {
    public static TextureRegion createRegion(BitmapTexture texture, TextureSource source, int x, int y) {
        return new TextureRegion(source);
    }
}
