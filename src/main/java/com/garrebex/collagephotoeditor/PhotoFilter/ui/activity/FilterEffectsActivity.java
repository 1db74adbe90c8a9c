/*
 * Shows the image at the path given under EXTRA_FILTER_PATH in a GPUImageView. The user picks a
 * GPU filter from a generated list and tunes its intensity with a seek bar, and the filtered
 * bitmap is saved to a fixed temp JPEG whose path is returned under the same key. onCreate loads
 * the preview and starts a thread that builds the default filter state and reads or seeds the lock
 * settings stored in PreferenceStore. One EffectItemView per filter is then added on the UI
 * thread. Selecting an item swaps the filter and its FilterAdjuster, and Apply checks write
 * permission before saving on a worker thread.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import editor.callbacks.UnlockAdsListener;

import filter.ui.EffectItemView;
import filter.ui.EffectLockConfig;
import filter.ui.FilterEffectsManager;

import permission.PermissionUtils;

import util.AndroidUtil;
import util.Logger;
import util.PreferenceStore;
import util.ToastUtil;

import com.garrebex.collagephotoeditor.R;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Each EffectItemView gets this activity as both its filter-select listener and its unlock
 * listener, so item selections come back through onFilterSelected.
 */
public class FilterEffectsActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, EffectItemView.FilterSelectListener, UnlockAdsListener {

    GPUImageView mGPUImageView;
    ImageView mApplyButton;
    ImageView mCancelButton;
    ImageView mOriginButton;
    LinearLayout mAdjusterLayout;
    LinearLayout mListEffect;
    ProgressBar mLoadingListEffect;
    /**
     * Null until the first selection, which setFilter relies on to accept any filter. The Original
     * button replaces it with a plain GPUImageFilter, which draws the image unchanged.
     */
    private GPUImageFilter mFilter;
    SeekBar mSeekBarTuneValueEffect;
    TextView mTxtPercentageTuneValue;
    /**
     * Null until a filter has been set, and onProgressChanged checks for this before changing
     * intensity.
     */
    private FilterEffectsManager.FilterAdjuster mFilterAdjuster;
    AVLoadingIndicatorView aviLoading;
    LinearLayout linearLoading;
    RelativeLayout relativeOriginal;
    /**
     * Used as the key for both the input path and the result path.
     */
    public static String EXTRA_FILTER_PATH = "PHOTO_APPLY_FILTER_PATH";
    private String filePath;
    private String selectedFilterName;

    public static void startForResult(Activity activity, String filePath, int requestCode) {
        Intent intent = new Intent(activity, FilterEffectsActivity.class);
        intent.putExtra(EXTRA_FILTER_PATH, filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the lock types and titles as JSON under "EFFECTS_LOCK". loadSavedEffects reads only
     * the lock types back.
     */
    private void saveEffectsState(FilterEffectsManager.FilterEffectsState state) {
        PreferenceStore.putString("EFFECTS_LOCK",
                new Gson().toJson(new EffectLockConfig(state.lockTypes, state.titles)));
    }

    /**
     * Uri.fromFile gives a file-scheme Uri, so the image is loaded from its path. A render is then
     * requested and the image is fitted inside the view.
     */
    private void applyFilterPreview(File file) {
        Uri resultUri = Uri.fromFile(file);
        if ("file".equals(resultUri.getScheme())) {
            mGPUImageView.setImage(new File(resultUri.getPath()));
        } else {
            mGPUImageView.setImage(resultUri);
        }
        mGPUImageView.getGPUImage().requestRender();
        mGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
    }

    private void returnResult(String savedImagePath) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_FILTER_PATH, savedImagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The positive button asks again with the same request code, which leads back into
     * onRequestPermissionsResult. The negative button leaves the image unsaved.
     */
    private void showPermissionDialog(final String permission, final int requestCode) {
        PermissionUtils.showRationaleDialog(this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestPermission(FilterEffectsActivity.this, permission, requestCode);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    private void showSettingsDialog() {
        PermissionUtils.showSettingsDialog(this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtil.openAppSettings(FilterEffectsActivity.this, getPackageName());
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Returns true only when the permission is already held. Otherwise it sends the request and
     * returns false, and the caller's work continues in onRequestPermissionsResult.
     */
    private boolean checkPermission(int requestCode, String permission) {
        if (!PermissionUtils.hasPermission(this, permission)) {
            PermissionUtils.requestPermission(this, permission, requestCode);
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Matches the code used in onApplyClicked, so a grant here resumes that save.
        final int REQUEST_WRITE_FOR_SAVE = 0x25;
        switch (requestCode) {
            case REQUEST_WRITE_FOR_SAVE: {
                if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveFilteredImage();
                } else {
                    boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (showRationale) {
                        showPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_FOR_SAVE);
                    } else {
                        showSettingsDialog();
                    }
                }
                break;
            }
        }
    }

    private void onImageSaved(String imagePath) {
        returnResult(imagePath);
    }

    /**
     * The filter is replaced only when there is none yet or when the new one is of a different
     * class. Picking the same filter class again keeps the current instance and adjuster, and a
     * null filter is ignored once a filter exists. Each replacement shows the seek bar only if the
     * new adjuster can adjust the filter.
     */
    private void setFilter(GPUImageFilter filter) {
        if (this.mFilter == null || (filter != null && !this.mFilter.getClass().equals(filter.getClass()))) {
            this.mFilter = filter;
            this.mGPUImageView.setFilter(this.mFilter);
            this.mFilterAdjuster = new FilterEffectsManager.FilterAdjuster(this.mFilter);
            this.mAdjusterLayout.setVisibility(this.mFilterAdjuster.isAdjustable() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Casts every child to EffectItemView, so mListEffect must hold only those. Passing -1 clears
     * every item, because the indices start at 0.
     */
    private void clearHighlightsExcept(int index) {
        int listQuantity = mListEffect.getChildCount();
        for (int i = 0; i < listQuantity; i++) {
            EffectItemView itemView = (EffectItemView) mListEffect.getChildAt(i);
            if (itemView.getIndex() != index) {
                itemView.setSelectionVisible(false);
            }
        }
    }

    private void findViews() {
        aviLoading = (AVLoadingIndicatorView) findViewById(R.id.avi_loading);
        mGPUImageView = (GPUImageView) findViewById(R.id.gpu_image_photo);
        mApplyButton = (ImageView) findViewById(R.id.effectApply);
        mCancelButton = (ImageView) findViewById(R.id.effectCancel);
        mOriginButton = (ImageView) findViewById(R.id.imageOriginEffect);
        linearLoading = (LinearLayout) findViewById(R.id.linear_loading);
        mAdjusterLayout = (LinearLayout) findViewById(R.id.layoutSeekBar);
        mListEffect = (LinearLayout) findViewById(R.id.listEffect);
        mLoadingListEffect = (ProgressBar) findViewById(R.id.loadingListEffect);
        relativeOriginal = (RelativeLayout) findViewById(R.id.relative_original);
        mSeekBarTuneValueEffect = (SeekBar) findViewById(R.id.seekBarAdjusterEffect);
        mTxtPercentageTuneValue = (TextView) findViewById(R.id.txtPercentageAdjuster);
    }

    private void setClickListeners() {
        relativeOriginal.setOnClickListener(this);
        mApplyButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    /**
     * Returns null when nothing is stored, which loadEffectItems treats as the first run.
     */
    private List<EffectItemView.LockType> loadSavedEffects() {
        String savedDataJson = PreferenceStore.getString("EFFECTS_LOCK", "");
        if (!TextUtils.isEmpty(savedDataJson)) {
            EffectLockConfig config = new Gson().fromJson(savedDataJson, EffectLockConfig.class);
            return config.getLockTypes();
        } else {
            return null;
        }
    }

    /**
     * The state is built on a worker thread, and the views are created in runOnUiThread because
     * Android views may only be touched on the main thread. The progress bar stays visible until
     * the list is built.
     */
    private void loadEffectItems() {
        mLoadingListEffect.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FilterEffectsManager.FilterEffectsState state = FilterEffectsManager.createDefaultState();
                List<EffectItemView.LockType> loadedEffects = loadSavedEffects();
                // On the first run the default lock types are used and written to preferences, so
                // later runs read the stored list instead.
                if (loadedEffects == null) {
                    loadedEffects = state.lockTypes;
                    saveEffectsState(state);
                }
                final List<EffectItemView.LockType> lockTypes = loadedEffects;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FilterEffectsActivity activity = FilterEffectsActivity.this;
                        int effectQuantity = state.filters.size();
                        // titles, defaultPercents and lockTypes are read at the same index i, so
                        // each must be at least as long as filters.
                        for (int i = 0; i < effectQuantity; i++) {
                            EffectItemView effectItemView = new EffectItemView(activity);
                            effectItemView.setListenerForUnlockAds(FilterEffectsActivity.this);
                            effectItemView.setIndex(i);
                            effectItemView.setTitle(state.titles.get(i));
                            effectItemView.setFilter(i, state.filters.get(i), state.defaultPercents.get(i));
                            effectItemView.setLockType(lockTypes.get(i));
                            effectItemView.setSelectionVisible(false);
                            effectItemView.setFilterListener(activity);
                            mListEffect.addView(effectItemView);
                        }
                        mLoadingListEffect.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }).start();
    }

    private void onApplyClicked() {
        final int REQUEST_WRITE_FOR_SAVE = 0x25;
        if (checkPermission(REQUEST_WRITE_FOR_SAVE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveFilteredImage();
        }
    }

    /**
     * Makes aviLoading visible, and onBackPressed checks that to block leaving during a save.
     */
    private void showLoading() {
        linearLoading.setVisibility(View.VISIBLE);
        this.aviLoading.setIndicator("BallSpinFadeLoaderIndicator");
        this.aviLoading.smoothToShow();
    }

    private void hideLoading() {
        this.aviLoading.smoothToHide();
        this.linearLoading.setVisibility(View.GONE);
    }

    @Override
    public void onFilterSelected(String filterName, GPUImageFilter filter, int value, int index) {
        Logger.logError("onFIlterClicked: " + index);
        selectedFilterName = filterName;
        clearHighlightsExcept(index);
        setFilter(filter);
        mGPUImageView.requestRender();
        // A value of -1 is shown as 0. When the progress changes, SeekBar calls onProgressChanged,
        // which sets the intensity on the new adjuster.
        mSeekBarTuneValueEffect.setProgress(value == -1 ? 0 : value);
    }

    /**
     * The bitmap is written on a worker thread and the result is handled on the UI thread. Each
     * save overwrites the same fixed file. On failure a toast is shown and the activity stays
     * open. The loading indicator is hidden in both cases.
     */
    private void saveFilteredImage() {
        showLoading();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String customDir = "mnt/sdcard/Collage Editor/Temp";
                final String customFile = ".ImageEffect.jpg";
                AndroidUtil.ensureDirectory(customDir);
                final String savedPath = customDir + File.separator + customFile;
                final boolean saved = AndroidUtil.saveJpeg(mGPUImageView.getGPUImage().getBitmapWithFilterApplied(), savedPath);
                FilterEffectsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            onImageSaved(savedPath);
                        } else {
                            ToastUtil.showToastResId(R.string.error_save_image);
                        }
                        hideLoading();
                    }
                });
            }
        }).start();
    }
    private void clearAllHighlights() {
        clearHighlightsExcept(-1);
    }

    @Override
    public void onBackPressed() {
        if (!aviLoading.isShown()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.effectApply:
                onApplyClicked();
                break;
            case R.id.effectCancel:
                finish();
                break;
            case R.id.relative_original:
                clearAllHighlights();
                // A plain GPUImageFilter draws the image unchanged. The seek bar is reset and
                // hidden because there is nothing left to adjust.
                mFilter = new GPUImageFilter();
                mGPUImageView.setFilter(mFilter);
                mSeekBarTuneValueEffect.setProgress(0);
                mAdjusterLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_effects);

        findViews();
        // Hides the indicator at start, so it appears only during a save and does not block back
        // presses.
        hideLoading();
        mSeekBarTuneValueEffect.setOnSeekBarChangeListener(this);
        mAdjusterLayout.setVisibility(View.INVISIBLE);

        filePath = getIntent().getStringExtra(EXTRA_FILTER_PATH);
        setClickListeners();
        applyFilterPreview(new File(filePath));
        loadEffectItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        if (mFilterAdjuster != null) {
            mTxtPercentageTuneValue.setText(progress + "%");
            mFilterAdjuster.setIntensity(progress);
        }
        mGPUImageView.requestRender();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Start and stop of tracking need no handling, since each change is applied in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
