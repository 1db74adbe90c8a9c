package editor.element;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;

import el.a_2;

import er.e_2;

import java.util.ArrayList;

/**
 * Base for editor elements; manager is taken from the activity once, when the element is
 * constructed.
 */
abstract public class EditorElement {
	public ArrayList<a_2> elements = new ArrayList<>();
	public ArrayList<Object> extras = new ArrayList<>();
	public e_2 manager;
	public EditorActivity activity;

	public EditorElement(EditorActivity activity) {
		this.activity = activity;
		manager = activity.X();
	}
}
