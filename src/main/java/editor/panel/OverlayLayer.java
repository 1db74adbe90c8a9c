/*
 * Two states are kept: the selected overlay and percent, changed by show and setProgress, and the
 * applied pair, which apply copies and revertToApplied restores. show passes the layer's size to
 * replaceSprite, and setTarget resizes the existing sprite, so the overlay follows the layer's
 * size.
 */
package editor.panel;

import android.graphics.Bitmap;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;

import callback.LoadListener;
import engine.GameContext;
import sprite.PhotoSprite;

/**
 * Shows the chosen overlay picture over the photo at alpha = progress / 100. FilterPanel drives it
 * as its FilterController: apply keeps the current overlay and percent, removeOverlay ("Original")
 * removes the overlay, revertToApplied ("Cancel") goes back to the last applied state. Not a touch
 * area.
 */
public class OverlayLayer extends TouchLayer implements FilterController {
    private PhotoSprite overlaySprite;
    private String selectedFilter;
    private int progress = 50;
    /**
     * Null means nothing has been applied, so revertToApplied then removes any overlay.
     */
    private String appliedFilter;
    private int appliedProgress = 50;
    private FilterPanel filterPanel;

    public OverlayLayer(EditorActivity activity, float x, float y, float width, float height, GameContext ctx) {
        super(activity, x, y, width, height, ctx);
    }

    public void setFilterPanel(FilterPanel filterPanel) {
        this.filterPanel = filterPanel;
    }

    /**
     * Fits the layer, and the overlay with it, to the photo's scaled size capped at the root layer,
     * centred like the sticker container.
     */
    public void setTarget(PhotoSprite target) {
        float width = Math.min(target.getScaledWidth(), activity.getLayer().getWidth());
        float height = Math.min(target.getScaledHeight(), activity.getLayer().getHeight());
        setWidth(width);
        setHeight(height);
        setPosition(activity.getLayer().getWidth() / 2 - width / 2, activity.getLayer().getHeight() / 2 - height / 2);
        if (overlaySprite != null) {
            overlaySprite.setWidth(width);
            overlaySprite.setHeight(height);
        }
    }

    /**
     * Shows assets/assetPath as the selected overlay and reveals the panel's alpha bar.
     */
    public void loadOverlay(String assetPath, LoadListener listener) {
        show(assetPath);
        // setFilterPanel must have been called before the first load.
        filterPanel.updateProgress();
    }

    private void show(String assetPath) {
        Bitmap bitmap = decodeAsset(assetPath);
        // A failed decode keeps the previous overlay and selection.
        if (bitmap != null) {
            overlaySprite = replaceSprite(overlaySprite, bitmap, getWidth(), getHeight());
            selectedFilter = assetPath;
            // Reapplies the current percent to the new sprite, so switching overlays keeps the
            // slider's alpha.
            setProgress(progress);
        }
    }

    @Override
    public void revertToApplied() {
        // progress is restored first, so show and setProgress below use the applied percent. With
        // "a" applied at 40 and "b" selected at 70, this shows "a" at alpha 0.4.
        progress = appliedProgress;
        if (appliedFilter == null) {
            removeOverlay();
        } else if (!appliedFilter.equals(selectedFilter)) {
            show(appliedFilter);
        } else {
            setProgress(progress);
        }
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void applyProgress(int progress) {
        setProgress(progress);
    }

    @Override
    public String getSelectedFilter() {
        return selectedFilter;
    }

    @Override
    public void apply() {
        // Only records the pair; the visible overlay does not change.
        appliedFilter = selectedFilter;
        appliedProgress = progress;
    }

    @Override
    public void removeOverlay() {
        // progress and the applied pair are left as they are, so a later revert can bring the
        // overlay back.
        if (overlaySprite != null) {
            activity.removeSprite(overlaySprite);
            overlaySprite = null;
        }
        selectedFilter = null;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        if (overlaySprite != null) {
            // Float division: 75 gives alpha 0.75, where integer division would give 0.
            overlaySprite.setAlpha(progress / 100.0f);
        }
    }
}
