/*
 * Tests the image picker. The first test creates Camera and Download folders of empty image files
 * in external storage and opens the picker with a maximum of 3, a minimum of 2 and an action code.
 * It then taps through the album list and image grid to check the single and multiple pick
 * results. The second test calls the static scan methods on a cache directory to check the
 * extension and hidden-name rules.
 */
package com.garrebex.collagephotoeditor.imagePicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.garrebex.collagephotoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import picker.model.AlbumInfo;

@RunWith(RobolectricTestRunner.class)
public class PickImageExtendsActivityTest {

    /**
     * Creates the parent folders and an empty file, which is enough for the scan, and returns the
     * file's path; createNewFile leaves an existing file alone.
     */
    private static String touch(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file.getPath();
    }

    /**
     * The read permission must be granted before the activity is built, since it scans during
     * setup.
     */
    private static PickImageExtendsActivity open(int action) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("KEY_LIMIT_MAX_IMAGE", 3).putExtra("KEY_LIMIT_MIN_IMAGE", 2).putExtra("KEY_ACTION", action);
        return Robolectric.buildActivity(PickImageExtendsActivity.class, intent).setup().get();
    }

    /**
     * Idles first so posted adapter updates are laid out. getChildAt uses the visible child index,
     * which matches the adapter position only while the list is scrolled to the top.
     */
    private static void tap(Activity activity, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView) activity.findViewById(listId)).getChildAt(position).performClick();
    }

    @Test
    public void listsTwoFoldersAndReturnsOnePathOrThePicksInOrder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        touch(new File(root, "Camera"), "a.jpg");
        String b = touch(new File(root, "Camera"), "b.jpg");
        String c = touch(new File(root, "Camera"), "c.png");
        touch(new File(root, "Camera"), "d.jpg");
        touch(new File(root, "Download"), "x.jpg");

        PickImageExtendsActivity single = open(1);
        // Two albums, Camera and Download.
        assertEquals(2, ((AbsListView) single.findViewById(R.id.piclist_list_album)).getAdapter().getCount());
        tap(single, R.id.piclist_list_album, 0);
        // Album 0 is Camera with its four files. They are listed by name, so index 0 is a.jpg, 1
        // is b.jpg, 2 is c.png and 3 is d.jpg.
        assertEquals(4, ((AbsListView) single.findViewById(R.id.piclist_grid_image)).getAdapter().getCount());
        tap(single, R.id.piclist_grid_image, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        // With action 1, one tap ends the picker with that single path.
        assertEquals(b, shadowOf(single).getResultIntent().getStringExtra("KEY_PATH_IMAGE_RESULT"));

        PickImageExtendsActivity multi = open(0);
        tap(multi, R.id.piclist_list_album, 0);
        // Back from the image grid returns to the album list instead of finishing.
        multi.onBackPressed();
        assertEquals(View.VISIBLE, multi.findViewById(R.id.piclist_list_album).getVisibility());
        assertFalse(multi.isFinishing());
        tap(multi, R.id.piclist_list_album, 0);
        tap(multi, R.id.piclist_grid_image, 3);
        // One pick (d.jpg) is below the minimum of 2, so Done does not finish.
        multi.findViewById(R.id.piclist_done).performClick();
        assertFalse(multi.isFinishing());
        tap(multi, R.id.piclist_grid_image, 1);
        tap(multi, R.id.piclist_grid_image, 2);
        // The third of these taps would be a fourth pick, over the maximum of 3, so it is refused
        // and only three picks show.
        tap(multi, R.id.piclist_grid_image, 0);
        assertEquals(3, ((LinearLayout) multi.findViewById(R.id.piclist_layout_picked)).getChildCount());
        multi.findViewById(R.id.piclist_done).performClick();
        assertTrue(multi.isFinishing());
        // The result keeps the order of picking: d, then b, then c.
        assertEquals(Arrays.asList(new File(root, "Camera/d.jpg").getPath(), b, c),
                shadowOf(multi).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT"));
    }

    @Test
    public void scanKeepsFoldersWithImageExtensionsInAnyCaseAndSkipsHiddenOnes() throws Exception {
        // Uses a cache directory and calls the static methods directly, so no permission or
        // activity is involved.
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan");
        File camera = new File(root, "Camera");
        // A name is kept only if it ends in a dot followed by an image extension, in any case. So
        // "f.jpg.tmp" and "jpg" fail, and ".g.jpg" is dropped as hidden.
        for (String name : new String[] {"a.jpg", "B.JPEG", "c.Png", "d.gif", "e.txt", "f.jpg.tmp", "jpg", ".g.jpg"}) {
            touch(camera, name);
        }
        touch(new File(root, "Notes"), "n.txt");
        touch(new File(root, ".thumbs"), "t.jpg");
        // A folder nested inside Camera becomes an album of its own, so the scan recurses.
        touch(new File(camera, "Sub"), "s.png");
        ArrayList<String> names = new ArrayList<>();
        for (AlbumInfo info : PickImageExtendsActivity.listImages(camera)) {
            names.add(info.getName());
        }
        // String natural order puts the uppercase "B.JPEG" before the lowercase names.
        assertEquals(Arrays.asList("B.JPEG", "a.jpg", "c.Png", "d.gif"), names);
        ArrayList<AlbumInfo> albums = PickImageExtendsActivity.scanAlbums(root);
        // "Notes" has no images and ".thumbs" is hidden, so only Camera and Sub remain.
        assertEquals(2, albums.size());
        assertEquals("Camera", albums.get(0).getName());
        // The thumbnail is the first file in the sorted listing.
        assertEquals(new File(camera, "B.JPEG").getPath(), albums.get(0).getThumbnailPath());
        assertEquals("Sub", albums.get(1).getName());
    }
}
