package atlas;

import engine.GameContext;
import formats.PixelFormat;
import options.TextureOptions;

/**
 * Stand-in for the 2D engine's bitmap texture. Nothing is uploaded: load and release do nothing.
 */
public class BitmapTexture {
    public BitmapTexture(GameContext context, int width, int height, PixelFormat format, TextureOptions options) {
    }

    public void load() {
    }

    public void release() {
    }
}
