/*
 * Hooks that a task runner calls in order: the background work, then completion.
 */
package async;

/**
 * Two-step task: doInBackground(false) does the work on a worker thread first, then onPostExecute()
 * runs on the UI thread.
 */
public interface TaskCallback {
    void onPostExecute();

    void doInBackground(boolean cancelled);
}
