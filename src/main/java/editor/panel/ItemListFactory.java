/*
 * Builds a list of item rectangles for a touch layer by turning a screen number and position into
 * an item id, which goes to ItemGenerator together with the layer's width and height.
 */
package editor.panel;

import java.util.ArrayList;

public class ItemListFactory {
    public static ArrayList<ItemBounds> buildItemList(TouchLayer tpLayer, int screen, int type) {
        ItemGenerator generator = new ItemGenerator();
        int itemType[] = null;
        ArrayList<ItemBounds> bounds;

        if(screen == 1) {
            // Screen 1 has no table: the screen number itself is passed as the id, and type is not
            // used.
            bounds = generator.generateBounds(screen, tpLayer.getWidth(), tpLayer.getHeight());
        }
        else {
            // item ids available on each screen, picked by position
            if (screen == 2) {
                itemType = new int[]{2, 3, 4, 7, 8, 9, 10, 11, 12, 13, 14, 15};
            } else if (screen == 3) {
                itemType = new int[]{16, 17, 18, 19, 20, 21, 22, 23, 24, 26, 25, 28};
            } else if (screen == 4) {
                itemType = new int[]{30, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 43};
            } else if (screen == 5) {
                itemType = new int[]{49, 50, 51, 52, 53, 54, 55, 56, 57, 108, 109, 110};
            } else if (screen == 6) {
                itemType = new int[]{58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69};
            } else if (screen == 7) {
                itemType = new int[]{72, 73, 74, 75, 76, 77, 78, 111, 112, 113, 114, 115};
            } else if (screen == 8) {
                itemType = new int[]{79, 80, 81, 82, 83, 84, 85, 86, 116, 117, 118, 119};
            } else if (screen == 9) {
                itemType = new int[]{87, 88, 89, 90, 91, 92, 93, 120, 121, 122, 123, 124};
            }
            // type indexes a twelve-entry table, so it must lie between 0 and 11. For example,
            // screen 3 with type 9 picks id 26.
            bounds = generator.generateBounds(itemType[type], tpLayer.getWidth(), tpLayer.getHeight());
        }

        return bounds;
    }

}
