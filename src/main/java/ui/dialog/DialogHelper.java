/*
 * Builds and shows at once a cancelable confirmation AlertDialog. Its title comes from a string
 * resource, and it has positive and negative buttons with given labels that call their own
 * listeners.
 */
package ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogHelper {
    public static void showConfirmDialog(Activity activity, int titleResId, String positiveBtnLabel,
            String negativeBtnLabel, DialogInterface.OnClickListener onPositiveListener,
            DialogInterface.OnClickListener onNegativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Being cancelable, the dialog can be dismissed with the back key without either button
        // listener running.
        builder.setCancelable(true);
        builder.setTitle(titleResId);
        builder.setPositiveButton(positiveBtnLabel, onPositiveListener);
        builder.setNegativeButton(negativeBtnLabel, onNegativeListener);
        builder.create().show();
    }
}
