/*
 * Drives FilterEffectsActivity on a small JPEG: open() resets Glide, reports OpenGL ES 2.0
 * support, writes the photo and waits for the effect list, which a worker thread fills. The first
 * test walks the effect tiles, the intensity bar, the Original reset and the EFFECTS_LOCK
 * preference; the second calls onFilterSelected directly to show that the preview filter is
 * replaced only by a filter of a different class.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrebex.collagephotoeditor.R;

import filter.ui.EffectItemView;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class FilterEffectsActivityTest {

    /** Opens the screen for a photo and waits until the worker thread has listed the effects. */
    private FilterEffectsActivity open() throws Exception {
        // Glide keeps its instance in a static field, which outlives the previous test's app.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // Called through reflection with a null receiver, as a static method of Glide.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 is OpenGL ES 2.0 in this field's encoding, with the major version in the upper
        // 16 bits.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // Written relative to the working directory, the same relative path the intent passes.
        try (FileOutputStream out = new FileOutputStream("effects_photo.jpg")) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, FilterEffectsActivity.class)
                .putExtra(FilterEffectsActivity.EXTRA_FILTER_PATH, "effects_photo.jpg");
        FilterEffectsActivity activity = Robolectric.buildActivity(FilterEffectsActivity.class, intent).setup().get();
        LinearLayout list = activity.findViewById(R.id.listEffect);
        // Polls up to 200 times at 10 ms and returns even if the list stays empty, leaving the
        // count assertions to catch that.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void listsEffectsAndAPickHighlightsOnlyItAndShowsTheIntensityBar() throws Exception {
        FilterEffectsActivity activity = open();
        LinearLayout list = activity.findViewById(R.id.listEffect);
        View bar = activity.findViewById(R.id.layoutSeekBar);
        SeekBar seekBar = activity.findViewById(R.id.seekBarAdjusterEffect);
        TextView percent = activity.findViewById(R.id.txtPercentageAdjuster);
        GPUImageView preview = activity.findViewById(R.id.gpu_image_photo);
        // Ten effects are listed, the intensity bar stays hidden until one is picked, Sepia comes
        // first and Grayscale second.
        assertEquals(10, list.getChildCount());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        EffectItemView sepia = (EffectItemView) list.getChildAt(0);
        assertEquals("Sepia", sepia.getTitle());
        assertEquals("Grayscale", ((EffectItemView) list.getChildAt(1)).getTitle());
        // Thumbnails render after the list is filled, so this waits up to about 5 seconds for
        // Sepia's image.
        for (int i = 0; i < 500 && sepia.getImage().getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((ImageView) sepia.findViewById(R.id.gpu_image_filter)).getDrawable());

        sepia.findViewById(R.id.relative_root_item_effects).performClick();
        assertEquals(View.VISIBLE, visibility(sepia, R.id.viewEffectSelected));
        // Picking Sepia highlights its tile, hands that tile's own filter instance to the preview
        // and shows the bar at 50%.
        assertSame(sepia.getFilter(), preview.getFilter());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("50%", percent.getText().toString());
        seekBar.setProgress(80);
        assertEquals("80%", percent.getText().toString());

        // Grayscale has nothing to adjust: the bar hides and only the new tile is highlighted.
        list.getChildAt(1).findViewById(R.id.relative_root_item_effects).performClick();
        assertEquals(View.INVISIBLE, visibility(sepia, R.id.viewEffectSelected));
        assertEquals(View.VISIBLE, visibility(list.getChildAt(1), R.id.viewEffectSelected));
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // Original clears every highlight, puts a plain GPUImageFilter on the preview and resets
        // the bar to 0.
        activity.findViewById(R.id.relative_original).performClick();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.INVISIBLE, visibility(list.getChildAt(i), R.id.viewEffectSelected));
        }
        assertEquals(GPUImageFilter.class, preview.getFilter().getClass());
        assertEquals(0, seekBar.getProgress());

        // The first run stored the lock state; a stored state is read back, not overwritten.
        String stored = PreferenceStore.getString("EFFECTS_LOCK", "");
        // The stored JSON holds a "b" array of ten "NONE" entries and an "a" array starting with
        // Sepia.
        assertTrue(stored, stored.matches("\\{\"b\":\\[(\"NONE\",){9}\"NONE\"],\"a\":\\[\"Sepia\",.*]}"));
        // Rewriting every NONE to ADS and opening again shows the stored value is read back
        // unchanged and still yields ten effects.
        String saved = stored.replace("NONE", "ADS");
        PreferenceStore.putString("EFFECTS_LOCK", saved);
        list = open().findViewById(R.id.listEffect);
        assertEquals(10, list.getChildCount());
        assertEquals(saved, PreferenceStore.getString("EFFECTS_LOCK", ""));
    }

    @Test
    public void onlyAFilterOfAnotherClassReplacesTheCurrentOne() throws Exception {
        FilterEffectsActivity activity = open();
        GPUImageView preview = activity.findViewById(R.id.gpu_image_photo);
        GPUImageFilter sepia = new GPUImageSepiaFilter();
        activity.onFilterSelected("Sepia", sepia, 50, 0);
        activity.onFilterSelected("Sepia", new GPUImageSepiaFilter(), 50, 0);
        activity.onFilterSelected("None", null, -1, 3);
        // A second Sepia instance and a null filter both leave the first Sepia in place, while a
        // Contrast filter, being of another class, replaces it.
        assertSame(sepia, preview.getFilter());
        GPUImageFilter contrast = new GPUImageContrastFilter();
        activity.onFilterSelected("Contrast", contrast, 60, 4);
        assertSame(contrast, preview.getFilter());
    }
}
