/*
 * Turns frame time into callbacks: a 0.25 s frame at a 0.1 s interval fires twice.
 */
package timer;

/**
 * Stand-in for the 2D engine's timer handler: while registered with the engine, calls back every
 * interval; without autoReset only once.
 */
public class RepeatTask {
    private final float interval;
    private final boolean autoReset;
    private final RepeatCallback callback;
    private float elapsed;
    private boolean done;

    public RepeatTask(float intervalSeconds, boolean autoReset, RepeatCallback callback) {
        this.interval = intervalSeconds;
        this.autoReset = autoReset;
        this.callback = callback;
    }

    /** Engine side: called every frame. */
    public void onUpdate(float secondsElapsed) {
        elapsed += secondsElapsed;
        while (!done && elapsed >= interval) {
            elapsed -= interval;
            done = !autoReset;
            callback.onRepeat(this);
        }
    }
}
