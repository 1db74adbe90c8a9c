/*
 * Checks that the blur helper returns a new bitmap with a smoothed black-to-white edge while the
 * source stays sharp. It also checks that a radius wider than the picture still produces values
 * inside the 0–255 range at both ends.
 */
package photo.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurHelperTest {

    /** 40x10, black on the left half, white on the right. */
    private static Bitmap edge() {
        Bitmap bitmap = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    private static int red(Bitmap bitmap, int x) {
        // Samples row 5. The picture is pure black and white, so the red channel tracks the
        // brightness.
        return Color.red(bitmap.getPixel(x, 5));
    }

    @Test
    public void blurredEdgeHasIntermediateValuesAndTheSourceStaysSharp() {
        Bitmap source = edge();
        Bitmap blurred = BlurHelper.blur(source, 1f, 8);
        assertNotSame(source, blurred);
        assertEquals(40, blurred.getWidth());
        // The values near the edge at x = 20 lie strictly between 0 and 255 and rise from x = 18
        // to x = 21.
        assertTrue(red(blurred, 18) > 0 && red(blurred, 18) < red(blurred, 21) && red(blurred, 21) < 255);
        assertEquals(0, red(blurred, 0));
        // With radius 8, the end columns are 20 pixels from the edge, so they stay pure black and
        // pure white.
        assertEquals(255, red(blurred, 39));
        assertEquals(Color.BLACK, source.getPixel(19, 5));
        // The source keeps its hard edge between x = 19 and x = 20.
        assertEquals(Color.WHITE, source.getPixel(20, 5));
    }

    @Test
    public void radiusWiderThanThePictureStaysInsideIt() {
        Bitmap wide = BlurHelper.blur(edge(), 1f, 80);
        // With radius 80 on a 40-pixel width, both ends mix black and white, and reading the
        // result at x = 0 and x = 39 raises no error.
        assertTrue(red(wide, 0) > 0 && red(wide, 39) < 255);
    }
}
