/*
 * Tests the screen shown after a photo is saved. Before each test, Glide is reset, a 40x30 PNG is
 * written, and the activity is opened with that file's absolute path under
 * "BUNDLE_KEY_PHOTO_SAVED_PATH". The tests then check the preview size, the share chooser, the
 * wallpaper chooser and the up arrow.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garrebex.collagephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ImageSharingActivityTest {
    private File photo;
    private ImageSharingActivity activity;

    @Before
    public void openSavedPhoto() throws Exception {
        // Glide would keep the disk cache folder of an earlier test, which Robolectric has removed
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, so it must be made accessible, and it is static, so it is
        // invoked with a null receiver; it has to run before the activity is built.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // The path is relative to the working directory; the assertions compare against its
        // absolute form, because that is what the activity receives.
        photo = new File("share-test.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        activity = Robolectric.buildActivity(ImageSharingActivity.class,
                new Intent().putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", photo.getAbsolutePath())).setup().get();
    }

    @Test
    public void showsTheSavedPhoto() throws Exception {
        ImageView view = (ImageView) activity.findViewById(R.id.image_photo_saved);
        // Glide decodes on its own threads and delivers on the main looper
        for (int i = 0; i < 200 && view.getDrawable().getIntrinsicWidth() != 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(40, view.getDrawable().getIntrinsicWidth());
        assertEquals(30, view.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void shareSendsTheImageAndCaption() {
        activity.findViewById(R.id.image_share_photo).performClick();
        // The started intent is a chooser, and the real send intent is nested inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(photo.getAbsoluteFile()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The caption is only checked by its ending, the store details query for the app's own
        // package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.garrebex.collagephotoeditor"));
    }

    @Test
    public void setAsWallpaperAttachesTheImage() {
        activity.findViewById(R.id.image_set_wallpaper).performClick();
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.fromFile(photo.getAbsoluteFile()), attach.getData());
    }

    @Test
    public void upArrowCloses() {
        // A RoboMenuItem with android.R.id.home stands for a tap on the up arrow.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
