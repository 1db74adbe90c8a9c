/*
 * Holds window setup shared by the app's screens; here that is a fixed portrait orientation.
 */
package util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ActivityUtils {
    /**
     * Per-screen window setup, called before setContentView: portrait, like the other screens.
     */
    public static void applyDefaults(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
