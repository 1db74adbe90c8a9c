package editor.callbacks;

/**
 * Progress hooks for an editor task: a start notice, then status messages.
 */
public interface EditorTaskListener {
    void onStart();
    void onMessage(String msg);
}
