/*
 * Callback that reports a seek position as an int.
 */
package editor.callbacks;

public interface SeekListener {
    void onSeek(int value);
}
