package editor.callbacks;

import sprite.PhotoSprite;

/**
 * Layer operations take a sprite and an int type, plus undo, redo and clear.
 */
public interface LayerListener {
    void addLayer(PhotoSprite sprite, int type);
    void updateLayer(PhotoSprite sprite, int type);
    void replaceLayer(PhotoSprite sprite, int type);

    void undo();
    void redo();

    void clearLayers();
}
