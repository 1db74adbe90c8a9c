/*
 * Checks the press, zoom and click sequence of a touchable element. Touches are sent through the
 * game engine, and frames are stepped by hand. A recording listener appends each callback name to
 * `calls`, so each test compares the exact order of callbacks. Scale is checked after the frames
 * that animate it.
 */
package editor.element;

import static org.junit.Assert.assertEquals;

import camera.SceneCamera;
import editor.callbacks.ButtonListener;
import engine.GameEngine;
import input.TouchEvent;
import options.GameOptions;
import options.Orientation;
import sprite.PhotoSprite;
import stage.GameScene;

import org.junit.Before;
import org.junit.Test;

public class TouchableElementTest {
    /**
     * Collects callback names in order, each followed by a space.
     */
    private final StringBuilder calls = new StringBuilder();
    private GameEngine engine;
    private TouchableElement button;

    @Before
    public void setUp() {
        GameScene scene = new GameScene();
        scene.setTouchEnabled(true);
        // The scene camera is 720x1280 starting at 0,0, so touch coordinates are in scene units.
        engine = new GameEngine(new GameOptions(true, Orientation.PORTRAIT_FIXED, new SceneCamera(0, 0, 720, 1280)));
        engine.setScene(scene);
        // The button covers 100 to 180 on both axes, so (140, 140) is its centre.
        button = new TouchableElement(100, 100, 80, 80, null, null);
        // Turns on the press zoom; the test expects scale 1.2 while held and 1.0 after release.
        button.zoomable = true;
        button.setListener(new ButtonListener() {
            public PhotoSprite onButtonDown(PhotoSprite s) { return log("down "); }
            public PhotoSprite onButtonUp(PhotoSprite s) { return log("up "); }
            public PhotoSprite onButtonMove(PhotoSprite s) { return log("move "); }
            public PhotoSprite onButtonClick(PhotoSprite s) { return log("click "); }
            public PhotoSprite onButtonCancel(PhotoSprite s) { return log("outside "); }
        });
        scene.attachChild(button);
        // The button is both attached for drawing and frames and registered so the scene routes
        // touches to it.
        scene.registerTouchArea(button);
    }

    private PhotoSprite log(String call) {
        calls.append(call);
        return null;
    }

    private void touch(int action, float x, float y) {
        engine.onTouchEvent(new TouchEvent(action, x, y, 0));
    }

    private void runFrames() {
        // 20 frames of 0.02 s give 0.4 s of engine time, enough for the scale animation to finish.
        for (int i = 0; i < 20; i++) {
            engine.onFrame(0.02f);
        }
    }

    @Test
    public void pressAndReleaseClicksAfterTheButtonShrinksBack() {
        touch(TouchEvent.ACTION_DOWN, 140, 140);
        touch(TouchEvent.ACTION_MOVE, 150, 145);
        runFrames();
        assertEquals(1.2f, button.getScaleX(), 0f);
        touch(TouchEvent.ACTION_UP, 150, 145);
        // The click is not reported on release; it comes only after the frames that shrink the
        // button back.
        assertEquals("down move up ", calls.toString());
        runFrames();
        assertEquals("down move up click ", calls.toString());
        assertEquals(1.0f, button.getScaleX(), 0f);
    }

    @Test
    public void slidingOffReportsOutsideAndCancelsTheClick() {
        touch(TouchEvent.ACTION_DOWN, 140, 140);
        // outside the button, but the pointer stays bound to it
        touch(TouchEvent.ACTION_MOVE, 300, 140);
        touch(TouchEvent.ACTION_UP, 300, 140);
        runFrames();
        // The move outside calls `onButtonCancel` (logged as "outside"), and no click follows the
        // release.
        assertEquals("down outside up ", calls.toString());
    }
}
