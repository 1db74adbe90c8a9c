/*
 * A slider can show the percent and write a new value back through setSelectedAlpha.
 */
package editor.panel;

/**
 * A layer whose selected item's alpha is read and set in percent; -1 means nothing is selected.
 */
public interface AlphaAdjustable {
    int getSelectedAlphaPercent();

    void setSelectedAlpha(int alpha);
}
