package ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.b_2;

public class DialogHelper {
    /**
     * Builds and shows the dialog at once; the title comes from a resource id, the button labels
     * are plain strings.
     */
    public static void showConfirmDialog(Activity activity, int titleResId, String positiveBtnLabel,
            String negativeBtnLable, DialogInterface.OnClickListener onPositiveListener,
            DialogInterface.OnClickListener onNegativeListener) {
        b_2.a_2 builder = new b_2.a_2(activity);
        builder.a(true);
        builder.a(titleResId);
        builder.a(positiveBtnLabel, onPositiveListener);
        builder.b(negativeBtnLable, onNegativeListener);
        builder.b().show();
    }
}
