/*
 * Captures the populated home screen as a picture. It waits first for the fetched list to fill the
 * grid, then for every visible row to show a Glide-loaded icon. It then draws the window's decor
 * view into a bitmap and writes it as PNG, and prints the app count, whether icons were shown and
 * the file path.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.startmodule;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.garrebex.collagephotoeditor.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import store.StoreServer;

/**
 * The start command (not one of the tests): starts the store stand-in, points the store address at
 * it, starts the home screen under Robolectric and saves it as target/home.png.
 * Run: mvn -B -q test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHome {

    @Test
    public void start() throws Exception {
        HttpServer server = StoreServer.start(new File("../stubs/store/ethink_store.json"));
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The base URL must be set before the activity is built, since the fetch starts during
        // setup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.listAppList);
        // Same wait as the home screen tests: up to 250 rounds of 20 ms until the adapter has
        // items.
        for (int i = 0; i < 250 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Glide fetches the icons from the stand-in off the main thread, then fades them in.
        for (int i = 0; i < 250 && !iconsShown(grid); i++) {
            Thread.sleep(20);
            // Advancing the looper clock by 50 ms each round lets the fade-in animation finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The server is stopped only after the icons have loaded, so the drawing no longer needs
        // it.
        server.stop(0);
        View root = activity.getWindow().getDecorView();
        // The qualifiers fix the window at 360x640 dp at xhdpi (2x), so the bitmap is 720x1280
        // pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The file is written relative to the working directory.
        FileOutputStream out = new FileOutputStream("home.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // iconsShown is checked again here; false means the wait timed out, but the picture is
        // still saved.
        System.out.println("Home screen: " + grid.getAdapter().getCount() + " promoted apps, icons shown: " + iconsShown(grid) + "; saved " + new File("home.png").getAbsolutePath());
    }

    /**
     * True only if the grid has at least one child and every visible row's icon is a
     * GlideDrawable; a placeholder or a null drawable returns false.
     */
    private static boolean iconsShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Drawable icon = ((ImageView) grid.getChildAt(i).findViewById(R.id.imglogo)).getDrawable();
            if (!(icon instanceof GlideDrawable)) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }
}
