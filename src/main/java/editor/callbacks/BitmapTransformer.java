package editor.callbacks;

import sprite.PhotoSprite;

/**
 * Each apply step takes a sprite and returns the resulting sprite.
 */
public interface BitmapTransformer {
    PhotoSprite onButtonDown(PhotoSprite sprite);
    PhotoSprite onButtonUp(PhotoSprite sprite);
    PhotoSprite onButtonMove(PhotoSprite sprite);
    PhotoSprite onButtonClick(PhotoSprite sprite);
    PhotoSprite onButtonCancel(PhotoSprite sprite);
}
