/*
 * Implementers react to each phase of a touch on a TouchableElement button, and every callback
 * receives the PhotoSprite it concerns.
 */
package editor.callbacks;

import sprite.PhotoSprite;

/**
 * Press, release, move, click and cancel of a TouchableElement button. The returned sprite is
 * not used.
 */
public interface ButtonListener {
    PhotoSprite onButtonDown(PhotoSprite sprite);
    PhotoSprite onButtonUp(PhotoSprite sprite);
    PhotoSprite onButtonMove(PhotoSprite sprite);
    PhotoSprite onButtonClick(PhotoSprite sprite);
    PhotoSprite onButtonCancel(PhotoSprite sprite);
}
