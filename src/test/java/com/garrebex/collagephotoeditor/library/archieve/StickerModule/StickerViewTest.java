/*
 * Tests hit-testing and the corner icons of StickerView on a 400x400 view. setUp installs delete,
 * flip and scale icons, turns constraining on and records every listener call by name. The tests
 * then add 100x100 stickers and drive the view with synthetic touches, checking the rotated
 * outline, icon actions and the constrained drag.
 */
package com.garrebex.collagephotoeditor.library.archieve.StickerModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private StickerView view;
    /**
     * Holds listener method names in call order, filled by the dynamic proxy in setUp.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication(), null);
        // layout() gives the view its size without a measure pass.
        view.layout(0, 0, 400, 400);
        // The second argument picks the corner. The drags below find delete at the left-top, flip
        // at the right-top and scale at the right-bottom.
        StickerIcon delete = new StickerIcon(new ColorDrawable(), 0);
        delete.setIconEvent(new DeleteIconEvent());
        StickerIcon flip = new StickerIcon(new ColorDrawable(), 1);
        flip.setIconEvent(new FlipIconEvent());
        StickerIcon scale = new StickerIcon(new ColorDrawable(), 3);
        scale.setIconEvent(new ScaleIconEvent());
        view.setIcons(Arrays.asList(delete, flip, scale));
        // Constraining keeps a sticker's centre inside the view, as the last test checks.
        view.setConstrained(true);
        view.setOnStickerListener((StickerView.StickerActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{StickerView.StickerActionListener.class}, (proxy, method, args) -> events.add(method.getName())));
    }

    private static StickerItem sticker() {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(100);
        drawable.setIntrinsicHeight(100);
        return new DrawableSticker(drawable);
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void rotatedStickerIsHitOnlyInsideItsTurnedOutline() {
        StickerItem sticker = sticker();
        view.addSticker(sticker); // fitted to half the view: 100..300 on both axes
        // The sticker spans 100..300 with its centre at (200,200). The corner at (300,300) lies
        // 141.42 from the centre, and (200,341.42) lies the same distance away, so the scale stays
        // 1 and the sticker turns 45 degrees.
        drag(300, 300, 200, 200 + 141.42f); // scale icon turned 45 degrees about the centre, same size
        assertTrue(events.containsAll(Arrays.asList("onStickerAdded", "onStickerScaled", "onStickerRotated", "onStickerReleased")));

        // In the turned frame, |dx|+|dy| = 90+90 = 180, which is more than 141.42, so the point is
        // outside.
        touch(MotionEvent.ACTION_DOWN, 110, 110); // inside the old square, outside the diamond
        assertNull(view.getCurrentSticker());
        assertEquals("onStickerDeselected", events.get(events.size() - 1));
        // Here |dx|+|dy| = 0+120 = 120, which is less than 141.42, so the point is inside.
        touch(MotionEvent.ACTION_DOWN, 200, 320); // below the old square, inside the diamond
        assertSame(sticker, view.getCurrentSticker());
        assertEquals("onStickerTouched", events.get(events.size() - 1));
    }

    @Test
    public void cornerIconsActOnTheCurrentStickerOnly() {
        StickerItem below = sticker();
        StickerItem top = sticker();
        view.addSticker(below);
        view.addSticker(top);
        // A drag with no movement acts as a tap on the flip icon, which flips only the current
        // (top) sticker.
        drag(300, 100, 300, 100); // flip icon, right-top
        assertTrue(top.flipped && !below.flipped);
        // The delete icon removes the top sticker and leaves no current sticker.
        drag(100, 100, 100, 100); // delete icon stays left-top after the flip
        assertEquals(1, view.getStickerCount());
        assertNull(view.getCurrentSticker());

        // The drag starts on the remaining sticker's centre and aims 700 to the right, but the
        // centre stops at the view's right edge, 400.
        drag(200, 200, 900, 200); // constrained: the centre stops at the edge
        assertSame(below, view.getCurrentSticker());
        assertEquals(400, below.getCenter()[0], 0.01);
        assertTrue(events.contains("onStickerMoved"));
    }
}
