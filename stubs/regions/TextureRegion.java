/*
 * Keeps only a size; the source itself is not stored.
 */
package regions;

import atlas.TextureSource;

/**
 * Stand-in for the 2D engine's texture region: a source placed in a texture, sized as the source
 * until setSize shrinks the sampled area.
 */
public class TextureRegion implements PhotoTexture {
    private float width, height;

    public TextureRegion(TextureSource source) {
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
}
