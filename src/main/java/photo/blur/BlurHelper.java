/*
 * Blurs a bitmap in plain Java: blur scales it, then runs boxBlur on each axis twice over an int[]
 * of ARGB pixels, with add keeping four per-channel running sums.
 */
package photo.blur;

import android.graphics.Bitmap;

/**
 * Plain-Java blur for radii beyond the platform's limit of 25: two box passes per axis of half the
 * radius each, edges clamped.
 */
public class BlurHelper {

    /** Returns a new bitmap, resized by scale and blurred; source is left unchanged. */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        int width = Math.round(source.getWidth() * scale);
        int height = Math.round(source.getHeight() * scale);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two box passes of half the radius together spread about as far as the requested radius:
        // 40 gives 20 per pass, and 41 rounds up to 21.
        int passRadius = (radius + 1) / 2;
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, width, height, passRadius, true);
            boxBlur(pixels, width, height, passRadius, false);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** One running-sum box pass along every row, or every column. */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean rows) {
        int lines = rows ? height : width;
        int length = rows ? width : height;
        int step = rows ? 1 : width;
        int size = 2 * radius + 1;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = rows ? l * width : l;
            for (int i = 0; i < length; i++) {
                // The line is copied first because the loop below overwrites pixels while the
                // window still needs the old values.
                line[i] = pixels[start + i * step];
            }
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                // Out-of-range indices clamp to the ends: with radius 2, index 0's window counts
                // line[0] three times plus line[1] and line[2].
                add(sum, line[Math.min(Math.max(i, 0), length - 1)], 1);
            }
            for (int i = 0; i < length; i++) {
                // Each channel gets the truncated window average; the window then slides one
                // place, adding the next pixel and dropping the oldest.
                pixels[start + i * step] = sum[0] / size << 24 | sum[1] / size << 16 | sum[2] / size << 8 | sum[3] / size;
                add(sum, line[Math.min(i + radius + 1, length - 1)], 1);
                add(sum, line[Math.max(i - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        // >>> keeps alpha non-negative; the other channels are masked after shifting.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }
}
