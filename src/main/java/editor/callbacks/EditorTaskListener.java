package editor.callbacks;

/**
 * Outcome of a PhotoSaver save: the saved file's path, or a failure.
 */
public interface EditorTaskListener {
    void onSaveFailed();
    void onSaved(String path);
}
