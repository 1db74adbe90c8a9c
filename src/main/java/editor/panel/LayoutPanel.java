/*
 * Shows a strip of collage-layout thumbnails read from the collagelayout/<collageIndex> asset
 * folder and reports the picked one through SeekListener.onSeek. The first inflated item is
 * preselected while loading, and showing or hiding the panel tints it red. A click on another item
 * tints the old one white and the new one red. Apply and cancel both just close the panel and undo
 * nothing, because the choice was already reported when the item was clicked.
 */
package editor.panel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import async.TaskCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import async.TapListener;
import base.libs.andengine.ScreenConfig;
import editor.callbacks.SeekListener;
import util.AppHelper;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;
import com.garrebex.collagephotoeditor.R;

import java.io.IOException;

public class LayoutPanel implements TapListener {

    private EditorActivity activity;
    private RelativeLayout listContainer;
    private LinearLayout layoutList;
    private ProgressBar loadingBar;
    private ImageView cancelButton;
    private ImageView applyButton;
    private int panelHeight;
    private float heightPercent = 12;
    private int thumbSize;
    private int previewSize;
    /**
     * Picks the asset subfolder that thumbnails and the item count are read from.
     */
    private int collageIndex = -1;

    /**
     * Set to the first inflated item during loading, so setPanelVisibility has an item to tint.
     */
    private RelativeLayout selectedItem = null;
    private SeekListener selectionListener;

    public LayoutPanel(EditorActivity activity, View panelView, int collageIndex) {
        this.activity = activity;
        this.collageIndex = collageIndex;
        setSelectionListener(activity);
        bindViews(panelView);
    }

    /**
     * Applies a SRC_ATOP color filter, which paints the color over the icon's opaque pixels and
     * leaves transparent areas clear.
     */
    private void tintDrawable(ImageView icon, int color) {
        Drawable d = icon.getDrawable();
        d.setColorFilter(
                color,
                PorterDuff.Mode.SRC_ATOP);
        icon.setImageDrawable(d);
    }

    private void loadLayoutThumbnail(final RelativeLayout itemLayout, final int index) {
        AppHelper.getInstance().runOnUi(new Runnable() {

            @Override
            public void run() {

                final ImageView thumbImage = (ImageView) itemLayout.findViewById(R.id.imageLayout);
                String path = "file:///android_asset/collagelayout/" + collageIndex + "/" + index + ".png";
                Log.e("TAG", "displayLayouts path = " + path);

                Glide.with(activity)
                        .load(Uri.parse(path))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                // Scaled to a thumbSize square; previewSize equals thumbSize, so
                                // the view is square too.
                                Bitmap modBitmap = AppHelper.getInstance().resize(bitmap, thumbSize, thumbSize);
                                thumbImage.getLayoutParams().width = previewSize;
                                thumbImage.getLayoutParams().height = thumbSize;
                                thumbImage.setImageBitmap(modBitmap);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                            }
                        });


            }
        });
    }

    private void loadLayoutList() {
        AppHelper.getInstance().execute(new TaskCallback() {

            LinearLayout container;

            @Override
            public void onPostExecute() {
                loadingBar.setVisibility(View.GONE);
                loadingBar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
                layoutList.addView(container);
                layoutList.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
            }

            @Override
            public void doInBackground(boolean withCancel) {
                // countLayoutAssets returns 0 if the folder can't be listed, and then selectedItem
                // stays null.
                int count = countLayoutAssets();
                container = (LinearLayout) View.inflate(activity, R.layout.mod_linearlayout, null);
                for (int i = 0; i < count; i++) {
                    RelativeLayout itemLayout = (RelativeLayout) View.inflate(activity, R.layout.item_list_layout, null);
                    // Only the first item is preselected; it is not tinted or reported here, and
                    // is tinted later by setPanelVisibility.
                    if(selectedItem == null) {
                        selectedItem = itemLayout;
                    }

                    // Numbering starts at 1 to match the 1.png, 2.png asset names, and onSeek gets
                    // the same number.
                    setItemClickListener(itemLayout, i + 1);

                    container.addView(itemLayout);

                    loadLayoutThumbnail(itemLayout, i + 1);
                }
            }
        });
    }

    /**
     * A click on the current item is ignored. Otherwise the previous item, if any, turns white,
     * the clicked one turns red, and the listener receives its 1-based index.
     */
    private void setItemClickListener(final RelativeLayout itemLayout, final int index) {
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.getInstance().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if(selectedItem != itemLayout) {
                        if(selectedItem == null) {
                            selectedItem = itemLayout;
                            tintDrawable((ImageView) selectedItem.findViewById(R.id.imageLayout), Color.RED);
                            if (selectionListener != null) {
                                selectionListener.onSeek(index);
                            }
                        } else {
                                if (selectedItem != itemLayout) {
                                    tintDrawable((ImageView)selectedItem.findViewById(R.id.imageLayout), Color.WHITE);
                                    selectedItem = itemLayout;
                                    tintDrawable((ImageView) selectedItem.findViewById(R.id.imageLayout), Color.RED);

                                    if (selectionListener != null) {
                                        selectionListener.onSeek(index);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Counts every entry in this collage's asset folder and returns 0 if the listing throws.
     */
    private int countLayoutAssets() {
        int count = 0;
        try {
            count = activity.getAssets().list("collagelayout/" + collageIndex).length;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return count;
    }

    private void closePanel() {
        setPanelVisibility(View.GONE);
        activity.getTopBar().setVisibilityAnimated(View.VISIBLE);
    }

    /**
     * Works only when the visibility actually changes. The selected item is tinted red whether the
     * panel is shown or hidden, so the list must have loaded at least one item first; the fade-in
     * plays only when the panel is shown.
     */
    public void setPanelVisibility(final int visibility) {
        if(listContainer.getVisibility() != visibility) {
            AppHelper.getInstance().runOnUi(new Runnable() {
                @Override
                public void run() {
                    tintDrawable((ImageView) selectedItem.findViewById(R.id.imageLayout), Color.RED);
                    listContainer.setVisibility(visibility);
                    if(visibility == View.VISIBLE) {
                        listContainer.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                    }
                }
            });
        }
    }

    public void bindViews(View panelView) {
        listContainer = (RelativeLayout) panelView.findViewById(R.id.layoutListLayout);
        listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        layoutList = (LinearLayout) panelView.findViewById(R.id.listLayout);
        loadingBar = (ProgressBar) panelView.findViewById(R.id.loadingListLayout);

        cancelButton = (ImageView) panelView.findViewById(R.id.layoutCancel);
        applyButton = (ImageView) panelView.findViewById(R.id.layoutApply);
        AppHelper.getInstance().setTapListener(cancelButton, this);
        AppHelper.getInstance().setTapListener(applyButton, this);

        // With a screen height of 1920, the panel is 1920 / 100 * 12 = 230 pixels tall and each
        // thumbnail is 230 / 100 * 70 = 161.
        panelHeight = (int) ((ScreenConfig.height / 100.0f) * heightPercent);
        layoutList.getLayoutParams().height = panelHeight;

        thumbSize = (int) ((panelHeight / 100.0f) * 70);
        previewSize = thumbSize;

        loadLayoutList();
    }

    /**
     * Apply and cancel do the same thing; the selection already reached the listener on click.
     */
    @Override
    public void onTap(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.layoutApply:
                closePanel();
                break;
            case R.id.layoutCancel:
                closePanel();
                break;
        }
    }

    public void setSelectionListener(SeekListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Closes the panel and returns true when it is visible; otherwise returns false.
     */
    public boolean dismissIfVisible() {

        if(listContainer.getVisibility() == View.VISIBLE) {
            closePanel();
            return true;
        }
        else {
            return false;
        }
    }
}
