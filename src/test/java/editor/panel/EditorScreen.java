/*
 * Starts the editor activity through Robolectric with the same intent extras the home screen uses,
 * either for one photo or for a collage of generated photos. It then advances the main looper and
 * real time together so background tasks, posted callbacks and engine frames can finish. Touch
 * helpers feed events either to the engine in scene coordinates or to a view as Android touch
 * events. `settle` is run after start and after each press, so callers see a settled editor.
 */
package editor.panel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import input.TouchEvent;

/** Test helper: starts the editor as the home screen does, lets its tasks and frames run. */
public class EditorScreen {

    /**
     * Writes a solid-colour PNG of the given size to the app cache directory and returns its
     * absolute path; reusing a name overwrites the file.
     */
    public static String photo(String name, int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    public static EditorActivity editor(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", EditorMode.PHOTO_EDITOR);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", path);
        return start(intent);
    }

    public static EditorActivity collage(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each photo has a different size and colour: for example, i = 2 gives a 60x30 image
            // of rgb(80, 200, 100).
            paths.add(photo("cell" + i + ".png", 40 + 10 * i, 30, Color.rgb(40 * i, 200, 100)));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", EditorMode.PHOTO_COLLAGE);
        // The grid style equals the photo count, and `BUNDLE_KEY_IMAGE_INDEX` is 0.
        intent.putExtra("BUNDLE_KEY_GRID_STYLE", count);
        intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0);
        intent.putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", paths);
        return start(intent);
    }

    public static EditorActivity start(Intent intent) {
        // `setup()` takes the activity through create, start, resume and visible before settling.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the UI looper, the editor's background tasks and about twenty engine frames. */
    public static void settle() {
        // Twenty rounds of 16 ms looper time give about 320 ms. The 5 ms real sleep lets
        // background threads run and post their results, and the final `idle` runs whatever was
        // posted last.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so that callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch through the scene, at scene coordinates. */
    public static void touch(EditorActivity activity, int action, float x, float y, int pointer) {
        // Bypasses the Android view and sends the event straight to the engine; `pointer` tells
        // simultaneous fingers apart.
        activity.getEngine().onTouchEvent(new TouchEvent(action, x, y, pointer));
    }

    /** Presses and releases a view as a finger would, with the given frames between. */
    public static void press(View view, int frames) {
        // Down and up share one timestamp at view point (1, 1); only the looper time advanced
        // between them, `frames` × 16 ms, separates them.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }
}
