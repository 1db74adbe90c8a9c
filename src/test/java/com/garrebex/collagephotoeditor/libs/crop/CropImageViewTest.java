/*
 * Checks how the crop view's window responds to corner drags and whole-window moves, for a fixed
 * 16:9 ratio and for a free window. Each test starts from the same 400x400 view holding an 800x400
 * bitmap. The `drag` helper sends one down, move and up sequence. The `assertWindow` helper then
 * compares the view's window rectangle edge by edge.
 */
package com.garrebex.collagephotoeditor.libs.crop;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {
    private CropImageView view;

    @Before
    public void setUp() {
        // An 800x400 image in a 400x400 view is shown at (0, 100, 400, 300); min size 40, corners 24.
        view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        // EXACTLY specs force a 400x400 measured size, so the image fits the full width and is
        // scaled by 0.5 to 400x200.
        int exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 400, 400);
        view.setBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void fixedRatioStartsLargestCentredAndKeepsTheRatioInsideTheImage() {
        view.setAspectRatio(16, 9);
        // Largest 16:9 window inside the 400x200 image: height 200, width 200*16/9 = 355.6,
        // centred so left = (400 - 355.6) / 2 = 22.2.
        assertWindow(22.2f, 100, 377.8f, 300);
        // The larger pull wins: 50 down becomes 100 to keep 16:9.
        drag(377.8f, 300, 200, 150);
        // The new width 377.8 - 200 = 177.8 gives a height of 177.8*9/16 = 100, so the bottom
        // lands at 200 instead of 150.
        assertWindow(22.2f, 100, 200, 200);
        // Far past the image: the height stops at the image's bottom.
        drag(200, 200, 1000, 1000);
        assertWindow(22.2f, 100, 377.8f, 300);
        // Past the opposite corner: the minimum height, still 16:9.
        drag(22.2f, 100, 390, 290);
        // The minimum height 40 gives a width of 40*16/9 = 71.1, anchored on the fixed corner:
        // 377.8 - 71.1 = 306.7.
        assertWindow(306.7f, 260, 377.8f, 300);
    }

    @Test
    public void freeWindowStopsAtTheImageEdgesAndTheMinimumSize() {
        assertWindow(0, 100, 400, 300);
        drag(400, 300, 250, 200);
        assertWindow(0, 100, 250, 200);
        drag(250, 200, 500, 50);
        // The right edge stops at the image edge 400, and the bottom stops at top + minimum 40 =
        // 140.
        assertWindow(0, 100, 400, 140);
        // A move keeps the size and stops at the image's edges.
        drag(200, 120, -300, 500);
        // The 400x40 window moves by (-500, +380) and is clamped at the image's left and bottom
        // edges, so its top becomes 300 - 40 = 260.
        assertWindow(0, 260, 400, 300);
        // A touch outside the window does nothing.
        drag(200, 50, 100, 350);
        // y = 50 lies above the window (260 to 300), so the drag misses it.
        assertWindow(0, 260, 400, 300);
    }

    /**
     * One move per drag, with all timestamps at zero; the view sees only the start and end points.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * A tolerance of 0.1 absorbs the rounding in values such as 22.2. The message prints the whole
     * rectangle when any edge fails.
     */
    private void assertWindow(float left, float top, float right, float bottom) {
        String at = view.window.toString();
        assertEquals(at, left, view.window.left, 0.1f);
        assertEquals(at, top, view.window.top, 0.1f);
        assertEquals(at, right, view.window.right, 0.1f);
        assertEquals(at, bottom, view.window.bottom, 0.1f);
    }
}
