package async;

/**
 * Two-step task: onCancelWith(false) does the work on a worker thread first, then onBackground()
 * runs on the UI thread.
 */
public interface TaskCallback {
    void onBackground();

    void onCancelWith(boolean cancelled);
}
