package options;

import camera.SceneCamera;

/**
 * Stand-in for the 2D engine's options: fullscreen flag, orientation and camera, handed to the
 * engine. Only the camera is kept, for onDraw.
 */
public class GameOptions {
    private final SceneCamera camera;

    public GameOptions(boolean fullscreen, Orientation orientation, SceneCamera camera) {
        this.camera = camera;
    }

    public SceneCamera getCamera() { return camera; }
}
