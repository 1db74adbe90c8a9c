/*
 * Hosts the sticker library for tests: a tab strip above a ViewPager with one sticker grid per
 * entry of `PAGES`. The activity also records the last sticker picked through
 * `OnStickerSelectedListener`. All views are built in code and share a single tab height in
 * pixels. The strip is configured only after both views are in the content layout.
 */
package com.garrebex.collagephotoeditor.libsticker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.garrebex.collagephotoeditor.R;

import util.AndroidUtil;

/**
 * Example host of the sticker library: a tab strip over a pager of sticker grids. The host is a
 * FragmentActivity implementing OnStickerSelectedListener; the strip is bound with setFolderIcon,
 * setLayoutHeight, then setViewPager. Run it with Robolectric.buildActivity (see its test).
 */
public class StickerLibraryExampleActivity extends FragmentActivity implements OnStickerSelectedListener {
    /**
     * Supplies the page count, the page titles, the keys given to `setFolderIcon`, and the
     * argument passed to every grid fragment.
     */
    static final String[] PAGES = {"Emotion", "Heart", "Love"};
    ViewPager pager;
    TabIconIndicatorLibSticker tabs;
    /**
     * Holds the last picked sticker; `pickedPosition` stays -1 until `onStickerSelected` is
     * called. The test reads both fields directly.
     */
    Object pickedSticker;
    int pickedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before `super.onCreate` so that it applies to everything the activity
        // creates afterwards.
        setTheme(R.style.LibStickerExampleTheme);
        super.onCreate(savedInstanceState);
        // 48 dp is converted once to pixels; the same value sizes the strip's layout params and is
        // given to `setLayoutHeight`.
        int tabHeight = (int) AndroidUtil.dpToPx(48, this);
        tabs = new TabIconIndicatorLibSticker(this);
        pager = new ViewPager(this);
        // `FragmentPagerAdapter` places its fragments in the container by view id, so the pager
        // needs one.
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public Fragment getItem(int position) {
                // The position is not passed, so every page gets a grid built from identical
                // arguments.
                return StickerGridFragment.newInstance(null, R.color.lib_sticker_bg_sticker_common, PAGES);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGES[position];
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight));
        // Height 0 with weight 1 lets the pager take all the vertical space left under the strip.
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        tabs.setFolderIcon(PAGES);
        tabs.setLayoutHeight(tabHeight);
        tabs.setViewPager(pager);
    }

    @Override
    public void onStickerSelected(Object object, int position) {
        pickedSticker = object;
        pickedPosition = position;
    }
}
