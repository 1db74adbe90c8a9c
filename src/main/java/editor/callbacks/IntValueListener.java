/*
 * Callback that reports a new integer value.
 */
package editor.callbacks;

public interface IntValueListener {
    void onValueChanged(int value);
}
