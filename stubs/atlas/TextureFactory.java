package atlas;

import regions.TextureRegion;

/**
 * Stand-in for the 2D engine's texture region factory: places a source in a texture and returns
 * its region.
 */
public class TextureFactory {
    public static TextureRegion createRegion(BitmapTexture texture, TextureSource source, int x, int y) {
        texture.addSource(source, x, y);
        return new TextureRegion(texture, source);
    }
}
