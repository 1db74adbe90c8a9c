package editor.callbacks;

import sprite.PhotoSprite;

/**
 * What the photo and sticker layers report: a sprite selected, a photo set or released, a frame
 * drag starting and ending, a sticker deleted.
 */
public interface LayerListener {
    void selectSprite(PhotoSprite sprite, int type);
    void onPhotoSet(PhotoSprite sprite, int type);
    void onPhotoReleased(PhotoSprite sprite, int type);

    void dimFrame();
    void restoreFrame();

    void onStickerDeleted();
}
