/*
 * Unlike AndEngine's, gets no GLState.
 */
package org.andengine.opengl.view;

/**
 * Stand-in for AndEngine's renderer listener: told once when the surface is ready.
 */
public interface IRendererListener {
    void onSurfaceCreated();
}
