package org.andengine.opengl.util;

/**
 * Stand-in for AndEngine's per-frame GL state, handed to onDraw; it holds nothing here.
 */
public class GLState {
}
