/*
 * Decides whether a drop point is usable and hands dropped debug data to the host. A point counts
 * as inside only when it falls on the split pane's top component; a drop is placed either at a
 * source location or as named content.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

class PointRouter
implements DropArea {
	final DropTargetHost host;

	PointRouter(DropTargetHost dropTargetHost) {
		this.host = dropTargetHost;
	}

	@Override
	public boolean contains(Point point) {
		if (this.host.splitPane.isVisible()) {
			Component component = this.host.splitPane.getTopComponent();
			if (component != null) {
				Point converted = SwingUtilities.convertPoint(this.host.dropComponent, point.x, point.y, component);
				// The point is converted from the drop component's coordinates to the top
				// component's before testing.
				return component.contains(converted.x, converted.y);
			}
		}
		// With the split pane hidden or no top component, every point is accepted.
		return true;
	}

	@Override
	public void handleDrop(final DebugData debugData, final Point point) {
		if (OsDetector.isMacJava8u60OrLater()) {
			// On Mac Java 8u60 or later the drop is deferred to a later event-queue turn;
			// elsewhere it runs at once.
			SwingUtilities.invokeLater(new DropDataTask(this, debugData, point));
		} else {
			this.dispatchTrigger(debugData, point);
		}
	}

	/**
	 * Static accessor giving other classes in the package access to the private overload.
	 */
	static void dispatchTrigger(PointRouter pointRouter, DebugData debugData, Point point) {
		pointRouter.dispatchTrigger(debugData, point);
	}

	private void dispatchTrigger(DebugData debugData, Point point) {
		if (debugData.hasLocation()) {
			// Data with a location is dropped at that location and line; otherwise its name, path,
			// type, value, description, flags and mode go to dropContent with a null fifth
			// argument.
			this.host.dropAt(point, debugData.getLocation(), debugData.getLine(), true);
		} else {
			this.host.dropContent(debugData.getName(), debugData.getPath(), debugData.getType(), debugData.getValue(), null, debugData.getDescription(), debugData.getFlags(), point, debugData.getMode());
		}
	}
}
