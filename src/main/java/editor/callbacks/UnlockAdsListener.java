package editor.callbacks;

/**
 * Marks the screen that could unlock locked effects.
 */
public interface UnlockAdsListener {
}
