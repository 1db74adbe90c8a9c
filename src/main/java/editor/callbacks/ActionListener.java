package editor.callbacks;

/**
 * Clicks on the top bar's Back and Save buttons.
 */
public interface ActionListener {
    void onBackClicked();
    void onSaveClicked();
}
