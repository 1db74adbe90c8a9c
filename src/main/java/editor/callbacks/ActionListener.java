package editor.callbacks;

/**
 * Paired hooks called when an action starts and when it ends.
 */
public interface ActionListener {
    void onStartAction();
    void onEndAction();
}
