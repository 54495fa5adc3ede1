/*
 * Handles a drag only when its flavor filter accepts the event's current data flavors. Otherwise
 * it hands each drag event to the nearest enabled ancestor component with an active drop target,
 * and rejects the drag or drop when no such ancestor exists. The dropped flag records that this
 * target accepted a dragEnter, so that dragExit knows whether to notify its own listener.
 */
package unnamed;

import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class FilteringDropTarget extends DropTarget {
	private FlavorAcceptor filter;
	private boolean dropped;

	public FilteringDropTarget(Component component, DropTargetListener listener,
			FlavorAcceptor acceptor) {
		super(component, listener);
		filter = acceptor;
	}

	@Override
	public void dragEnter(DropTargetDragEvent event) {
		if (filter.accepts(event.getCurrentDataFlavors())) {
			dropped = true;
			super.dragEnter(event);
		} else {
			DropTarget droptarget = findParentTarget();
			if (droptarget != null)
				droptarget.dragEnter(event);
			else
				event.rejectDrag();
		}
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {
		if (filter.accepts(event.getCurrentDataFlavors()))
			super.dragOver(event);
		else {
			DropTarget droptarget = findParentTarget();
			if (droptarget != null)
				droptarget.dragOver(event);
			else
				event.rejectDrag();
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent event) {
		if (filter.accepts(event.getCurrentDataFlavors()))
			super.dropActionChanged(event);
		else {
			DropTarget droptarget = findParentTarget();
			if (droptarget != null)
				droptarget.dropActionChanged(event);
			else
				event.rejectDrag();
		}
	}

	@Override
	public void dragExit(DropTargetEvent droptargetevent) {
		// The parent is notified of the exit as well, because a dragEnter this target refused may
		// have been passed to that parent.
		if (dropped)
			super.dragExit(droptargetevent);
		DropTarget droptarget = findParentTarget();
		if (droptarget != null)
			droptarget.dragExit(droptargetevent);
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		if (filter.accepts(event.getCurrentDataFlavors()))
			super.drop(event);
		else {
			DropTarget droptarget = findParentTarget();
			if (droptarget != null)
				droptarget.drop(event);
			else
				event.rejectDrop();
		}
	}

	/**
	 * Walks up from this target's component, skipping disabled components and components whose
	 * drop target is missing or inactive, and returns null once the top of the hierarchy is
	 * passed.
	 */
	private DropTarget findParentTarget() {
		for (Component component = getComponent().getParent(); component != null; component = component
				.getParent()) {
			if (component.isEnabled()) {
				DropTarget droptarget = component.getDropTarget();
				if (droptarget != null) {
					if (droptarget.isActive())
						return droptarget;
				}
			}
		}
		return null;
	}
}
