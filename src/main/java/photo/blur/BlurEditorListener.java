/*
 * Callback from BlurController to the blur layer; each method receives one panel control's new
 * value.
 */
package photo.blur;

/**
 * What the blur panel reports: a border style (0 none, 1-4 styles, 5 colour), a blur level and the
 * border-width percent.
 */
public interface BlurEditorListener {
    void onBorderStyleSelected(int style);

    void onBlurLevelSelected(BlurEditorLayer.BlurLevel level);

    void onBorderWidthChanged(int percent);
}
