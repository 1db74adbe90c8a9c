/*
 * Bundles shared helpers behind one lazily created instance. The busy dialog keeps its state in
 * busyDialog, and show and hide both post to the main looper, so they run in call order on the UI
 * thread whatever thread calls them. The bitmap helpers return new bitmaps, and the touch helpers
 * set a view's single touch listener, so calling setTapListener and setGestureListener on one view
 * keeps only the last.
 */
package util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import async.GestureListener;
import async.MultiCallbackTask;
import async.TaskCallback;
import async.TapListener;
import permission.PermissionUtils;

/**
 * Shared helpers: task posting, a busy indicator, bitmap rotate/resize, touch helpers,
 * permissions and sharing.
 */
public class AppHelper {
    private static AppHelper instance;
    private ProgressDialog busyDialog;

    public static synchronized AppHelper getInstance() {
        // synchronized so two threads racing on first use still share one instance.
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /** Posts the task to the main looper, after the current message. */
    public void runOnUi(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The work step runs on a worker thread, then the UI step on the UI thread. */
    public void execute(TaskCallback task) {
        new MultiCallbackTask().execute(task);
    }

    /** Shows a modal busy indicator over the activity until hide is called. */
    public void show(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Repeated show calls keep one dialog, and a single hide then dismisses it.
                if (busyDialog != null && busyDialog.isShowing()) {
                    return;
                }
                busyDialog = new ProgressDialog(context);
                // Not cancelable, so back and outside taps leave it up until hide.
                busyDialog.setCancelable(false);
                busyDialog.show();
            }
        });
    }

    public void hide() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (busyDialog != null && busyDialog.isShowing()) {
                    busyDialog.dismiss();
                }
                // Cleared even when not showing, so the next show builds a dialog for its own
                // context.
                busyDialog = null;
            }
        });
    }

    public Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the result; a 90-degree turn of a 400 × 300 bitmap gives 300 × 400,
        // and other angles give the larger bounding box.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Note the order: height, then width. */
    public Bitmap resize(Bitmap bitmap, int newHeight, int newWidth) {
        // Arguments are swapped back for createScaledBitmap, which takes width first: resize(b,
        // 600, 800) gives 800 wide and 600 high.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * One onTap call per tap: on the up inside the view, or on a click (which carries no event).
     */
    public void setTapListener(View view, final TapListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Coordinates are relative to the view, so 0 ≤ x < width and 0 ≤ y < height means
                // the finger lifted inside it.
                if (e.getAction() == MotionEvent.ACTION_UP && e.getX() >= 0 && e.getY() >= 0
                        && e.getX() < v.getWidth() && e.getY() < v.getHeight()) {
                    listener.onTap(v, e);
                }
                // Consuming every event keeps the view's own touch handling from running, so the
                // click listener below fires only for clicks not made by touch, such as
                // performClick.
                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTap(v, null);
            }
        });
    }

    public void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void setGestureListener(View view, final GestureListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // getActionMasked strips the pointer index; second-finger ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP reach no callback but are still consumed.
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        listener.onDown(v, e);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        listener.onMove(v, e);
                        break;
                    case MotionEvent.ACTION_UP:
                        listener.onUp(v, e);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        listener.onCancelTouch(v, e);
                        break;
                }
                return true;
            }
        });
    }

    public boolean hasPermission(Context context, String permission) {
        return PermissionUtils.hasPermission(context, permission);
    }

    public void requestPermission(Activity activity, String permission, int requestCode) {
        PermissionUtils.requestPermission(activity, permission, requestCode);
    }

    public void shareImage(Activity activity, String imagePath, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // A file Uri of the path is attached; the subject also titles the chooser.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
