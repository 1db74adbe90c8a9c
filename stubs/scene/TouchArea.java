/*
 * A touch delivery contract.
 */
package scene;

import input.TouchEvent;

/**
 * Stand-in for the 2D engine's touch area: something the scene delivers touches to, in local
 * coordinates. Returning true consumes the touch.
 */
public interface TouchArea {
    boolean onTouchEvent(TouchEvent event, float localX, float localY);
}
