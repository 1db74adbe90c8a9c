/*
 * An implementer gets one no-argument call per main-menu button and decides how to open the
 * matching tool or dialog.
 */
package editor.callbacks;

/**
 * One method per button of the editor's main menu.
 */
public interface MenuActions {
    void openCollageMenu();
    void openFilterMenu();
    void openEffects();
    void openCropper();
    void openImagePicker();
    void openStickerDialog();
    void openTextDialog();
    void openColorPicker();
    void onFrameClick();
    void openBlur();
}
