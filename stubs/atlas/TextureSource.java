package atlas;

import android.graphics.Bitmap;

/**
 * Stand-in for the 2D engine's bitmap texture source: supplies a bitmap of the given size to a
 * texture.
 */
public class TextureSource {
    private final int width, height;
    private final Bitmap bitmap;

    public TextureSource(int width, int height, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public Bitmap getBitmap() { return bitmap; }
}
