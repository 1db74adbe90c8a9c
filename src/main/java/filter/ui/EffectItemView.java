/*
 * A single tappable thumbnail in a list of GPUImage filter effects, tied to a filter, a title, an
 * index and a lock type. setFilter builds the filter from its type and loads a numbered asset
 * thumbnail, while setTitle and setIndex fill in what the selection callback reports.
 * setFilterListener wires a click on the root layout through dispatchClick to selectFilter. That
 * call shows this item's selection indicator and passes the title, filter, default adjuster and
 * index to the listener.
 */
package filter.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.FilterEffectsActivity;
import com.garrebex.collagephotoeditor.R;
import com.google.gson.Gson;

import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import util.Logger;
import util.PreferenceStore;

import com.bumptech.glide.Glide;

public class EffectItemView extends LinearLayout {

    private String thumbnailUrl = "";

    public interface FilterSelectListener {
        /**
         * Receives exactly the values held by the item at click time: the title text, the filter
         * built by setFilter, the adjuster value given to setFilter, and the index from setIndex.
         */
        void onFilterSelected(String name, GPUImageFilter filter, int defaultAdjuster, int index);
    }

    public enum LockType {
        ADS, RATE, NONE
    }

    ImageView thumbnail;
    TextView titleView;
    ImageView lockIcon;
    View selectedIndicator;
    RelativeLayout rootLayout;

    private FilterSelectListener selectListener;
    private editor.callbacks.UnlockAdsListener unlockListener;

    private GPUImageFilter filter;
    private FilterEffectsManager.FilterType filterType;
    private int defaultAdjuster;
    private View itemView;
    private boolean locked = false;
    /**
     * Stays -1 until setIndex is called, because setFilter does not store its own index argument
     * here.
     */
    private int index = -1;
    private LockType lockType = LockType.NONE;

    private FilterEffectsActivity activity;

    /**
     * The context must be a FilterEffectsActivity or the cast throws ClassCastException.
     */
    public EffectItemView(Context context) {
        super(context);
        activity = (FilterEffectsActivity) context;
        init();
    }

    public void init() {
        // Inflating with this as the root attaches the layout to this view and returns it, so
        // bindViews finds children under it. bindViews must run before setLockVisible, or lockIcon
        // is still null.
        itemView = inflate(getContext(), R.layout.item_effect_filter, this);
        bindViews();
        setLockVisible(false);
    }

    private void loadThumbnail(int index) {

        System.out.println("DEVELOPER==");
        thumbnailUrl = String.format(Locale.getDefault(), "", getTitle().replace(" ", ""));
        Logger.logDebugTagged("EFFECTS","URL THUMB: "+ thumbnailUrl);
        // The asset name is one-based, so an item set with index 2 loads gpufilters/3.png.
        Glide.with(getContext())
                .load(Uri.parse("file:///android_asset/gpufilters/"+(index+1)+".png"))
                .asBitmap()
                .into(thumbnail);
    }

    /**
     * Every LockType value, including RATE through the default branch, ends in selectFilter.
     */
    private void dispatchClick(LockType lockType, FilterSelectListener listener) {
            switch (lockType) {
                case ADS:
                    selectFilter(listener);
                    break;

                case NONE:
                    selectFilter(listener);
                    break;

                default:
                    selectFilter(listener);
            }
    }

    private void bindViews() {
        thumbnail        = (ImageView) itemView.findViewById(R.id.gpu_image_filter);
        lockIcon         = (ImageView) itemView.findViewById(R.id.image_lock_effect);
        rootLayout       = (RelativeLayout) itemView.findViewById(R.id.relative_root_item_effects);
        titleView        = (TextView) itemView.findViewById(R.id.text_item_effects);
        selectedIndicator = itemView.findViewById(R.id.viewEffectSelected);
    }

    private void setLockVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so items keep the same
        // size whether locked or not.
        lockIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public int getDefaultAdjuster() {
        return defaultAdjuster;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public ImageView getImage() {
        return thumbnail;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    private EffectLockConfig getLockEffect() {
        // An absent or empty preference gives null rather than an object; otherwise Gson parses
        // the stored JSON into an EffectLockConfig.
        String json = PreferenceStore.getString("EFFECTS_LOCK", "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, EffectLockConfig.class);
    }

    /**
     * With a null listener nothing happens, not even the indicator. This method only turns its own
     * indicator on and never hides it.
     */
    private void selectFilter(FilterSelectListener listener) {
        if (listener != null) {
            setSelectionVisible(true);
            listener.onFilterSelected(getTitle(), getFilter(), getDefaultAdjuster(), getIndex());
        }
    }

    /**
     * Only the root layout gets the click handler. The same handler is returned so a caller can
     * attach it to other views; it reads selectListener when clicked, so a later call with a new
     * listener takes effect.
     */
    public View.OnClickListener setFilterListener(FilterSelectListener l) {
        this.selectListener = l;

        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectListener != null)
                    dispatchClick(lockType, selectListener);
            }
        };
        rootLayout.setOnClickListener(listener);

        return listener;
    }

    /**
     * The index parameter only picks the thumbnail asset; getIndex still returns whatever setIndex
     * last stored.
     */
    public void setFilter(int index, FilterEffectsManager.FilterType type, int defaultAdj) {
        filterType = type;
        filter = FilterEffectsManager.createFilter(getContext(), filterType);
        defaultAdjuster = defaultAdj;
        loadThumbnail(index);
    }

    public void setIndex(int idx) {
        this.index = idx;
    }

    public void setListenerForUnlockAds(editor.callbacks.UnlockAdsListener listener) {
        this.unlockListener = listener;
    }

    /**
     * The lock icon is hidden whatever type is passed, and only lockType is read again, in the
     * click handler.
     */
    public void setLockType(LockType type) {
        locked = type != LockType.NONE;
        this.lockType = type;

        setLockVisible(false);
    }

    /**
     * Like the lock icon, this uses INVISIBLE, so showing or hiding it never shifts the layout.
     */
    public void setSelectionVisible(boolean selected) {
        selectedIndicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
