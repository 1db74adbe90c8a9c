/*
 * Lists the effects screen's GPU filters, then makes and tunes them: createDefaultState turns
 * FilterType into four parallel lists the screen reads by tile index, createFilter makes a fresh
 * filter for a tile's type, and FilterAdjuster wraps that filter so a 0..100 slider sets its one
 * parameter. A tile starts its slider at its default percent, and -1 belongs to exactly the types
 * isAdjustable rejects.
 */
package filter.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The GPU effects of the effects screen: their types, a new filter per type, the 0..100 slider
 * mapping and the list the screen shows. Tile i shows the asset gpufilters/(i+1).png.
 */
public class FilterEffectsManager {

    /**
     * Title and the slider percent that gives the filter's own default value; -1 when the filter
     * has nothing to adjust.
     */
    public enum FilterType {
        /**
         * Declaration order is tile order. Through range, the defaults give sepia 1.0, contrast
         * 1.2, brightness 0.0, saturation 1.0, hue 90, vignette start 0.3 and posterize 10 levels
         * (1 + 49 × 0.19 = 10.31, truncated).
         */
        SEPIA("Sepia", 50), GRAYSCALE("Grayscale", -1), INVERT("Invert", -1), SKETCH("Sketch", -1),
        CONTRAST("Contrast", 60), BRIGHTNESS("Brightness", 50), SATURATION("Saturation", 50),
        HUE("Hue", 25), VIGNETTE("Vignette", 30), POSTERIZE("Posterize", 19);

        private final String title;
        private final int defaultPercent;

        FilterType(String title, int defaultPercent) {
            this.title = title;
            this.defaultPercent = defaultPercent;
        }
    }

    public static class FilterEffectsState {
        /**
         * All four lists have one entry per tile, at the same index.
         */
        public List<EffectItemView.LockType> lockTypes = new ArrayList<>();
        public List<String> titles = new ArrayList<>();
        public List<FilterType> filters = new ArrayList<>();
        // The tile's starting slider percent (see FilterType).
        public List<Integer> defaultPercents = new ArrayList<>();
    }

    /**
     * Builds lists only, so it may run on a worker thread. Nothing is locked.
     */
    public static FilterEffectsState createDefaultState() {
        FilterEffectsState state = new FilterEffectsState();
        // values() follows declaration order, so tile i is the i-th FilterType.
        for (FilterType type : FilterType.values()) {
            state.titles.add(type.title);
            state.filters.add(type);
            state.defaultPercents.add(type.defaultPercent);
            state.lockTypes.add(EffectItemView.LockType.NONE);
        }
        return state;
    }

    /**
     * Returns a new instance on every call, so tiles do not share filter state. Any type without
     * its own case, POSTERIZE included, falls to the posterize filter.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case SEPIA:
                return new GPUImageSepiaFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case HUE:
                return new GPUImageHueFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            default:
                return new GPUImagePosterizeFilter();
        }
    }

    /**
     * Maps the slider's 0..100 onto the filter's own range; other filters are left alone.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * True for exactly the types whose default percent is not -1; grayscale, invert and sketch
         * have no parameter here.
         */
        public boolean isAdjustable() {
            return filter instanceof GPUImageSepiaFilter || filter instanceof GPUImageContrastFilter
                    || filter instanceof GPUImageBrightnessFilter || filter instanceof GPUImageSaturationFilter
                    || filter instanceof GPUImageHueFilter || filter instanceof GPUImageVignetteFilter
                    || filter instanceof GPUImagePosterizeFilter;
        }

        public void setIntensity(int percent) {
            // Each branch maps percent linearly onto that filter's range, e.g. brightness 0 gives
            // -1, 50 gives 0 and 100 gives 1; a filter matching no branch is left unchanged.
            // Posterize truncates to int, so levels run 1 to 50, and 98 or 99 both give 49.
            if (filter instanceof GPUImageSepiaFilter) {
                ((GPUImageSepiaFilter) filter).setIntensity(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1f, 1f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percent, 0f, 360f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percent, 1f, 50f));
            }
        }

        private static float range(int percent, float start, float end) {
            // percent is not clamped: 0 gives start, 100 gives end and 150 would go past end. The
            // product is float because of 100f, so integer percents give fractions, e.g. hue at 25
            // is 0 + 360 × 25 / 100 = 90.
            return start + (end - start) * percent / 100f;
        }
    }
}
