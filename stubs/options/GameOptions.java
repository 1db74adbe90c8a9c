package options;

import camera.SceneCamera;

/**
 * Stand-in for the 2D engine's options: fullscreen flag, orientation and camera, handed to the
 * engine.
 */
public class GameOptions {
    private final boolean fullscreen;
    private final Orientation orientation;
    private final SceneCamera camera;

    public GameOptions(boolean fullscreen, Orientation orientation, SceneCamera camera) {
        this.fullscreen = fullscreen;
        this.orientation = orientation;
        this.camera = camera;
    }

    public SceneCamera getCamera() { return camera; }
}
