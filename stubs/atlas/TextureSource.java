package atlas;

import android.graphics.Bitmap;

/**
 * Stand-in for the 2D engine's bitmap texture source: supplies a bitmap of the given size to a
 * texture. Nothing is drawn, so only the size is kept.
 */
public class TextureSource {
    private final int width, height;

    public TextureSource(int width, int height, Bitmap bitmap) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
