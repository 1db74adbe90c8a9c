/*
 * Checks that ImageSaver.overlayCentered places a smaller overlay in the middle of a larger base
 * bitmap, both horizontally and vertically.
 */
package com.garrebex.collagephotoeditor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {

    @Test
    public void overlayIsCentredOnBothAxes() {
        Bitmap base = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.WHITE);
        Bitmap overlay = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.RED);
        Bitmap result = ImageSaver.overlayCentered(base, overlay);
        // Centring 80x40 on 100x200 puts the overlay at x 10..89 and y 80..119, so rows 81 and 118
        // are just inside it and row 20, well above it, stays white.
        assertEquals(Color.RED, result.getPixel(50, 81));
        assertEquals(Color.RED, result.getPixel(50, 118));
        assertEquals(Color.WHITE, result.getPixel(50, 20));
    }
}
