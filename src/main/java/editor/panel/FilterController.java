/*
 * Progress is the overlay's alpha in percent. apply records the current overlay and percent as the
 * state that revertToApplied returns to.
 */
package editor.panel;

/**
 * What FilterPanel drives: the chosen overlay, its alpha percent, and apply / removeOverlay
 * (Original) / revertToApplied (Cancel, back to the last applied state).
 */
public interface FilterController {
    void revertToApplied();

    int getProgress();

    void applyProgress(int progress);

    String getSelectedFilter();

    void apply();

    void removeOverlay();

    void setProgress(int progress);
}
