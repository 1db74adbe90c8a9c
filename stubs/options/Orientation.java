/*
 * Only fixed portrait.
 */
package options;

/**
 * Stand-in for the 2D engine's screen orientation setting.
 */
public enum Orientation {
    PORTRAIT_FIXED
}
