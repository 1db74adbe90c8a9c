/*
 * Runs the main editor under Robolectric through screen helpers statically imported from
 * EditorScreen, and checks each tool against the activity's own state rather than pixels: the
 * current item's sprite and bitmap, the overlay layer, the collage cells under the root layer and
 * the intents it starts. One test per area covers the photo tools, EXIF-rotated loading, the
 * overlay filter panel with its apply and cancel rules, collage layouts and border colour, frame
 * and tattoo modes, and saving. Each panel button is followed by settle() before the state it
 * changes is read.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import static editor.panel.EditorScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrebex.collagephotoeditor.R;
import com.garrebex.collagephotoeditor.imagePicker.activity.PickImageExtendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import editor.panel.EditorMode;
import editor.panel.PhotoLayer;

import sprite.PhotoSprite;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Test
    public void photoEditorOpensThePhotoAndItsToolsActOnIt() throws Exception {
        EditorActivity activity = editor(photo("p.png", 60, 40, Color.RED));
        PhotoSprite sprite = activity.toolManager.getCurrentItem().getPhotoSprite();
        // A 60-pixel-wide photo ends up 320 wide, so the sprite is sized to the editor area, not
        // to the bitmap.
        assertEquals(320, sprite.getWidth(), 0.5f);

        press(activity.findViewById(R.id.btnZoomIn), 10);
        float zoomed = sprite.getScale();
        // Zooming in must lift the scale past 1.05; zooming out afterwards only has to lower it
        // below that peak, not return it to 1.
        assertTrue(zoomed > 1.05f);
        press(activity.findViewById(R.id.btnZoomOut), 5);
        assertTrue(sprite.getScale() < zoomed);

        press(activity.findViewById(R.id.btnFlipH), 0);
        press(activity.findViewById(R.id.btnFlipV), 0);
        assertTrue(sprite.isFlippedHorizontal() && sprite.isFlippedVertical());

        press(activity.findViewById(R.id.btnRotate360), 0);
        PhotoSprite turned = activity.toolManager.getCurrentItem().getPhotoSprite();
        // Rotating turns the 60x40 bitmap itself a quarter, so its height becomes 60 and the
        // sprite read afresh from the item is taller than wide.
        assertEquals(60, activity.toolManager.getCurrentItem().getBitmap().getHeight());
        assertTrue(turned.getHeight() > turned.getWidth());

        // Change photo leaves the editor for the image picker instead of altering the current
        // sprite.
        press(activity.findViewById(R.id.btnChangePhoto), 0);
        assertEquals(PickImageExtendsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoWhoseExifTurnsItOpensUprightFromAFolderWithASpace() throws Exception {
        // The folder name contains a space, so the photo opens only if its path is passed through
        // whole.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "My Photos");
        folder.mkdirs();
        File file = new File(folder, "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF orientation 6 asks for a quarter turn clockwise on display, so loading it upright
        // makes the 60x40 JPEG 60 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        EditorActivity activity = editor(file.getPath());
        assertEquals(60, activity.toolManager.getCurrentItem().getBitmap().getHeight());
    }

    @Test
    public void filterPanelShowsOverlaysAndItsAlphaApplyCancelAndOriginal() throws Exception {
        EditorActivity activity = editor(photo("p.png", 60, 40, Color.RED));
        activity.findViewById(R.id.btnFilter).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutListFilter).getVisibility());
        // The list's first child holds one row per overlay; four rows are expected, the first with
        // a thumbnail, and the original preview must have its image too.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.listFilter)).getChildAt(0);
        assertEquals(4, rows.getChildCount());
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.image_frame)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.bgOriginFilter)).getDrawable());

        rows.getChildAt(1).performClick();
        settle();
        // cancelled before anything was applied, the same row picks its overlay again
        activity.findViewById(R.id.filterCancel).performClick();
        settle();
        activity.findViewById(R.id.btnFilter).performClick();
        settle();
        rows.getChildAt(1).performClick();
        settle();
        // Only the picked row shows its check mark, and row index 1 selects the asset
        // overlayfilter/overlay_2.jpg.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.image_icon_check).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.image_icon_check).getVisibility());
        assertEquals("overlayfilter/overlay_2.jpg", activity.overlayLayer.getSelectedFilter());
        SeekBar alpha = activity.findViewById(R.id.seekBarAlphaFilter);
        assertEquals(View.VISIBLE, alpha.getVisibility());
        // Progress 30 reads as "30 %" and sets the first overlay child's alpha to 0.3.
        alpha.setProgress(30);
        assertEquals("30 %", ((TextView) activity.findViewById(R.id.txtAlphaFilter)).getText().toString());
        assertEquals(0.3f, activity.overlayLayer.getChild(0).getAlpha(), 0.001f);

        activity.findViewById(R.id.filterApply).performClick();
        settle();
        activity.findViewById(R.id.btnFilter).performClick();
        settle();
        rows.getChildAt(3).performClick();
        settle();
        // Picking row 3 and then cancelling must fall back to the last applied overlay and its
        // progress of 30, not keep the new pick.
        activity.findViewById(R.id.filterCancel).performClick();
        settle();
        assertEquals("overlayfilter/overlay_2.jpg", activity.overlayLayer.getSelectedFilter());
        assertEquals(30, activity.overlayLayer.getProgress());

        activity.findViewById(R.id.btnFilter).performClick();
        settle();
        // Original clears the selection to null, and does so without waiting on settle.
        activity.findViewById(R.id.filterOriginal).performClick();
        assertNull(activity.overlayLayer.getSelectedFilter());
    }

    @Test
    public void collageCellsTakeTheirPhotosFollowTheLayoutAndTheBorderColour() throws Exception {
        EditorActivity activity = collage(2);
        List<PhotoLayer> cells = cells(activity);
        assertEquals(2, cells.size());
        assertNotNull(cells.get(0).getPhotoSprite());
        assertNotNull(cells.get(1).getPhotoSprite());
        // Both cells start on one row, so the second one's y is near 0.
        assertEquals(0, cells.get(1).getY(), 10);

        activity.findViewById(R.id.btnLayout).performClick();
        settle();
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.listLayout)).getChildAt(0);
        // Twelve layouts are offered; row 1 stacks the cells, putting the second at x near 0 and
        // lower than 100.
        assertEquals(12, rows.getChildCount());
        rows.getChildAt(1).performClick();
        settle();
        assertEquals(0, cells.get(1).getX(), 10);
        assertTrue(cells.get(1).getY() > 100);

        activity.findViewById(R.id.btnColor).performClick();
        settle();
        // In the colour picker, child 0 is the colour square and child 2 the button that reports
        // the choice; the touch lands mid-width one pixel below the top edge.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        View square = picker.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        square.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, square.getWidth() / 2f, 1, 0));
        picker.getChildAt(2).performClick();
        int border = cells.get(0).getColor().toArgb();
        // The border only has to come out strongly red with green under 200, not one exact colour.
        assertTrue(Color.red(border) > 240 && Color.green(border) < 200);
    }

    /**
     * Collects only the PhotoLayer children of the root layer, in child order, skipping any other
     * kind of child.
     */
    static List<PhotoLayer> cells(EditorActivity activity) {
        List<PhotoLayer> cells = new ArrayList<>();
        for (int i = 0; i < activity.getLayer().getChildCount(); i++) {
            if (activity.getLayer().getChild(i) instanceof PhotoLayer) {
                cells.add((PhotoLayer) activity.getLayer().getChild(i));
            }
        }
        return cells;
    }

    @Test
    public void tattooModeRenamesTheStickerTabAndFrameModeLoadsTheFrame() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", EditorMode.PHOTO_FRAME);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_FRAME", photo("frame.png", 100, 200, Color.YELLOW));
        intent.putExtra("BUNDLE_KEY_PHOTO_FRAME_TYPE", 1);
        intent.putExtra("IS_SORT_TAB", true);
        EditorActivity activity = start(intent);
        // With these extras the sticker tab reads Tattoo and shows the tattoo icon, compared
        // through the drawables' constant state.
        assertEquals("Tattoo", ((TextView) activity.findViewById(R.id.txtSticker)).getText().toString());
        assertEquals(activity.getDrawable(R.drawable.menu_tattoo).getConstantState(), activity.findViewById(R.id.iconSticker).getBackground().getConstantState());
        // A 100x200 frame fitted to a width of 320 keeps its 1:2 shape, so the layer becomes 640
        // high.
        assertEquals(640, activity.getLayer().getHeight(), 1);
    }

    @Test
    public void saveWritesThePictureIntoTheAppFolderAndOpensSharing() throws Exception {
        EditorActivity activity = editor(photo("p.png", 60, 40, Color.RED));
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // a file where the folder belongs: nothing is written, so sharing does not open
        File blocker = new File(Environment.getExternalStorageDirectory(), "Collage Editor");
        assertTrue(blocker.createNewFile());
        activity.findViewById(R.id.btnSave).performClick();
        settle();
        // With a file sitting where the folder belongs the save writes nothing and starts no
        // sharing screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Deleting the blocker lets the second save create the folder.
        assertTrue(blocker.delete());

        activity.findViewById(R.id.btnSave).performClick();
        settle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSharingActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Collage Editor"), file.getParentFile());
        // The saved name is Picture followed by digits with a .jpg suffix, and the file must not
        // be empty.
        assertTrue(file.getName().matches("Picture\\d+\\.jpg") && file.length() > 0);
    }
}
