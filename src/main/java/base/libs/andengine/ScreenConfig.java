/*
 * Shared static screen settings; width and height stay 0 until filled, and orientation defaults to
 * fixed portrait.
 */
package base.libs.andengine;

import options.Orientation;

/**
 * The screen size in pixels, which is also the camera and render-surface size. BaseGame fills it
 * before any subclass or panel code runs.
 */
public class ScreenConfig {
    public static int width;
    public static int height;
    public static Orientation orientation = Orientation.PORTRAIT_FIXED;
}
