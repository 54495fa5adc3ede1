/*
 * A drop target whose active state follows DragHost's shared static drop panel rather than a flag
 * of its own.
 */
package unnamed;

import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

class ActiveDropTarget extends DropTarget {
    final DragHost host;

    ActiveDropTarget(DragHost host, Component component, DropTargetListener listener) {
        super(component, listener);
        this.host = host;
    }

    public boolean isActive() {
        return DragHost.dropPanel != null;
    }
}
