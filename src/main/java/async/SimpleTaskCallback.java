package async;

/**
 * Two-method callback: background work and a cancel notice carrying a flag.
 */
public interface SimpleTaskCallback {
    void onBackground();

    void onCancelWith(boolean cancelled);
}
