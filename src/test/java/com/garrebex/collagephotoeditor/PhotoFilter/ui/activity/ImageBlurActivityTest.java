/*
 * Robolectric tests for the blur screen. open() writes a blank 240x320 PNG and passes its path
 * under "BUNDLE_KEY_PATH_FILE_BLUR". It then polls until the scene's first node is a
 * BlurEditorLayer holding two children: the blurred copy at index 0 and the photo sprite at index
 * 1. Each helper idles the main looper so that work posted by the activity has run before a test
 * asserts. The tests cover blur levels, border styles and widths, the colour picker, saving,
 * touches that arrive before loading ends, and dragging the photo.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.garrebex.collagephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import engine.SceneNode;
import photo.blur.BlurEditorLayer;
import sprite.PhotoSprite;

@RunWith(RobolectricTestRunner.class)
public class ImageBlurActivityTest {
    /**
     * Both fields are set by open(), so the tests that use them must call it first; layer is the
     * scene's first child, and image() reads index 1 of it.
     */
    private ImageBlurActivity activity;
    private BlurEditorLayer layer;

    /** Opens the screen for a 240x320 photo. */
    private void open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        // The file is relative to the working directory and is overwritten on each run; it is made
        // absolute so the activity receives a full path.
        File file = new File("blur-photo.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("BUNDLE_KEY_PATH_FILE_BLUR", file.getPath());
        // setup() runs create, start and resume, but the photo loads asynchronously, so the
        // children are not there yet and must be waited for.
        activity = Robolectric.buildActivity(ImageBlurActivity.class, intent).setup().get();
        waitFor(() -> activity.getScene() != null && activity.getScene().getChildCount() > 0
                && ((SceneNode) activity.getScene().getChild(0)).getChildCount() == 2);
        layer = (BlurEditorLayer) activity.getScene().getChild(0);
    }

    /**
     * Polls up to 300 times. Each round sleeps 10 ms of real time for background threads and
     * advances the main looper clock by 20 ms so that delayed posts fire. The final assert fails
     * the test if the condition never held, after roughly 3 s.
     */
    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }

    private PhotoSprite image() {
        return (PhotoSprite) layer.getChild(1);
    }

    /**
     * idle() runs whatever the click posted, without moving the looper clock forward.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blurLevelsBordersColourAndSave() throws Exception {
        open();
        // the photo shows at its own shape over a blurred copy that covers the layer
        assertEquals(240f / 320, image().getWidth() / image().getHeight(), 0.001f);
        // Keeps a reference to the current blurred node so the later wait can tell a replacement
        // from the original by identity.
        SceneNode blurred = layer.getChild(0);
        assertTrue(((PhotoSprite) blurred).getHeight() >= layer.getHeight());

        click(R.id.blurLevel3);
        // the old copy is detached first, so the new one is in once there are two children again
        waitFor(() -> layer.getChildCount() == 2 && layer.getChild(0) != blurred);

        click(R.id.blurBorder1);
        // Border style 1 hangs four strip sprites on the photo sprite itself, not on the layer.
        assertEquals(4, image().getChildCount());
        SeekBar widthBar = activity.findViewById(R.id.blurWidthBar);
        assertEquals(8, widthBar.getProgress());
        // Calls the listener directly, as if the user had dragged the bar to 50 (fromUser true).
        shadowOf(widthBar).getOnSeekBarChangeListener().onProgressChanged(widthBar, 50, true);
        PhotoSprite top = (PhotoSprite) image().getChild(0);
        // Strip height is image width / 6 / 100 * progress. For an image 600 wide at progress 50:
        // 600/6 = 100, /100 = 1, *50 = 50.
        assertEquals(image().getWidth() / 6 / 100 * 50, top.getHeight(), 0.01f);

        click(R.id.blurBorderColor);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // Walks the picker's view tree: the root is the content's first child, its first child is
        // the colour square, and its last child is clicked below to confirm.
        ViewGroup content = (ViewGroup) picker.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        View square = root.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and up at x 0, a quarter of the way down the square, select the colour at that
        // point.
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, square.getHeight() / 4, 0));
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, square.getHeight() / 4, 0));
        root.getChildAt(root.getChildCount() - 1).performClick();
        // OR-ing with 0xFF000000 forces the alpha byte to 255, so the strip must carry the picked
        // colour fully opaque.
        assertEquals(picker.getColor() | 0xFF000000, top.getColor().toArgb());
        assertTrue(Color.red(top.getColor().toArgb()) < 255);

        // Saving needs the write permission, so it is granted before the save button is clicked.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.blurSave);
        // Saving finishes the activity only after its own work completes, so the test polls
        // instead of asserting straight away.
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String saved = shadowOf(activity).getResultIntent().getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR");
        assertTrue(saved.endsWith(".jpg") && new File(saved).length() > 0);
    }

    @Test
    public void aTouchBeforeThePhotoHasLoadedIsDeclined() throws Exception {
        // This file is never written, so the photo can never load.
        Intent intent = new Intent().putExtra("BUNDLE_KEY_PATH_FILE_BLUR", new File("blur-not-yet.png").getAbsolutePath());
        activity = Robolectric.buildActivity(ImageBlurActivity.class, intent).setup().get();
        // Waits only for the layer to exist, not for its children.
        waitFor(() -> activity.getScene() != null && activity.getScene().getChildCount() > 0);
        // The render surface is the first child of mainView.
        View surface = ((ViewGroup) activity.findViewById(R.id.mainView)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        // The layer still has no children after the tap, so the touch added and changed nothing.
        assertEquals(0, ((SceneNode) activity.getScene().getChild(0)).getChildCount());
    }

    @Test
    public void borderStylesSizeTheirStripsFromTheImageWidth() throws Exception {
        open();
        click(R.id.blurBorder4);
        PhotoSprite image = image();
        // 8 is the default width progress asserted in the first test.
        float width = image.getWidth() / 6 / 100 * 8;
        assertEquals(8, image.getChildCount());
        // With style 4 the photo has eight strips: index 1 is the bottom strip and index 7 is a
        // corner piece.
        PhotoSprite bottom = (PhotoSprite) image.getChild(1), corner = (PhotoSprite) image.getChild(7);
        assertEquals(width, bottom.getHeight(), 0.01f);
        // The corner piece's width is the strip width scaled by 254/92, as the assertion computes
        // it.
        assertEquals(width / 92 * 254, corner.getWidth(), 0.01f);

        // The width is set on the layer directly, and the same bottom and corner objects are
        // re-laid out rather than replaced.
        layer.setBorderWidth(25);
        width = image.getWidth() / 6 / 100 * 25;
        // At width 25, the bottom strip's top edge sits exactly one strip width above the image
        // bottom, and the corner piece's left edge sits exactly one corner width in from the
        // image's right edge.
        assertEquals(image.getHeight() - width, bottom.getY(), 0.01f);
        assertEquals(image.getWidth() - width / 92 * 254, corner.getX(), 0.01f);

        // another style keeps the chosen width; style 0 removes the borders
        click(R.id.blurBorder2);
        assertEquals(4, image.getChildCount());
        assertEquals(width, ((PhotoSprite) image.getChild(0)).getHeight(), 0.01f);
        click(R.id.blurBorder0);
        assertEquals(0, image.getChildCount());

        // a finger dragged on the render surface moves the photo
        View surface = ((ViewGroup) activity.findViewById(R.id.mainView)).getChildAt(0);
        float x = image.getX();
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 130, 100, 0));
        // A 30-pixel drag on the surface moves the photo by 30 scene units, so the surface and the
        // scene map one to one here.
        assertEquals(x + 30, image.getX(), 0.01f);
    }
}
