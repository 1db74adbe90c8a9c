/*
 * Static wrappers over android.util.Log at debug, warning and error levels, each gated by the
 * enabled flag. Untagged calls use the fixed default tag. Appending "" turns a null message into
 * the text "null" rather than passing null to Log.
 */
package util;

import android.util.Log;

public class Logger {
    private static boolean enabled = true;
    private static String tag = "BAZOOKA";

	public static void logDebug(String message) {
        if (enabled)
            Log.d(tag, message + "");
	}

	public static void logDebugTagged(String tag, String message) {
		if (enabled)
			Log.d(tag, message + "");
	}

    // The flag is ignored; logging stays as it is.
    public static void setEnabled(boolean enabled) {
    }

	public static void logError(String message) {
        if (enabled)
            Log.e(tag, message + "");
	}

	public static void logWarningTagged(String tag, String message) {
		if (enabled)
			Log.w(tag, message + "");
	}

	public static void logErrorTagged(String tag, String message) {
		if (enabled)
			Log.e(tag, message + "");
	}

}
