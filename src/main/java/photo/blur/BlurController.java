/*
 * Wires the blur screen's bottom panel: attachTo finds the controls and registers this object as
 * their click and seek listener, then onClick and onProgressChanged turn events into
 * BlurEditorListener calls, except save and cancel, which go straight to the activity. The panel
 * height is reported to heightListener once, after the first layout with a positive height.
 * attachTo must run before setProgress, and setBlurEditorListener before the first level, style or
 * width event.
 */
package photo.blur;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.ImageBlurActivity;
import com.garrebex.collagephotoeditor.R;

import util.AndroidUtil;

/**
 * The blur screen's panel: five blur levels, border styles 0-4 plus the colour entry (5), the
 * border-width bar (0-100), save and cancel. Reports the panel's height once it is laid out.
 */
public class BlurController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Index i is BlurLevel.values()[i], so this order must match the enum's declaration order.
     */
    private static final int[] LEVEL_IDS = {R.id.blurLevel1, R.id.blurLevel2, R.id.blurLevel3, R.id.blurLevel4, R.id.blurLevel5};
    /**
     * Index i is the style number sent to onBorderStyleSelected; the colour entry is last, giving
     * 5.
     */
    private static final int[] STYLE_IDS = {R.id.blurBorder0, R.id.blurBorder1, R.id.blurBorder2, R.id.blurBorder3, R.id.blurBorder4, R.id.blurBorderColor};

    private final ImageBlurActivity activity;
    private final ImageBlurActivity.OnHeightChangedListener heightListener;
    private BlurEditorListener listener;
    private SeekBar widthBar;

    public BlurController(ImageBlurActivity activity, ImageBlurActivity.OnHeightChangedListener heightListener) {
        this.activity = activity;
        this.heightListener = heightListener;
    }

    public void attachTo(FrameLayout root) {
        widthBar = (SeekBar) root.findViewById(R.id.blurWidthBar);
        widthBar.setOnSeekBarChangeListener(this);
        for (int id : LEVEL_IDS) {
            root.findViewById(id).setOnClickListener(this);
        }
        for (int id : STYLE_IDS) {
            root.findViewById(id).setOnClickListener(this);
        }
        root.findViewById(R.id.blurSave).setOnClickListener(this);
        root.findViewById(R.id.blurCancel).setOnClickListener(this);
        final View panel = root.findViewById(R.id.blurPanel);
        panel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (panel.getHeight() > 0) {
                    // Removed before reporting so later layouts do not report again.
                    AndroidUtil.removeGlobalLayoutListener(panel, this);
                    heightListener.onHeightChanged(panel.getHeight());
                }
            }
        });
    }

    public void setBlurEditorListener(BlurEditorListener listener) {
        this.listener = listener;
    }

    /** Moves the width bar; callers may be off the UI thread. */
    public void setProgress(final int percent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // SeekBar views may only be changed on the UI thread.
                widthBar.setProgress(percent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.blurSave) {
            activity.saveWithPermission();
        } else if (id == R.id.blurCancel) {
            // Cancel behaves exactly like the back key.
            activity.onBackPressed();
        } else {
            // Both loops run for every other id; the id lists do not overlap, so at most one
            // callback fires.
            for (int i = 0; i < LEVEL_IDS.length; i++) {
                if (id == LEVEL_IDS[i]) {
                    listener.onBlurLevelSelected(BlurEditorLayer.BlurLevel.values()[i]);
                }
            }
            for (int i = 0; i < STYLE_IDS.length; i++) {
                if (id == STYLE_IDS[i]) {
                    listener.onBorderStyleSelected(i);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes from setProgress have fromUser false, so they never echo back to
        // the listener.
        if (fromUser) {
            listener.onBorderWidthChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
