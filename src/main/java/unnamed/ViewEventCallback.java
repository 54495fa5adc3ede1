/*
 * Callback taking an EditorPanel2 tab and a DragHost through a single handle method.
 */
package unnamed;

public interface ViewEventCallback {

	public void handle(EditorPanel2 tab, DragHost viewEditor);
}
