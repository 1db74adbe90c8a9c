/*
 * Drives the crop screen end to end under Robolectric: a four-colour 400x200 PNG is written to
 * disk, CropActivity is opened on its file URI, and the ratio list, a corner drag, rotation, the
 * oval shape and cancel are exercised before Apply. Each result is decoded from the file path the
 * activity returns, and sample pixels are compared with the quadrant colours to show which part of
 * the image was kept and how it was turned. Every step that posts work goes through idleUntil,
 * which pumps the main looper until a condition holds, because the image load and the written
 * result are not ready when the triggering call returns.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrebex.collagephotoeditor.R;
import com.garrebex.collagephotoeditor.libs.crop.CropImageView;

import crop.options.CropFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    // Quadrants of the 400x200 input: top-left, top-right, bottom-left, bottom-right.
    private static final int TL = Color.RED, TR = Color.BLUE, BL = Color.GREEN, BR = Color.YELLOW;

    @Test
    public void cropsByRatioShapeAndRotationAndReturnsThePath() throws Exception {
        Bitmap input = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(input);
        int[] colours = {TL, TR, BL, BR};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // Index i picks the quadrant: i % 2 chooses the column start (0 or 200) and i / 2 the
            // row start (0 or 100), so i = 1 fills x 200..400, y 0..100 with TR.
            canvas.drawRect(i % 2 * 200, i / 2 * 100, i % 2 * 200 + 200, i / 2 * 100 + 100, paint);
        }
        // Made absolute so that Uri.fromFile carries a full path rather than one relative to the
        // working directory.
        File file = new File("crop_input.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        input.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Grants storage write permission to the test application once; every activity opened
        // below runs in that same application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri uri = Uri.fromFile(file);

        // Opens with the thirteen ratios; apply at once returns the whole image.
        CropActivity activity = open(uri);
        ViewGroup row = row(activity);
        assertEquals(13, row.getChildCount());
        assertEquals("1 : 1", ((TextView) row.getChildAt(0).findViewById(R.id.nameRatio)).getText().toString());
        assertEquals("16 : 10", ((TextView) row.getChildAt(12).findViewById(R.id.nameRatio)).getText().toString());
        // Applying with no change must give back the whole 400x200 image, with each quadrant
        // colour at its centre.
        Bitmap result = apply(activity);
        assertEquals(400, result.getWidth());
        assertEquals(200, result.getHeight());
        assertColours(result, new int[][]{{100, 50, TL}, {300, 50, TR}, {100, 150, BL}, {300, 150, BR}});

        // 1:1 gives the centred square, and a drag keeps it square.
        activity = open(uri);
        // Row 0 is the 1 : 1 ratio; on a 400x200 image the centred square spans x 100..300.
        click(row(activity).getChildAt(0));
        dragCorner(activity, -60);
        result = apply(activity);
        // One pixel of slack absorbs rounding when view pixels are mapped back to image pixels.
        assertEquals(result.getWidth(), result.getHeight(), 1);
        // The square keeps its top-left corner near x 100, so 10 pixels in from its left edge is
        // TL and 10 pixels in from its right edge falls right of x 200 in TR, as long as the
        // square stays wider than about 110.
        assertColours(result, new int[][]{{10, 10, TL}, {result.getWidth() - 10, 10, TR}});

        // Custom frees the window: the same drag makes it narrower than high.
        activity = open(uri);
        click(row(activity).getChildAt(0));
        // Custom is pressed after 1 : 1 so the drag starts from the same centred square that
        // dragCorner assumes.
        click(activity.findViewById(R.id.btnCustomCrop));
        dragCorner(activity, -60);
        result = apply(activity);
        assertEquals(200, result.getHeight(), 1);
        // The drag is in view pixels, so it removes 60 / scale image pixels: at a scale of 2 the
        // window goes from 200 to 170 wide while its height stays 200.
        assertEquals(200 - 60 / scale(activity), result.getWidth(), 2);

        // Rotate turns the image a quarter clockwise.
        activity = open(uri);
        View rotate = activity.findViewById(R.id.cropRotate);
        // Rotate is triggered by a down and up touch pair at (5, 5) inside the control rather than
        // by performClick.
        rotate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        rotate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        result = apply(activity);
        assertEquals(200, result.getWidth());
        assertEquals(400, result.getHeight());
        // After a quarter turn clockwise the left column becomes the top row: BL sits top-left, TL
        // top-right, BR bottom-left and TR bottom-right, and the size swaps to 200x400.
        assertColours(result, new int[][]{{50, 100, BL}, {150, 100, TL}, {50, 300, BR}, {150, 300, TR}});

        // Oval crops a circle; the corners outside it are cleared (black once saved as JPEG).
        activity = open(uri);
        // The current crop view is captured because choosing Oval puts a different CropImageView
        // into the fragment; waiting until the field refers to another instance that has loaded
        // its image keeps Apply from reaching the old one.
        CropImageView rectView = cropView(activity);
        click(activity.findViewById(R.id.cropOval));
        // A final copy is needed because activity is reassigned, and the lambda can only capture
        // an effectively final variable.
        final CropActivity ovalActivity = activity;
        idleUntil(() -> cropView(ovalActivity) != rectView && cropView(ovalActivity).getDrawable() != null);
        result = apply(activity);
        assertEquals(200, result.getWidth());
        assertEquals(200, result.getHeight());
        // The 200x200 result is the centred square x 100..300: (50, 50) maps to source (150, 50)
        // in TL and (150, 150) to (250, 150) in BR, while points two pixels in from the corners
        // lie outside the inscribed circle.
        assertColours(result, new int[][]{{50, 50, TL}, {150, 150, BR}, {2, 2, Color.BLACK}, {197, 197, Color.BLACK}});

        // Cancel returns nothing.
        activity = open(uri);
        // Cancel must finish with RESULT_CANCELED and no result intent, so no file path is handed
        // back.
        click(activity.findViewById(R.id.cropCancel));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void afterRecreationRotateAndApplyReachTheRestoredCrop() throws Exception {
        File file = new File("crop_recreate.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(file));
        // recreate() destroys the activity and builds a new one from its saved state; rotate and
        // apply afterwards must act on the new instance's crop view.
        final CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().recreate().get();
        idleUntil(() -> cropView(activity).getDrawable() != null);
        View rotate = activity.findViewById(R.id.cropRotate);
        rotate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        rotate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Bitmap result = apply(activity);
        // The blank image only needs its size: a 400x200 input coming back as 200x400 shows the
        // rotation was applied.
        assertEquals(200, result.getWidth());
        assertEquals(400, result.getHeight());
    }

    /**
     * Returns only once the image is in the crop view and the ratio list has its row, so callers
     * can touch either straight away.
     */
    private static CropActivity open(Uri uri) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("BUNDLE_KEY_URI_CROP", uri);
        final CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        idleUntil(() -> cropView(activity).getDrawable() != null && row(activity) != null);
        return activity;
    }

    private static ViewGroup row(Activity activity) {
        // The ratio list's first child is the container whose children are the ratio items;
        // getChildAt gives null until the list is filled, which open waits on.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.listRatio)).getChildAt(0);
    }

    private static CropImageView cropView(Activity activity) {
        // Reads the fragment's originCropView field on every call instead of caching it, since the
        // oval step replaces that view.
        return ((CropFragment) activity.getFragmentManager().findFragmentById(R.id.frameCrop)).originCropView;
    }

    private static float scale(Activity activity) {
        CropImageView view = cropView(activity);
        // The factor that fits the 400x200 image inside the view: a 1000x800 view gives min(2.5,
        // 4) = 2.5 view pixels per image pixel.
        return Math.min(view.getWidth() / 400f, view.getHeight() / 200f);
    }

    private static void click(View view) throws Exception {
        view.performClick();
        // A condition that is already true idles the main looper exactly once, running what the
        // click posted.
        idleUntil(() -> true);
    }

    /** Drags the bottom-right corner of the centred 1:1 window by dx view pixels. */
    private static void dragCorner(Activity activity, float dx) throws Exception {
        CropImageView view = cropView(activity);
        // The centred 1 : 1 window on this image is 200 image pixels on a side, so its
        // bottom-right corner lies 100 image pixels, converted to view pixels, right of and below
        // the view centre; this only hits the corner while the image is centred in the view.
        float half = 100 * scale(activity);
        float x = view.getWidth() / 2f + half, y = view.getHeight() / 2f + half;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private static Bitmap apply(final CropActivity activity) throws Exception {
        activity.findViewById(R.id.cropApply).performClick();
        // Apply finishes the activity once the crop is written; the returned path must equal the
        // activity's own tempFilePath before it is decoded.
        idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("BUNDLE_KEY_PATH_FILE_CROP");
        assertEquals(activity.tempFilePath, path);
        return BitmapFactory.decodeFile(path);
    }

    /** Each entry is {x, y, colour}; JPEG leaves each channel within a small distance. */
    private static void assertColours(Bitmap bitmap, int[][] expected) {
        for (int[] e : expected) {
            int pixel = bitmap.getPixel(e[0], e[1]);
            String at = "pixel " + e[0] + "," + e[1];
            // Each channel may differ by up to 12 because the result is read back from a lossy
            // JPEG.
            assertEquals(at, Color.red(e[2]), Color.red(pixel), 12);
            assertEquals(at, Color.green(e[2]), Color.green(pixel), 12);
            assertEquals(at, Color.blue(e[2]), Color.blue(pixel), 12);
        }
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 3000 rounds of 10 ms gives about 30 seconds; each round runs the posted
        // main-thread tasks, and the sleep lets background threads progress before the next check.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }

        // Reached only when the condition never held within the rounds.
        throw new AssertionError("timed out");
    }
}
