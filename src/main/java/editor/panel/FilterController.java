package editor.panel;

/**
 * What FilterPanel drives: the chosen overlay, its alpha percent, and apply / cancel (original) /
 * reset (back to the last applied state).
 */
public interface FilterController {
    void reset();

    int getProgress();

    void applyProgress(int progress);

    String getSelectedFilter();

    void apply();

    void cancel();

    void setProgress(int progress);
}
