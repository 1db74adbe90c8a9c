/*
 * Checks how the filter adjuster maps a 0–100 percent value onto each filter's own parameter
 * range. Anonymous filter subclasses record the value passed to the setter instead of applying it.
 * A second test checks that the default effects state lists every filter type once, in enum order,
 * and that only adjustable types get a slider start.
 */
package filter.ui;

import static org.junit.Assert.assertEquals;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterEffectsManagerTest {

    @Test
    public void adjusterMapsPercentOntoEachFiltersRange() {
        // Each overridden setter appends its argument and a space, so one string records every
        // call in order.
        final StringBuilder seen = new StringBuilder();
        FilterEffectsManager.FilterAdjuster brightness = new FilterEffectsManager.FilterAdjuster(new GPUImageBrightnessFilter() {
            @Override
            public void setBrightness(float value) {
                seen.append(value).append(' ');
            }
        });
        FilterEffectsManager.FilterAdjuster hue = new FilterEffectsManager.FilterAdjuster(new GPUImageHueFilter() {
            @Override
            public void setHue(float value) {
                seen.append(value).append(' ');
            }
        });
        FilterEffectsManager.FilterAdjuster levels = new FilterEffectsManager.FilterAdjuster(new GPUImagePosterizeFilter() {
            @Override
            public void setColorLevels(int value) {
                seen.append(value).append(' ');
            }
        });
        brightness.setIntensity(0);
        brightness.setIntensity(75);
        hue.setIntensity(25);
        levels.setIntensity(0);
        levels.setIntensity(100);
        // The values fit linear maps: brightness -1 to 1 (75 gives -1 + 2 × 0.75 = 0.5), hue 0 to
        // 360 (25 gives 90), and posterize levels 1 to 50.
        assertEquals("-1.0 0.5 90.0 1 50 ", seen.toString());
    }

    @Test
    public void defaultStateListsEveryTypeOnceAndOnlyAdjustableOnesGetASliderStart() {
        FilterEffectsManager.FilterEffectsState state = FilterEffectsManager.createDefaultState();
        FilterEffectsManager.FilterType[] types = FilterEffectsManager.FilterType.values();
        assertEquals(types.length, state.titles.size());
        assertEquals(types.length, state.lockTypes.size());
        for (int i = 0; i < types.length; i++) {
            // The filters appear in enum order, and none starts locked.
            assertEquals(types[i], state.filters.get(i));
            assertEquals(EffectItemView.LockType.NONE, state.lockTypes.get(i));
            boolean adjustable = new FilterEffectsManager.FilterAdjuster(
                    FilterEffectsManager.createFilter(RuntimeEnvironment.getApplication(), types[i])).isAdjustable();
            // A slider start of -1 marks a type with no adjustment; the title names the failing
            // entry.
            assertEquals(state.titles.get(i), adjustable, state.defaultPercents.get(i) != -1);
        }
    }
}
