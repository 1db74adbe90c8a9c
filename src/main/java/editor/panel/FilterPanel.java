/*
 * Shows a strip of overlay-filter thumbnails, tracks which one is picked and which one was last
 * applied, and passes the choice on to a FilterController. The constructor binds the views and
 * registers the activity as selection listener. bindViews sizes the panel from the screen height
 * and then starts a background task. That task inflates one item per asset in the overlayfilter
 * folder and queues a thumbnail load for each one. Taps on an item report its 1-based index;
 * apply, cancel and the original tile call apply, revertToApplied and removeOverlay on the
 * controller. setFilterController has to be called before the panel is shown or tapped.
 */
package editor.panel;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import async.TaskCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import async.TapListener;
import base.libs.andengine.ScreenConfig;
import editor.callbacks.IntValueListener;
import util.AppHelper;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;
import com.garrebex.collagephotoeditor.R;

import java.io.IOException;

public class FilterPanel implements SeekBar.OnSeekBarChangeListener, TapListener {

    private EditorActivity activity;
    private RelativeLayout listContainer;
    private LinearLayout seekBarLayout;
    private LinearLayout filterList;
    private ProgressBar loadingBar;
    private ImageView cancelButton;
    private ImageView applyButton;
    private RelativeLayout originalLayout;
    private ImageView originalImage;
    private SeekBar alphaSeekBar;
    private TextView alphaText;
    private TextView alphaTitle;
    /**
     * Panel and thumbnail sizes are worked out once in bindViews; with a screen height of 1920,
     * panelHeight is 1920 / 100 * 12 = 230, thumbHeight is 230 and thumbWidth is 230 / 10 * 8 =
     * 184.
     */
    private int panelHeight;
    private float heightPercent = 12;
    private int thumbWidth;
    private int thumbHeight;
    private FilterController filterController;
    private IntValueListener selectionListener;

    boolean active = false;

    /**
     * selectedItem is the item whose check icon is showing, and null when nothing is picked.
     * appliedItem is the item confirmed by the last apply, and cancel restores it.
     */
    private RelativeLayout selectedItem = null;
    private RelativeLayout appliedItem = null;

    public FilterPanel(EditorActivity activity, View panelView) {
        this.activity = activity;
        setSelectionListener(activity);
        bindViews(panelView);
    }

    /**
     * Posts to the UI thread and loads overlay_<index>.jpg from the overlayfilter asset folder
     * through Glide. The item's views are sized only once the bitmap arrives.
     */
    private void loadOverlayThumbnail(final RelativeLayout itemLayout, final int index) {
        AppHelper.getInstance().runOnUi(new Runnable() {

            @Override
            public void run() {
                final ImageView thumbImage = (ImageView) itemLayout.findViewById(R.id.image_frame);
                final ImageView thumbSelect = (ImageView) itemLayout.findViewById(R.id.image_selected);
                final ImageView thumbCheck = (ImageView) itemLayout.findViewById(R.id.image_icon_check);

                Glide.with(activity)
                        .load(Uri.parse("file:///android_asset/overlayfilter/overlay_" + index + ".jpg"))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                // The bitmap is scaled to a thumbHeight square while the view is
                                // thumbWidth wide, so the view's scaling decides how the
                                // wider-than-tall slot is filled.
                                Bitmap modBitmap = AppHelper.getInstance().resize(bitmap, thumbHeight, thumbHeight);
                                thumbImage.getLayoutParams().width = thumbWidth;
                                thumbImage.getLayoutParams().height = thumbHeight;
                                thumbImage.setImageBitmap(modBitmap);

                                thumbSelect.getLayoutParams().width = thumbWidth;
                                thumbSelect.getLayoutParams().height = thumbHeight;
                                itemLayout.getLayoutParams().width = thumbWidth;
                                itemLayout.getLayoutParams().height = thumbHeight;

                                // The check icon is a quarter of the thumbnail width, for example
                                // 184 / 100 * 25 = 46.
                                int iconSize = (int) ((thumbWidth / 100.0f) * 25);
                                thumbCheck.getLayoutParams().width = iconSize;
                                thumbCheck.getLayoutParams().height = iconSize;
                                // New items start without a check mark; only a click or
                                // cancelFilter makes it visible.
                                thumbCheck.setVisibility(View.GONE);

                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed load only goes to the default handling, so the item
                                // keeps its inflated size with no bitmap.
                                super.onLoadFailed(e, errorDrawable);
                            }
                        });


            }
        });
    }

    /**
     * Each click runs on the UI thread. With nothing selected, the item gets the check and the
     * listener receives its index. A click on a different item moves the check and notifies the
     * listener. A click on the item that is already selected does nothing, so the listener is not
     * called twice for the same choice.
     */
    private void setItemClickListener(final RelativeLayout itemLayout, final int index) {
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.getInstance().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if(selectedItem == null) {
                            selectedItem = itemLayout;
                            ((ImageView)selectedItem.findViewById(R.id.image_icon_check)).setVisibility(View.VISIBLE);
                            if(selectionListener != null) {
                                selectionListener.onValueChanged(index);
                            }
                        }
                        else {
                            if (selectedItem != itemLayout) {
                                ((ImageView) selectedItem.findViewById(R.id.image_icon_check)).setVisibility(View.GONE);
                                selectedItem = itemLayout;
                                ((ImageView) selectedItem.findViewById(R.id.image_icon_check)).setVisibility(View.VISIBLE);
                                if (selectionListener != null) {
                                    selectionListener.onValueChanged(index);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * container is built in doInBackground and attached in onPostExecute, so onPostExecute relies on
     * doInBackground having run first.
     */
    private void loadFilterList() {
        AppHelper.getInstance().execute(new TaskCallback() {

            LinearLayout container;
            @Override
            public void onPostExecute() {
                loadingBar.setVisibility(View.GONE);
                loadingBar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
                filterList.addView(container);
                filterList.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
            }

            @Override
            public void doInBackground(boolean withCancel) {
                // countOverlayAssets returns 0 when the folder can't be listed, and then an empty
                // container is still attached and the loading bar is hidden.
                int count = countOverlayAssets();
                container = (LinearLayout) View.inflate(activity, R.layout.mod_linearlayout, null);
                for (int i = 0; i < count; i++) {
                    RelativeLayout itemLayout = (RelativeLayout) View.inflate(activity, R.layout.item_filter_mainactivity, null);

                    // Indices start at 1 so that they match the overlay_1.jpg, overlay_2.jpg file
                    // numbering; the listener receives the same number.
                    setItemClickListener(itemLayout, i + 1);

                    container.addView(itemLayout);

                    loadOverlayThumbnail(itemLayout, i + 1);
                }
            }
        });
    }

    /**
     * Counts every entry in the overlayfilter asset folder, whether or not it is an image, and
     * returns 0 if the listing throws.
     */
    private int countOverlayAssets() {
        int count = 0;
        try {
            count = activity.getAssets().list("overlayfilter").length;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Throws away the pending choice. The check leaves selectedItem and returns to appliedItem,
     * which may be null, and in that case nothing is selected. The panel then hides and the top
     * bar comes back.
     */
    private void cancelFilter() {
        if(selectedItem != null) {
            ((ImageView)selectedItem.findViewById(R.id.image_icon_check)).setVisibility(View.GONE);
        }

        selectedItem = appliedItem;
        if(appliedItem != null) {
            ((ImageView)selectedItem.findViewById(R.id.image_icon_check)).setVisibility(View.VISIBLE);
        }

        // filterController must already be set through setFilterController; every path here
        // dereferences it.
        filterController.revertToApplied();
        setPanelVisibility(View.GONE);
        activity.getTopBar().setVisibilityAnimated(View.VISIBLE);
    }

    /**
     * Syncs the seek bar and its percent label to the controller's progress and shows the alpha
     * controls if they were hidden. setProgress on the bar can fire onProgressChanged, which
     * writes the same value back through filterController.setProgress.
     */
    public void updateProgress() {
        if(alphaSeekBar != null) {
            alphaSeekBar.setProgress(filterController.getProgress());
            alphaText.setText(
                    filterController.getProgress() + " %"
            );

            if(alphaSeekBar.getVisibility() == View.GONE) {
                alphaSeekBar.setVisibility(View.VISIBLE);
                alphaTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works only when the requested visibility differs from the current one, checked on the
     * calling thread before posting. Showing the panel fades it in, re-applies the controller's
     * current progress, syncs the bar, and shows the alpha controls only when the controller has a
     * selected filter. Hiding just sets the visibility, with no animation.
     */
    public void setPanelVisibility(final int visibility) {
        if(listContainer.getVisibility() != visibility) {
            AppHelper.getInstance().runOnUi(new Runnable() {
                @Override
                public void run() {
                    listContainer.setVisibility(visibility);
                    if(visibility == View.VISIBLE) {
                        listContainer.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));

                        filterController.applyProgress(filterController.getProgress());
                        alphaSeekBar.setProgress(filterController.getProgress());

                        if(filterController.getSelectedFilter() != null) {
                            alphaSeekBar.setVisibility(View.VISIBLE);
                            alphaTitle.setVisibility(View.VISIBLE);
                        }
                        else {
                            alphaSeekBar.setVisibility(View.GONE);
                            alphaTitle.setVisibility(View.GONE);
                        }

                    }
                }
            });
        }
    }

    /**
     * Scales the bitmap down only when it is wider than thumbWidth, keeping its aspect ratio. For
     * a 1000×800 bitmap and thumbWidth 184, the other side is 184 * 800 / 1000 = 147 in integer
     * math; narrower bitmaps are shown as they are.
     */
    public void setOriginalImage(final Bitmap bitmap) {
        AppHelper.getInstance().runOnUi(new Runnable() {
            Bitmap modBitmap = bitmap;
            @Override
            public void run() {
                if(bitmap.getWidth() > thumbWidth) {
                    modBitmap = AppHelper.getInstance().resize(bitmap,
                            thumbWidth * bitmap.getHeight() / bitmap.getWidth(),
                            thumbWidth);
                }
                originalImage.setImageBitmap(modBitmap);
            }
        });
    }

    public void bindViews(View panelView) {
        listContainer = (RelativeLayout) panelView.findViewById(R.id.layoutListFilter);
        // The empty click listener makes the container clickable, so taps on the panel background
        // are consumed there instead of reaching views behind it.
        listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        seekBarLayout = (LinearLayout) panelView.findViewById(R.id.layoutSeekBar);
        alphaText = (TextView) panelView.findViewById(R.id.txtAlphaFilter);
        alphaTitle = (TextView) panelView.findViewById(R.id.txtTitleAlphaFilter);
        filterList = (LinearLayout) panelView.findViewById(R.id.listFilter);
        loadingBar = (ProgressBar) panelView.findViewById(R.id.loadingListFilter);
        cancelButton = (ImageView) panelView.findViewById(R.id.filterCancel);
        applyButton = (ImageView) panelView.findViewById(R.id.filterApply);
        // Cancel, apply and the original tile all report to onTap, which tells them apart by view
        // id.
        AppHelper.getInstance().setTapListener(cancelButton, this);
        AppHelper.getInstance().setTapListener(applyButton, this);

        originalLayout = (RelativeLayout) panelView.findViewById(R.id.filterOriginal);
        originalImage = (ImageView) originalLayout.findViewById(R.id.bgOriginFilter);
        AppHelper.getInstance().setTapListener(originalLayout, this);

        alphaSeekBar = (SeekBar) panelView.findViewById(R.id.seekBarAlphaFilter);
        alphaSeekBar.setOnSeekBarChangeListener(this);

        // ScreenConfig.height must be set before bindViews, or the panel and thumbnails get zero
        // size.
        panelHeight = (int) ((ScreenConfig.height / 100.0f) * heightPercent);
        // The list height and every thumbnail size follow from panelHeight.
        filterList.getLayoutParams().height = panelHeight;

        thumbHeight = panelHeight;
        thumbWidth = (int) ((thumbHeight / 10.0f) * 8);

        // The original tile gets the same size as the filter thumbnails, so it lines up with the
        // strip.
        originalLayout.getLayoutParams().width = thumbWidth;
        originalLayout.getLayoutParams().height = thumbHeight;

        // The list is loaded last because the thumbnail callbacks read thumbWidth and thumbHeight,
        // which must already be set.
        loadFilterList();
    }

    @Override
    public void onTap(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.filterApply:
                // The current choice is recorded as applied before the panel hides, so a later
                // cancel falls back to it.
                appliedItem = selectedItem;
                setPanelVisibility(View.GONE);
                filterController.apply();
                activity.getTopBar().setVisibilityAnimated(View.VISIBLE);
                break;
            case R.id.filterCancel:
                cancelFilter();
                break;
            // The original tile clears the pending choice, hides the alpha controls and removes
            // the overlay. appliedItem is left alone, so cancel can still bring back the last
            // applied filter.
            case R.id.filterOriginal:
                if(selectedItem != null) {
                    ((ImageView)selectedItem.findViewById(R.id.image_icon_check)).setVisibility(View.GONE);
                }
                selectedItem = null;

                alphaSeekBar.setVisibility(View.GONE);
                alphaTitle.setVisibility(View.GONE);
                filterController.removeOverlay();
                break;
        }
    }

    public void setFilterController(FilterController filterController) {
        this.filterController =  filterController;
    }

    public void setSelectionListener(IntValueListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * When the panel is showing, it cancels rather than applies and returns true; otherwise it
     * returns false and changes nothing.
     */
    public boolean dismissIfVisible() {

        if(listContainer.getVisibility() == View.VISIBLE) {
            cancelFilter();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Runs for user drags and for setProgress calls alike, since fromUser is ignored. Changes made
     * before a controller is set are dropped, and the label is not updated.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(filterController != null) {
            filterController.setProgress(progress);
            alphaText.setText(
                    progress + " %"
            );
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
