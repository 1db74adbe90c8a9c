/*
 * Owns the collage's photo cells, built in setup from a list of bounds and kept in that order, so
 * cell i matches bounds i, path i and, after applyLayout, the new layout's bounds i. One cell is
 * current at a time; register changes it, and loadPhoto, getCurrentItem and refreshControls act on
 * it. init must run before setup, since every cell is built with the placeholder texture it loads.
 */
package editor.panel;

import android.net.Uri;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;

import loader.Callback;
import options.TextureOptions;
import regions.PhotoTexture;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds the photo cells (one PhotoLayer each) from a layout's bounds, tracks the current cell,
 * loads picked photos into it and moves the cells when another layout is applied.
 */
public class ToolManager {
    private EditorActivity activity;
    private PhotoTexture placeholder;
    private ArrayList<PhotoLayer> items = new ArrayList<>();
    private PhotoLayer currentItem;

    public ToolManager(EditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the icon an empty cell shows.
     */
    public void init() {
        // Every cell made in setup shows this texture until it gets a photo.
        placeholder = activity.loadTexture("button/", "btnAdd.png", 80, 80, TextureOptions.DEFAULT);
    }

    /**
     * One cell per bounds; each cell attaches itself under the root layer. The first is current.
     */
    public void setup(EditorActivity activity, TouchLayer root, ArrayList<ItemBounds> bounds) {
        for (ItemBounds b : bounds) {
            PhotoLayer item = new PhotoLayer(activity, this, placeholder, b.getX(), b.getY(), b.getWidth(), b.getHeight(), activity.getVertexBufferObjectManager());
            item.setToolListener(activity);
            items.add(item);
        }
        // Needs at least one bounds entry; the first cell stays current until register picks
        // another.
        currentItem = items.get(0);
    }

    /**
     * Path i goes into cell i. null (editor and frame modes) loads nothing.
     */
    public void setImagePaths(ArrayList<String> paths) {
        if (paths == null) {
            return;
        }
        for (int i = 0; i < paths.size(); i++) {
            // Each path becomes a file Uri and is loaded with no callback.
            items.get(i).loadPhoto(Uri.fromFile(new File(paths.get(i))), null, false);
        }
    }

    public PhotoLayer getCurrentItem() {
        return currentItem;
    }

    public void register(PhotoLayer item) {
        // Later loadPhoto and refreshControls calls go to this cell.
        currentItem = item;
    }

    public void loadPhoto(Uri uri, Callback callback) {
        currentItem.loadPhoto(uri, callback, false);
    }

    /**
     * Moves and resizes the cells to another layout of the same photo count.
     */
    public void applyLayout(TouchLayer root, int gridStyle, int layoutIndex) {
        ArrayList<ItemBounds> bounds = ItemListFactory.buildItemList(root, gridStyle, layoutIndex);
        for (int i = 0; i < items.size(); i++) {
            PhotoLayer item = items.get(i);
            ItemBounds b = bounds.get(i);
            item.setPosition(b.getX(), b.getY());
            item.setWidth(b.getWidth());
            item.setHeight(b.getHeight());
            // The background is refreshed and the photo recentred after the resize, so both use
            // the new size.
            item.updateBackground();
            item.centerPhoto();
        }
    }

    /**
     * A cell's fill is the border between collage photos.
     */
    public void setBorderColor(float r, float g, float b, float a) {
        for (PhotoLayer item : items) {
            item.setColor(r, g, b, a);
        }
    }

    public void resetSelection() {
        for (PhotoLayer item : items) {
            // Clears every cell's highlight; refreshControls then dims only the current one.
            item.resetBackground();
        }
    }

    /**
     * Highlights the current cell.
     */
    public void refreshControls() {
        // currentItem is null only before setup runs.
        if (currentItem != null) {
            currentItem.dimBackground();
        }
    }

    /**
     * Only the photo editor's single photo carries the sticker and overlay layers.
     */
    public boolean isSpriteForTools() {
        return activity.getPhotoType() == EditorMode.PHOTO_EDITOR;
    }
}
