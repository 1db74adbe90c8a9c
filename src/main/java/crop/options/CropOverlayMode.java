/*
 * Six named crop overlay variants that callers can pick between.
 */
package crop.options;

public enum CropOverlayMode {
    RECT,
    CIRCULAR,
    CUSTOMIZED_OVERLAY,
    MIN_MAX_OVERRIDE,
    SCALE_CENTER_INSIDE,
    CUSTOM
}
