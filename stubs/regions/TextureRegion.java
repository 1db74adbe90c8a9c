package regions;

import android.graphics.Bitmap;

import atlas.BitmapTexture;
import atlas.TextureSource;

/**
 * Stand-in for the 2D engine's texture region: a source placed in a texture, sized as the source
 * until setSize shrinks the sampled area.
 */
public class TextureRegion implements PhotoTexture {
    private final BitmapTexture texture;
    private final TextureSource source;
    private float width, height;

    public TextureRegion(BitmapTexture texture, TextureSource source) {
        this.texture = texture;
        this.source = source;
        this.width = source.getWidth();
        this.height = source.getHeight();
    }

    @Override
    public float getWidth() { return width; }

    @Override
    public float getHeight() { return height; }

    @Override
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() { return source.getBitmap(); }
}
