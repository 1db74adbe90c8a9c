package editor.callbacks;

import sprite.PhotoSprite;

/**
 * Each apply step takes a sprite and returns the resulting sprite.
 */
public interface BitmapTransformer {
    PhotoSprite applyA(PhotoSprite sprite);
    PhotoSprite applyB(PhotoSprite sprite);
    PhotoSprite applyC(PhotoSprite sprite);
    PhotoSprite applyD(PhotoSprite sprite);
    PhotoSprite applyE(PhotoSprite sprite);
}
