/*
 * Exercises gestures in the editor through the engine: pinch and drag limits on the photo, tap,
 * drag and pinch on a sticker item, and a tap on an empty collage cell. It also checks the
 * repeat-scale handler, the geometry of every collage layout, and resetting the overlay. Most
 * tests start from `EditorScreen`, which builds the activity and settles it. Touches use scene
 * coordinates and pointer ids 0 and 1.
 */
package editor.panel;

import static editor.panel.EditorScreen.*;
import static input.TouchEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;
import com.garrebex.collagephotoeditor.imagePicker.activity.PickImageExtendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import sprite.PhotoSprite;

@RunWith(RobolectricTestRunner.class)
public class LayerGestureTest {

    @Test
    public void photoPinchIsLimitedToPointOneAndFiveDragIsBoundedReleaseClamps() throws Exception {
        EditorActivity activity = editor(photo("p.png", 60, 40, Color.RED));
        PhotoSprite sprite = activity.toolManager.getCurrentItem().getPhotoSprite();
        // The top is stored to check that the release returns the photo to its original vertical
        // position.
        float top = sprite.getY();
        // pinch in to 0.2, then further (0.05 is below the limit and is not applied)
        touch(activity, ACTION_DOWN, 100, 200, 0);
        touch(activity, ACTION_DOWN, 300, 200, 1);
        // The fingers start 200 apart and end 40 apart: 40 / 200 = 0.2.
        touch(activity, ACTION_MOVE, 140, 200, 1);
        assertEquals(0.2f, sprite.getScaleX(), 0.001f);
        // 10 / 200 = 0.05 is below the 0.1 limit, so the scale stays at 0.2 rather than moving to
        // 0.1.
        touch(activity, ACTION_MOVE, 110, 200, 1);
        assertEquals(0.2f, sprite.getScaleX(), 0.001f);
        // the release puts it back to 1, centred
        touch(activity, ACTION_UP, 110, 200, 1);
        touch(activity, ACTION_UP, 100, 200, 0);
        assertEquals(1f, sprite.getScaleX(), 0f);
        assertEquals(top, sprite.getY(), 0.01f);
        // pinch out far: capped at 5
        touch(activity, ACTION_DOWN, 100, 200, 0);
        touch(activity, ACTION_DOWN, 200, 200, 1);
        // The distance goes from 100 to 900, nine times larger, and the scale stops at 5.
        touch(activity, ACTION_MOVE, 1000, 200, 1);
        assertEquals(5f, sprite.getScaleX(), 0f);
        touch(activity, ACTION_UP, 1000, 200, 1);
        touch(activity, ACTION_UP, 100, 200, 0);
        // a drag stops where the enlarged photo's edge meets the layer's edge
        touch(activity, ACTION_DOWN, 100, 300, 0);
        touch(activity, ACTION_MOVE, 3000, 300, 0);
        // Scaling is about the centre, so half the extra width hangs past each side. x stops at
        // (scaled - base) / 2, where the photo's left edge meets the layer's left edge. For scale
        // 5 and base width w, x = 2w.
        assertEquals((sprite.getScaledWidth() - sprite.getBaseWidth()) / 2, sprite.getX(), 0.01f);
        touch(activity, ACTION_MOVE, -9000, -9000, 0);
        // The opposite limit places the enlarged photo's right and bottom edges on the layer's
        // right and bottom edges.
        assertEquals(activity.getLayer().getWidth() - sprite.getBaseWidth() - (sprite.getScaledWidth() - sprite.getBaseWidth()) / 2, sprite.getX(), 0.01f);
        assertEquals(activity.getLayer().getHeight() - sprite.getBaseHeight() - (sprite.getScaledHeight() - sprite.getBaseHeight()) / 2, sprite.getY(), 0.01f);
        touch(activity, ACTION_UP, -9000, -9000, 0);
    }

    @Test
    public void stickerItemIsTappedDraggedAndPinchedUpToFive() throws Exception {
        EditorActivity activity = editor(photo("p.png", 60, 40, Color.RED));
        TapSprite item = sticker(activity);
        // The item sits at 0,0 inside the container, so the container's scene position is the
        // item's top-left corner.
        float left = activity.stickerLayer.itemContainer.getX();
        float top = activity.stickerLayer.itemContainer.getY();

        // (40, 40) inside the 50x50 item selects it, and the selection starts at 100 percent
        // alpha.
        touch(activity, ACTION_DOWN, left + 40, top + 40, 0);
        assertEquals(100, activity.stickerLayer.getSelectedAlphaPercent());
        touch(activity, ACTION_MOVE, left + 70, top + 60, 0);
        // The finger moved by (30, 20), and the item follows by the same amount.
        assertEquals(30, item.getX(), 0.01f);
        assertEquals(20, item.getY(), 0.01f);
        touch(activity, ACTION_DOWN, left + 140, top + 60, 1);
        // The finger gap grows from 70 to 830, about 11.9 times, and the scale stops at 5.
        touch(activity, ACTION_MOVE, left + 900, top + 60, 1);
        assertEquals(5f, item.getScaleX(), 0f);
        touch(activity, ACTION_UP, left + 900, top + 60, 1);
        touch(activity, ACTION_UP, left + 70, top + 60, 0);
        // released: a drag beside it no longer moves it
        touch(activity, ACTION_DOWN, left + 300, top + 200, 0);
        touch(activity, ACTION_MOVE, left + 250, top + 200, 0);
        assertEquals(30, item.getX(), 0.01f);
        touch(activity, ACTION_UP, left + 250, top + 200, 0);
    }

    @Test
    public void tapOnAnEmptyCollageCellOpensThePickerAndLeavesStickersFree() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("cell.png", 40, 30, Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", EditorMode.PHOTO_COLLAGE);
        // Grid style 2 with only one photo leaves the second cell without a photo.
        intent.putExtra("BUNDLE_KEY_GRID_STYLE", 2);
        intent.putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", paths);
        EditorActivity activity = start(intent);
        PhotoLayer empty = (PhotoLayer) activity.getLayer().getChild(1);
        assertNull(empty.getPhotoSprite());
        // The scene point is the layer offset plus the cell offset plus half the cell size, which
        // is the cell's centre.
        float x = activity.getLayer().getX() + empty.getX() + empty.getWidth() / 2;
        float y = activity.getLayer().getY() + empty.getY() + empty.getHeight() / 2;
        touch(activity, ACTION_DOWN, x, y, 0);
        touch(activity, ACTION_UP, x, y, 0);
        // The tap must have started the image picker; the check reads the class name of the next
        // started intent.
        assertEquals(PickImageExtendsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TapSprite item = sticker(activity);
        float[] origin = item.sceneToLocal(0, 0);
        // Mapping the scene origin into item coordinates gives the negated scene position of the
        // item, so negating it again gives the item's top-left in scene units.
        float left = -origin[0], top = -origin[1];
        touch(activity, ACTION_DOWN, left + 40, top + 40, 0);
        touch(activity, ACTION_MOVE, left + 70, top + 60, 0);
        // After the picker launch, the sticker still drags by the full (30, 20).
        assertEquals(30, item.getX(), 0.01f);
    }

    /** A 50x50 item in the sticker layer, touchable as the sticker dialog's adds are. */
    private static TapSprite sticker(EditorActivity activity) {
        TapSprite item = new TapSprite() { };
        item.setWidth(50);
        item.setHeight(50);
        // Routes the item's taps to the sticker layer so that a touch can select it.
        item.tapListener = activity.stickerLayer;
        activity.stickerLayer.itemContainer.attachChild(item);
        // Registering the item with the scene lets the engine deliver touches to it.
        activity.getScene().registerTouchArea(item);
        return item;
    }

    @Test
    public void repeatScaleStepsWhilePressedAndStaysWithinItsBounds() throws Exception {
        EditorActivity activity = editor(photo("p.png", 60, 40, Color.RED));
        PhotoSprite sprite = new PhotoSprite(0, 0, 10, 10, null, null);
        ScaleRepeatHandler handler = new ScaleRepeatHandler();
        sprite.setScale(4.9f);
        // Starting at 4.9 with a step of +0.01, the scale repeats while pressed and stops at 5.
        // The 0.011 tolerance allows for one step.
        handler.handleScale(activity, sprite, 0, MotionEvent.ACTION_DOWN, 0.01f);
        settle();
        assertEquals(5f, sprite.getScale(), 0.011f);
        handler.handleScale(activity, sprite, 0, MotionEvent.ACTION_UP, 0.01f);
        sprite.setScale(0.2f);
        handler.handleScale(activity, sprite, 0, MotionEvent.ACTION_DOWN, -0.01f);
        settle();
        // Stepping down from 0.2 by 0.01 stops at the lower bound of 0.1.
        assertEquals(0.1f, sprite.getScale(), 0.011f);
        handler.handleScale(activity, sprite, 0, MotionEvent.ACTION_UP, -0.01f);
        sprite.setScale(1f);
        settle();
        // After `ACTION_UP`, no further steps run, so a scale set to 1 stays exactly 1 through
        // `settle`.
        assertEquals(1f, sprite.getScale(), 0f);
    }

    @Test
    public void everyLayoutHasOneCellPerPhotoInsideTheLayerWithoutOverlap() throws Exception {
        TouchLayer root = new TouchLayer(null, 0, 0, 300, 300, null);
        for (int screen = 1; screen <= 9; screen++) {
            // The 1-photo screen has only layout type 0; screens with 2 to 9 photos each have
            // types 0 to 11.
            for (int type = 0; type < (screen == 1 ? 1 : 12); type++) {
                ArrayList<ItemBounds> cells = ItemListFactory.buildItemList(root, screen, type);
                assertEquals(screen, cells.size());
                for (int i = 0; i < cells.size(); i++) {
                    ItemBounds a = cells.get(i);
                    // Each cell must lie inside the 300x300 layer, with 0.01 slack for float
                    // rounding, and have a positive size.
                    assertTrue(a.x >= 0 && a.y >= 0 && a.x + a.width <= 300.01f && a.y + a.height <= 300.01f && a.width > 0 && a.height > 0);
                    for (int j = 0; j < i; j++) {
                        ItemBounds b = cells.get(j);
                        // Two cells are disjoint when one is entirely left of, right of, above or
                        // below the other; shared edges are allowed.
                        assertTrue(a.x + a.width <= b.x || b.x + b.width <= a.x || a.y + a.height <= b.y || b.y + b.height <= a.y);
                    }
                }
            }
        }
        ItemBounds whole = ItemListFactory.buildItemList(root, 1, 0).get(0);
        assertTrue(whole.x == 0 && whole.y == 0 && whole.width == 300 && whole.height == 300);
    }

    @Test
    public void overlayResetWithNothingAppliedRemovesTheOverlay() throws Exception {
        OverlayLayer overlay = editor(photo("p.png", 60, 40, Color.RED)).overlayLayer;
        // An overlay is loaded but never applied, so reverting must clear the selection and remove
        // every child.
        overlay.loadOverlay("overlayfilter/overlay_1.jpg", null);
        overlay.revertToApplied();
        assertNull(overlay.getSelectedFilter());
        assertEquals(0, overlay.getChildCount());
    }
}
