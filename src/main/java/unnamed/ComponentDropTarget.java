/*
 * A filtering drop target for a component that also keeps the host it belongs to, in a
 * package-visible field.
 */
package unnamed;

import java.awt.Component;
import java.awt.dnd.DropTargetListener;

class ComponentDropTarget extends FilteringDropTarget {

	final DropTargetHost host;

	ComponentDropTarget(DropTargetHost dropTargetHost, Component component,
			DropTargetListener listener, FlavorAcceptor flavorAcceptor) {
		super(component, listener, flavorAcceptor);
		host = dropTargetHost;
	}
}
