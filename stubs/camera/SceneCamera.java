package camera;

/**
 * Stand-in for the 2D engine's camera: the scene area shown, 1:1 with the surface. It is handed to
 * onDraw; nothing reads its bounds here.
 */
public class SceneCamera {
    public SceneCamera(float x, float y, float width, float height) {
    }
}
