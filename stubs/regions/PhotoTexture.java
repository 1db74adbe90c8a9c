/*
 * A size-only region contract.
 */
package regions;

/**
 * Stand-in for the 2D engine's texture region type: the part of a texture a sprite shows.
 */
public interface PhotoTexture {
    float getWidth();

    float getHeight();

    void setSize(float width, float height);
}
