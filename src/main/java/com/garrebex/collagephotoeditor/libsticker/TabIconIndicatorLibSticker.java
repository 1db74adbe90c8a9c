/*
 * A horizontally scrolling tab strip bound to a ViewPager, with one single-line text tab per
 * adapter page and an icon loaded by Glide above each title. setFolderIcon and setLayoutHeight
 * should come before setViewPager, which needs an adapter, registers this view as the pager's page
 * listener and calls populateTabs to build and select tabs. Swipes arrive through onPageSelected
 * and tab taps through tabClickListener, both keeping the pager and the strip on one index; page
 * callbacks are also forwarded to an optional outside listener. Selecting a tab posts a runnable
 * that smooth-scrolls it to the center.
 */
package com.garrebex.collagephotoeditor.libsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garrebex.collagephotoeditor.R;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Locale;

public class TabIconIndicatorLibSticker extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final CharSequence EMPTY_TITLE = "";

	/**
	 * Holds one TabTextView per page in page order, so a child's index is its page index;
	 * scrollToChild and setCurrentItem rely on that.
	 */
	private final TabStripLayout tabStrip;
	private ViewPager viewPager;
	/**
	 * The pending centering scroll, or null once it has run; kept so a newer selection can cancel
	 * it and attach or detach can re-post or drop it.
	 */
	private Runnable scrollRunnable;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private TabPageIndicator.OnTabReselectedListener tabReselectedListener;
	private int currentItem;
	/**
	 * Base width for every tab, recomputed on each measure of this view before its children are
	 * measured; -1 leaves tabs to the strip's own width spec.
	 */
	private int indicatorWidth;
	/**
	 * Icons are drawn at half this height, so it stays 0 and gives empty icons until
	 * setLayoutHeight is called.
	 */
	private int layoutHeight = 0;
	private String[] folderIcons;
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TabTextView tabView = (TabTextView) view;
			// Read before switching so a tap on the tab already shown can be told apart and
			// reported as a reselection.
			int oldItem = viewPager.getCurrentItem();
			int newItem = tabView.getTabIndex();
			viewPager.setCurrentItem(newItem);
			if (oldItem == newItem && tabReselectedListener != null) {
				tabReselectedListener.onTabReselected(newItem);
			}
		}
	};

	public TabIconIndicatorLibSticker(Context context) {
		this(context, null);
	}

	public TabIconIndicatorLibSticker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabStrip = new TabStripLayout(context, R.attr.vpiTabPageIndicatorStyle);
		addView(tabStrip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Indexes folderIcons by tabIndex, so that array must be set and long enough before tabs are
	 * built. Each tab gets weight 1 and zero base width; its real width comes from
	 * TabTextView.onMeasure.
	 */
	private void addTab(int tabIndex, CharSequence text, int iconResId) {
		TabTextView tabView = new TabTextView(getContext());
		tabView.tabIndex = tabIndex;
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);
		tabView.setText(text);
		String url = String.format(Locale.getDefault(), "", folderIcons[tabIndex]);

		loadIcon(url, tabView);

		tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	private void loadIcon(String url, final TabTextView tabView) {
		Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				// The icon is a square of half the layout height, e.g. layoutHeight 120 gives a
				// 60x60 icon, set as the top compound drawable above the title.
				int size = layoutHeight / 2;
				Drawable icon = new BitmapDrawable(getContext().getResources(), resource);
				icon.setBounds(0, 0, size, size);
				tabView.setCompoundDrawables(null, icon, null, null);
			}
		});
	}

	private void scrollToChild(int position) {
		final View child = tabStrip.getChildAt(position);

		// Only the latest selection should scroll, so a runnable still waiting is cancelled first.
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}

		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				// Centers the child: with this view 400px wide and a 100px tab whose left edge is
				// at 500, scrollPos = 500 - (400 - 100) / 2 = 350.
				int scrollPos = child.getLeft() - (getWidth() - child.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				scrollRunnable = null;
			}
		};
		// Posting runs the scroll on a later turn of the UI thread, giving tabs just added a
		// chance to be laid out before their positions are read.
		post(scrollRunnable);
	}

	/**
	 * Rebuilds the tab strip from the {@link ViewPager}'s {@link PagerAdapter}.
	 */
	public void populateTabs() {
		tabStrip.removeAllViews();

		final PagerAdapter adapter = viewPager.getAdapter();

		final IconPagerAdapter iconProvider = (adapter instanceof IconPagerAdapter)
				? (IconPagerAdapter) adapter
				: null;
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = EMPTY_TITLE;
			}
			addTab(i, title, (iconProvider != null)
					? iconProvider.getIconResId(i)
					: 0);
		}

		// Clamps a selection left from a larger adapter, e.g. currentItem 5 with 3 pages becomes
		// 2; with no pages it becomes -1, so no tab matches.
		if (currentItem >= count) {
			currentItem = count - 1;
		}

		setCurrentItem(currentItem);
		requestLayout();

	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A centering scroll still pending is posted again on attach and removed on detach, so it
		// runs only while the view is in a window.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An exact width makes the strip fill the viewport so the weighted tabs stretch; any other
		// mode lets the strip grow and scroll.
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int tabCount = tabStrip.getChildCount();
		// Example: with an exact width of 1000 and five tabs, indicatorWidth is 160 (16%); with
		// two tabs it is 500; one tab or an unspecified width gives -1.
		if (tabCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (tabCount > 2) {
				indicatorWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.16F);
			} else {
				indicatorWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			indicatorWidth = -1;
		}


		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrollable) size.
			setCurrentItem(currentItem);
		}
	}

	/**
	 * Selects the tab at the given position, moves the {@link ViewPager} to it
	 * and scrolls the selected tab into the center.
	 *
	 * @param item Position index of the new selection
	 * @throws IllegalStateException if {@link #setViewPager(ViewPager)}
	 *                               has not been called
	 */
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// Stored before the pager call, because the pager may call back into onPageSelected, which
		// calls this method again with the same index.
		currentItem = item;
		viewPager.setCurrentItem(item);

		final int tabCount = tabStrip.getChildCount();
		// The tab at item is marked selected and all others cleared; an item outside the tab range
		// deselects every tab.
		for (int i = 0; i < tabCount; i++) {
			final View child = tabStrip.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				scrollToChild(item);
			}
		}
	}

	/**
	 * Indexed by tab position while tabs are built, so it needs at least as many entries as the
	 * adapter has pages.
	 */
	public void setFolderIcon(String[] folderIcons) {
		this.folderIcons = folderIcons;
	}

	public void setLayoutHeight(int layoutHeight) {
		this.layoutHeight = layoutHeight;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setOnTabReselectedListener(TabPageIndicator.OnTabReselectedListener listener) {
		tabReselectedListener = listener;
	}

	/**
	 * Binds the {@link TabIconIndicatorLibSticker} to the {@link ViewPager} with pages and titles.
	 * Binding the already bound {@link ViewPager} again does nothing.
	 *
	 * @param view {@link ViewPager}
	 * @throws IllegalStateException if the {@link ViewPager} has no {@link PagerAdapter}.
	 */
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			// Clear us from the old pager.
			viewPager.setOnPageChangeListener(null);
		}
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		// Makes this view the pager's page listener, replacing any set earlier; other code
		// receives page events through setOnPageChangeListener on this view instead.
		view.setOnPageChangeListener(this);
		populateTabs();
	}


	private class TabTextView extends TextView {

		/**
		 * The page index this tab selects, assigned by addTab right after construction.
		 */
		private int tabIndex;

		public TabTextView(Context context) {
			super(context, null, R.attr.vpiTabPageIndicatorStyle);
			setEllipsize(TextUtils.TruncateAt.MARQUEE);
			setSingleLine();
		}

		public int getTabIndex() {
			return tabIndex;
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The tab is 1.3 times indicatorWidth, so 160 gives 208px, forced as an exact width.
			// With indicatorWidth -1 (a single tab) the strip's own spec stands.
			int width = (int) (indicatorWidth + indicatorWidth * 0.3f);
			super.onMeasure(indicatorWidth > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
		}

	}

}
