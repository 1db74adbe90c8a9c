package async;

import android.os.AsyncTask;

public class MultiCallbackTask extends AsyncTask<TaskCallback, Void, Boolean> {
    TaskCallback[] tasks;

    @Override
    protected Boolean doInBackground(TaskCallback... params) {
        return runCallbacks(params);
    }

    /**
     * Work steps run in array order on the worker thread; the array is kept so the completion and
     * cancel hooks reach the same callbacks.
     */
    protected Boolean runCallbacks(TaskCallback... callbacks) {
        this.tasks = callbacks;
        for (TaskCallback callback : callbacks) {
            callback.doInBackground(isCancelled());
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyFinished(result);
    }
    protected void notifyFinished(Boolean result) {
        for (TaskCallback callback : tasks) {
            callback.onPostExecute();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    @Override
    protected void onCancelled(Boolean aBoolean) {
        notifyCancelled(aBoolean);
    }
    protected void notifyCancelled(Boolean result) {
        super.onCancelled(result);
        // Cancelled before doInBackground: no callback has run, so none is told.
        if (tasks == null) {
            return;
        }
        for (TaskCallback callback : tasks) {
            callback.doInBackground(result);
        }
    }
}
