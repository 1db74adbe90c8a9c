package engine;

import timer.RepeatTask;
import input.TouchEvent;
import options.GameOptions;
import org.andengine.opengl.util.GLState;
import stage.GameScene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the 2D engine's update loop. Each frame ticks the registered handlers, then the
 * scene's modifiers and onUpdate, then calls onDraw on the scene's nodes (nothing is rendered).
 * Touches go straight to the scene.
 */
public class GameEngine {
    private final GameOptions options;
    private final GLState glState = new GLState();
    private final List<RepeatTask> handlers = new CopyOnWriteArrayList<>();
    private GameScene scene;

    public GameEngine(GameOptions options) {
        this.options = options;
    }

    public void setScene(GameScene scene) { this.scene = scene; }

    public void registerHandler(RepeatTask task) { handlers.add(task); }

    public void unregisterHandler(RepeatTask task) { handlers.remove(task); }

    public boolean onTouchEvent(TouchEvent event) {
        return scene != null && scene.onSceneTouchEvent(event);
    }

    public void onFrame(float secondsElapsed) {
        for (RepeatTask task : handlers) {
            task.onUpdate(secondsElapsed);
        }
        GameScene current = scene;
        if (current != null) {
            current.onManagedUpdate(secondsElapsed);
            current.onManagedDraw(glState, options.getCamera());
        }
    }
}
