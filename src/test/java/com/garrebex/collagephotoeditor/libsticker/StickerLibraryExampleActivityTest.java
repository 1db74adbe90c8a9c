/*
 * Drives the example sticker activity through Robolectric, checking that the tab strip stays in
 * step with the pager and that a grid tap reaches the host activity. A second test binds a
 * one-page pager and measures the strip to check the width of the single tab.
 */
package com.garrebex.collagephotoeditor.libsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garrebex.collagephotoeditor.R;
import com.garrebex.collagephotoeditor.StickerResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerLibraryExampleActivityTest {

    @Test
    public void tabPerPageTabTapMovesPagerAndCellTapReachesHost() {
        StickerLibraryExampleActivity activity = Robolectric.buildActivity(StickerLibraryExampleActivity.class).setup().get();
        // Child 0 of the indicator is the strip that holds one view per tab.
        ViewGroup strip = (ViewGroup) activity.tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(2).performClick();
        // Runs the posted main-looper work so the pager switch and the tab selection have taken
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.pager.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());

        GridView grid = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // `FragmentPagerAdapter` marks only the current page's fragment as user-visible, so
            // this picks the grid on page 2.
            if (fragment instanceof StickerGridFragment && fragment.getUserVisibleHint()) {
                grid = (GridView) fragment.getView().findViewById(R.id.grid_sticker_lib_sticker);
            }
        }
        // The grid shows one cell for every entry of `StickerResources.stickerIcons`.
        assertEquals(StickerResources.stickerIcons.length, grid.getChildCount());
        // Tapping cell 4 must hand the host the icon at index 4 together with position 4.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertEquals(StickerResources.stickerIcons[4], activity.pickedSticker);
        assertEquals(4, activity.pickedPosition);
    }

    @Test
    public void aSinglePageTabTakesNoMoreThanTheStrip() {
        StickerLibraryExampleActivity activity = Robolectric.buildActivity(StickerLibraryExampleActivity.class).setup().get();
        // A fresh one-page pager replaces the activity's three-page one on the same strip.
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.tabs.setViewPager(pager);
        activity.tabs.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        // With a 1000 px exact width, the lone tab measures exactly 1000, no wider than the strip.
        assertEquals(1000, ((ViewGroup) activity.tabs.getChildAt(0)).getChildAt(0).getMeasuredWidth());
    }
}
