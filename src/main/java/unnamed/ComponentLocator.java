/*
 * Maps points to indexes on one component, tests and moves to points, and resets.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

public interface ComponentLocator {
	int indexAt(Point point);

	boolean acceptsPoint(Point point);

	void moveTo(int i, Point point);

	void reset();

	Component getComponent();
}
