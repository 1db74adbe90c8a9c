package atlas;

import engine.GameContext;
import formats.PixelFormat;
import options.TextureOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the 2D engine's bitmap texture: a width x height texture holding the sources placed
 * in it. Nothing is uploaded: load does nothing, release drops the sources.
 */
public class BitmapTexture {
    private final int width, height;
    private final List<TextureSource> sources = new CopyOnWriteArrayList<>();

    public BitmapTexture(GameContext context, int width, int height, PixelFormat format, TextureOptions options) {
        this.width = width;
        this.height = height;
    }

    void addSource(TextureSource source, int x, int y) {
        if (x < 0 || y < 0 || x + source.getWidth() > width || y + source.getHeight() > height) {
            throw new IllegalArgumentException("Source does not fit the " + width + "x" + height + " texture");
        }
        sources.add(source);
    }

    public void load() {
    }

    public void release() {
        sources.clear();
    }
}
