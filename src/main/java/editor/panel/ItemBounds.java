/*
 * Holds an id and a rectangle's position and size as floats, set once by the constructor. Position
 * and size have getters; id does not.
 */
package editor.panel;

public class ItemBounds {
    int id = 0;
    float height = 0.0f;
    float width = 0.0f;
    float x = 0.0f;
    float y = 0.0f;

    public ItemBounds(int id, float x, float y, float width, float height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }



}
