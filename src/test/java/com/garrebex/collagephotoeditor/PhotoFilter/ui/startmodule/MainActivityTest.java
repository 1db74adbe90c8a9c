/*
 * Tests the home screen against a local store server that is started once per class from the store
 * JSON file. Before each test, the base URL is pointed at that server's port and the three static
 * app lists are cleared. openWithGrid() polls until the fetch fills the grid, and click() returns
 * the intent a tile starts. The tests cover the fetch split, the offline fallback, loop shutdown,
 * saved lists, tile targets, rating and the exit page.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.startmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;
import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.MyAlbumActivity;
import com.garrebex.collagephotoeditor.R;
import com.garrebex.collagephotoeditor.imagePicker.activity.PickImageExtendsActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared by every test in the class; it is stopped once in stopStore().
     */
    private static HttpServer server;

    @BeforeClass
    public static void startStore() throws Exception {
        server = StoreServer.start(new File("../stubs/store/ethink_store.json"));
    }

    @AfterClass
    public static void stopStore() {
        server.stop(0);
    }

    @Before
    public void pointAtStore() {
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // These lists are static, so they outlive each activity; without clearing, one test's
        // fetch would satisfy the next.
        MainActivity.featuredApps.clear();
        MainActivity.secondaryApps.clear();
        MainActivity.extraApps.clear();
    }

    private MainActivity openWithGrid() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.listAppList);
        // Polls up to 250 times at 20 ms each, about 5 s; the adapter is null until the first
        // result arrives.
        for (int i = 0; i < 250 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent started by the click, or null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithItsTitle() throws Exception {
        TextView title = (TextView) openWithGrid().findViewById(R.id.txtTitle);
        assertEquals("Collage Editor", title.getText().toString());
    }

    @Test
    public void fetchSplitsServedApps6And9AndRestAndSavesThem() throws Exception {
        MainActivity activity = openWithGrid();
        // The served apps are split in order: the first 6 fill the grid, the next 9 go to
        // secondaryApps and the remaining 5 to extraApps, 20 in total.
        assertEquals(6, ((GridView) activity.findViewById(R.id.listAppList)).getAdapter().getCount());
        assertEquals(9, MainActivity.secondaryApps.size());
        assertEquals(5, MainActivity.extraApps.size());
        // loadApps reads back the copy saved under each key, and the saved sizes match the split.
        assertEquals(6, MainActivity.loadApps(activity, MainActivity.MAIN_KEY).size());
        assertEquals(9, MainActivity.loadApps(activity, MainActivity.FOOTER_KEY).size());
        assertEquals(5, MainActivity.loadApps(activity, MainActivity.BACK_KEY).size());
    }

    @Test
    public void offlineGridComesFromSavedList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<AppItem> saved = new ArrayList<AppItem>();
        for (int i = 0; i < 4; i++) {
            AppItem app = new AppItem();
            app.setName("Saved " + i);
            app.setAppLink("market://details?id=saved" + i);
            saved.add(app);
        }
        // commit() writes synchronously, so the saved list is in place before the activity reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MainActivity.MAIN_KEY, new Gson().toJson(saved)).commit();
        // With no active network info, the activity takes its offline path and shows the saved
        // list.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = openWithGrid();
        GridView grid = (GridView) activity.findViewById(R.id.listAppList);
        assertEquals(4, grid.getAdapter().getCount());
        // The offline path fills the grid without touching the static featured list.
        assertTrue(MainActivity.featuredApps.isEmpty());
        // a tap opens the link of the app the grid shows
        grid.performItemClick(null, 2, 2);
        assertEquals("market://details?id=saved2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void destroyEndsTheRefreshLoop() {
        // The activity is destroyed without waiting for any fetch, so destroy alone must clear the
        // pending loop.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.destroy();
        // posted runnables carry what 0
        assertFalse(controller.get().handler.hasMessages(0));
    }

    @Test
    public void loadAppsIsNullWhenNothingWasSaved() {
        // An unknown key yields null rather than an empty list.
        assertNull(MainActivity.loadApps(RuntimeEnvironment.getApplication(), "nothing"));
    }

    @Test
    public void tilesOpenPickerOrAlbum() throws Exception {
        MainActivity activity = openWithGrid();
        Intent editor = click(activity, R.id.linear_editor);
        assertEquals(PickImageExtendsActivity.class.getName(), editor.getComponent().getClassName());
        // In the picker, action 1 returns a single path and action 0 returns multiple picks.
        assertEquals(1, editor.getIntExtra("KEY_ACTION", -1));
        assertEquals(0, click(activity, R.id.linear_collage).getIntExtra("KEY_ACTION", -1));
        Intent tattoo = click(activity, R.id.linear_tatoo);
        assertEquals(1, tattoo.getIntExtra("KEY_ACTION", -1));
        // Feeds a picked path back as the picker's result; the activity answers by opening
        // EditorActivity with IS_SORT_TAB set.
        shadowOf(activity).receiveResult(tattoo, Activity.RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", "a.jpg"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("IS_SORT_TAB", false));
        assertEquals(MyAlbumActivity.class.getName(), click(activity, R.id.linear_creation).getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        Intent rate = click(openWithGrid(), R.id.linear_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.garrebex.collagephotoeditor", rate.getDataString());
    }

    @Test
    public void backOpensExitPageListingExtraAppsThatOpenTheirLinkAndGoesHome() throws Exception {
        MainActivity activity = openWithGrid();
        // Back starts the exit page and finishes the home screen in the same step.
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        // The exit page is built from the started intent and lists the static extraApps, which is
        // why the fetch must have run first.
        ExitPageActivity page = Robolectric.buildActivity(ExitPageActivity.class, exit).setup().get();
        ListView list = (ListView) page.findViewById(R.id.exit_app_list);
        assertEquals(5, list.getAdapter().getCount());
        // Clicking the first row opens that app's link.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(MainActivity.extraApps.get(0).getLink(), shadowOf(page).getNextStartedActivity().getDataString());
        // The exit page's back control starts MainActivity again.
        page.findViewById(R.id.exit_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
