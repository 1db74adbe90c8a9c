package editor.callbacks;

/**
 * One method per tool-bar button, plus a notice when the tools are shown or hidden.
 */
public interface AdjustmentListener {
    void zoomIn(int action);
    void zoomOut(int action);
    void rotateLeft(int action);
    void rotateRight(int action);
    void rotate90(int action);
    void onToolsVisibilityChanged(int visibility);
    void changePhoto();
    void flipVertical();
    void flipHorizontal();
}
