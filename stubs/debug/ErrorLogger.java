package debug;

import android.util.Log;

/**
 * Stand-in for the 2D engine's debug logger: writes the message and stack trace at error level.
 */
public class ErrorLogger {
    public static void log(String message, Throwable error) {
        Log.e("Engine", message, error);
    }
}
