/*
 * Wraps the support library's runtime-permission calls and shows the rationale and settings
 * prompts through DialogHelper; the checks and requests keep no state, and only initialize stores
 * anything.
 */
package permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.garrebex.collagephotoeditor.R;

import java.util.Locale;

import ui.dialog.DialogHelper;

/**
 * Runtime permission checks and requests, and the two dialogs around them.
 */
public class PermissionUtils {
    private static Application application;

    public static boolean hasPermission(Context context, String permission) {
        // True only for PERMISSION_GRANTED; any other result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The answer arrives in the activity's onRequestPermissionsResult with the same code. */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Asks for exactly one permission per request code.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** Says why the permission is needed; OK runs onOk (which asks again). */
    public static void showRationaleDialog(Activity activity, DialogInterface.OnClickListener onOk,
            DialogInterface.OnClickListener onCancel) {
        // Both dialogs label their buttons with the platform's own OK and Cancel strings, so they
        // follow the device language.
        DialogHelper.showConfirmDialog(activity, R.string.utils_permission_rationale,
                activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel), onOk, onCancel);
    }

    /** Says the permission can only be granted in Settings; OK runs onOk. */
    public static void showSettingsDialog(Activity activity, DialogInterface.OnClickListener onOk,
            DialogInterface.OnClickListener onCancel) {
        DialogHelper.showConfirmDialog(activity, R.string.utils_permission_settings,
                activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel), onOk, onCancel);
    }

    public static void initialize(Application app) {
        // Keeps the Application in a static field for the process lifetime.
        application = app;
    }

    public static boolean isVietnameseLocale() {
        // getLanguage gives the ISO 639 code of the default locale, so Vietnamese in any region
        // matches.
        return "vi".equals(Locale.getDefault().getLanguage());
    }
}
