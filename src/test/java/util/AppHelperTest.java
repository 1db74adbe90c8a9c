/*
 * Checks under Robolectric that AppHelper.execute runs a TaskCallback's doInBackground off the
 * main thread and then onPostExecute on it, and that runOnUi queues its Runnable on the main
 * looper. The test idles that looper itself, so queued work runs only when it says so.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import async.TaskCallback;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void workStepRunsOnAWorkerBeforeTheUiStepOnTheMainLooper() throws Exception {
        // Written from the worker thread and read on the test thread, so it needs a thread-safe
        // list.
        final List<String> steps = new CopyOnWriteArrayList<>();
        final Thread[] threads = new Thread[3];
        AppHelper.getInstance().execute(new TaskCallback() {
            @Override
            public void doInBackground(boolean cancelled) {
                threads[0] = Thread.currentThread();
                steps.add("work " + cancelled);
            }

            @Override
            public void onPostExecute() {
                threads[1] = Thread.currentThread();
                steps.add("ui");
            }
        });
        // Polls up to 500 times at 10 ms, about five seconds, and idles the main looper each round
        // so the queued onPostExecute can run. It stops as soon as "ui" is recorded.
        for (int i = 0; i < 500 && !steps.contains("ui"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The exact text proves each step ran once, work before ui, and that doInBackground was
        // passed cancelled == false.
        assertEquals("[work false, ui]", steps.toString());
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertSame(Looper.getMainLooper().getThread(), threads[1]);

        // A one-step task is posted to the main looper, not run in place.
        AppHelper.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                threads[2] = Thread.currentThread();
            }
        });
        // Still null right after the call, because the runnable waits in the main looper's queue
        // until it is idled.
        assertEquals(null, threads[2]);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), threads[2]);
    }
}
