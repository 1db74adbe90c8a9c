/*
 * photoCount maps a layout id to its photo count, and generateBounds lays that many cells out as a
 * grid scaled to the given width and height.
 */
package editor.panel;

import java.util.ArrayList;

/**
 * Photo cells of a collage layout, in layer coordinates. The layout's photo count comes from its
 * id (the ranges of ItemListFactory's tables); its cells are rows of 1 + (id / 2) % count cells,
 * the last row's cells widened to fill it, each cell inset so the layout's frame shows between
 * them. Odd ids turn the grid on its side. Id 1 is the one full rectangle.
 * The collagelayout PNGs have their transparent holes where these cells are.
 */
public class ItemGenerator {
    // last id of each photo count 1..9 among ids 1..93; ids 108 and up were added per count later
    private static final int[] LAST_IDS = {1, 15, 28, 43, 57, 69, 78, 86, 93};

    /**
     * Ids up to 93 are found by walking LAST_IDS: id 20 passes 1 and 15 but not 28, which gives 3.
     */
    static int photoCount(int id) {
        if (id >= 120) return 9;
        if (id >= 116) return 8;
        if (id >= 111) return 7;
        if (id >= 108) return 5;
        int count = 1;
        while (count < LAST_IDS.length && id > LAST_IDS[count - 1]) {
            count++;
        }
        return count;
    }

    public ArrayList<ItemBounds> generateBounds(int id, float width, float height) {
        int count = photoCount(id);
        boolean turned = id % 2 == 1;
        // Id 20 with 3 photos gives 1 + 10 % 3 = 2 columns and so 2 rows, the second row holding
        // one cell across the whole width.
        int cols = 1 + (id / 2) % count;
        int rows = (count + cols - 1) / cols;
        // along the grid's own axes: a row runs across, unless the grid is turned
        float across = turned ? height : width;
        float down = turned ? width : height;
        // The inset applies on every edge of a cell, so neighbours sit two insets apart; a 1000 x
        // 500 layer gives an inset of 10.
        float inset = count == 1 ? 0 : Math.min(width, height) / 50;
        ArrayList<ItemBounds> bounds = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int row = i / cols;
            int inRow = row == rows - 1 ? count - row * cols : cols;
            float cellAcross = across / inRow;
            float cellDown = down / rows;
            float a = (i % cols) * cellAcross + inset;
            float d = row * cellDown + inset;
            float sa = cellAcross - 2 * inset;
            float sd = cellDown - 2 * inset;
            // A turned grid swaps the two axes when it builds ItemBounds, so its rows become
            // columns.
            bounds.add(turned ? new ItemBounds(i, d, a, sd, sa) : new ItemBounds(i, a, d, sa, sd));
        }
        return bounds;
    }
}
