/*
 * Tests the album screen against a "Collage Editor" folder in external storage. Each test writes
 * files of chosen sizes with write(), then builds the activity, which reads the folder as it is
 * created. The tests check the listing filter, the empty state, a tap that opens the share screen,
 * and a delete that must be confirmed first.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.garrebex.collagephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumActivityTest {
    private File folder;

    @Before
    public void makeFolder() {
        // The folder is made before each test; mkdirs simply returns false if it already exists.
        folder = new File(Environment.getExternalStorageDirectory(), "Collage Editor");
        folder.mkdirs();
    }

    /**
     * Writes size zero bytes. Only the size and name matter to the listing, not the content.
     */
    private File write(String name, int size) throws Exception {
        File f = new File(folder, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    private MyAlbumActivity open() {
        return Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
    }

    @Test
    public void listsPicturesOverOneKilobyteByExtension() throws Exception {
        File jpg = write("a.jpg", 2000);
        File png = write("b.png", 1025);
        // Exactly 1024 bytes is excluded while 1025 is kept, so a file must be strictly larger
        // than 1024 bytes.
        write("small.png", 1024);
        // Excluded along with notes.txt: the extension match is case-sensitive, so ".JPG" does not
        // count.
        write("upper.JPG", 2000);
        write("notes.txt", 2000);
        // A directory named like a picture is skipped as well.
        new File(folder, "sub.jpg").mkdir();
        // Sorted because the test does not rely on the order of the listing.
        assertEquals(Arrays.asList(jpg.getPath(), png.getPath()), open().listPhotoPaths().stream().sorted().toList());
    }

    @Test
    public void emptyFolderShowsNoImages() {
        MyAlbumActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoImages).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridViewAlbum).getVisibility());
    }

    @Test
    public void tapOpensTheShareScreen() throws Exception {
        File photo = write("a.jpg", 2000);
        MyAlbumActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.gridViewAlbum);
        // Clicks position 0 with no view and id 0; only the position matters to the listener.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSharingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.getPath(), next.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"));
    }

    @Test
    public void deleteAsksThenDeletesTheLastPhoto() throws Exception {
        File photo = write("a.jpg", 2000);
        MyAlbumActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.gridViewAlbum);
        // getView builds a fresh row just for its delete button; the click only opens the
        // confirmation dialog.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_item_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(photo.exists());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any deletion and adapter refresh posted by the positive button before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo.exists());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoImages).getVisibility());
    }
}
