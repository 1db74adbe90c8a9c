package async;

/**
 * One step, run on the UI thread.
 */
public interface TaskCallback2 {
    void run();
}
