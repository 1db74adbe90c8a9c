/*
 * Areas must be ColorRects, since hit tests and local coordinates come from ColorRect. An UP drops
 * the binding before delivery, so the bound area still gets it.
 */
package stage;

import background.ColorBackground;
import engine.SceneNode;
import input.TouchEvent;
import scene.TouchArea;
import shapes.ColorRect;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the 2D engine's scene: the root node, with touch areas (the background is not drawn).
 * A touch goes to the registered areas under it, last registered first, until one returns true.
 * With touch enabled, an area that takes a pointer's DOWN keeps that pointer's later events, even
 * outside its bounds, until UP or CANCEL; if it declines one, the areas under the point get it.
 */
public class GameScene extends SceneNode {
    private final List<TouchArea> touchAreas = new CopyOnWriteArrayList<>();
    private final Map<Integer, TouchArea> bindings = new ConcurrentHashMap<>();
    private boolean bindOnDown;

    public void setTouchEnabled(boolean enabled) { bindOnDown = enabled; }

    public void setBackground(ColorBackground background) { }

    public void registerTouchArea(TouchArea area) { touchAreas.add(area); }

    public void unregisterTouchArea(TouchArea area) {
        touchAreas.remove(area);
        bindings.values().remove(area);
    }

    public void clearTouchFocus() { bindings.clear(); }

    public boolean onSceneTouchEvent(TouchEvent event) {
        Integer pointer = event.getPointerId();
        TouchArea bound = bindings.get(pointer);
        if (event.isActionUp() || event.isActionCancel()) {
            bindings.remove(pointer);
        }
        if (bound != null && deliver(bound, event)) {
            return true;
        }
        Object[] areas = touchAreas.toArray();
        for (int i = areas.length - 1; i >= 0; i--) {
            TouchArea area = (TouchArea) areas[i];
            if (area != bound && ((ColorRect) area).contains(event.getX(), event.getY()) && deliver(area, event)) {
                if (bindOnDown && event.isActionDown()) {
                    bindings.put(pointer, area);
                }
                return true;
            }
        }
        return false;
    }

    private static boolean deliver(TouchArea area, TouchEvent event) {
        float[] local = ((ColorRect) area).sceneToLocal(event.getX(), event.getY());
        return area.onTouchEvent(event, local[0], local[1]);
    }
}
