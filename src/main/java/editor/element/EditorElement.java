/*
 * Abstract base for editor elements. It keeps the EditorActivity and the GameContext taken from
 * that activity's getVertexBufferObjectManager, plus public lists of BitmapTexture and extra
 * objects for subclasses to fill.
 */
package editor.element;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;

import atlas.BitmapTexture;

import engine.GameContext;

import java.util.ArrayList;

abstract public class EditorElement {
	public ArrayList<BitmapTexture> elements = new ArrayList<>();
	public ArrayList<Object> extras = new ArrayList<>();
	public GameContext manager;
	public EditorActivity activity;

	public EditorElement(EditorActivity activity) {
		this.activity = activity;
		manager = activity.getVertexBufferObjectManager();
	}
}
