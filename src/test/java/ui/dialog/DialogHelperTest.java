/*
 * Shows the confirm dialog twice on one activity and checks the title text, the positive button
 * label, and that each button calls its own listener. The shared `clicks` log records listener
 * calls across both dialogs.
 */
package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.BaseActivity;
import com.garrebex.collagephotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    /**
     * Shared by both dialogs, so the final check sees the positive click followed by the negative
     * one.
     */
    private final StringBuilder clicks = new StringBuilder();

    private AlertDialog show(Activity activity) {
        DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.append("yes ");
            }
        };
        DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.append("no ");
            }
        };
        // The title comes from a string resource, while the button labels are passed as plain
        // strings.
        DialogHelper.showConfirmDialog(activity, R.string.utils_permission_settings, "Allow", "Deny", yes, no);
        // The shadow returns the most recently shown dialog, which is the one just created.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmDialogShowsItsTitleAndEachButtonReachesItsListener() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AlertDialog dialog = show(activity);
        // The title view is looked up by the appcompat `alertTitle` id.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.utils_permission_settings), title.getText().toString());
        assertEquals("Allow", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted work so the dismissal after the click has happened before `isShowing` is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        show(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yes no ", clicks.toString());
    }
}
