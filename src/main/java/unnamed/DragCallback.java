package unnamed;

import java.awt.Point;

/**
 * Tells a {@link DragSourceHandler} what is dragged from a place of its
 * component.
 */
public interface DragCallback
{
	/** The model under that point, or null when nothing can be dragged from there. */
	DebugData modelAt(Point p);
}
