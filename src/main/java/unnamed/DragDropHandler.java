/*
 * Abstract base that registers a drag gesture recognizer on the component at construction,
 * wrapping this handler in a DragGestureHandler.
 */
package unnamed;

import java.awt.Component;
import java.awt.dnd.DragSource;
import java.util.List;

public abstract class DragDropHandler {
    public DragDropHandler(Component component, DragDropListener dropListener) {
        listener = dropListener;
        DragSource
            .getDefaultDragSource()
            .createDefaultDragGestureRecognizer(component, 1,
                                                new DragGestureHandler(this));
    }

    public abstract List transform(List list);

    DragDropListener listener;
}
