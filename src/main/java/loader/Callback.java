/*
 * Notifies a caller that loading finished; it carries no result.
 */
package loader;

/**
 * Called once, after a photo or frame has been decoded and shown; may run on a worker thread.
 */
public interface Callback {
    void onLoaded();
}
