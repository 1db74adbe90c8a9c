/*
 * Timer callback, given its task.
 */
package timer;

/**
 * Stand-in for the 2D engine's timer callback.
 */
public interface RepeatCallback {
    void onRepeat(RepeatTask task);
}
