package solsavo.viewer.gui;

import java.awt.Point;

/**
 * Tells a ValueDragger which value a drag started at a point carries.
 */
public interface ValueDraggerDataSource {
    /** Returns the value at <tt>p</tt>, or null if nothing can be dragged from there. */
    public ValueDragData getDragData(Point p);
}
