/*
 * Forwards scrollbar moves on the scrolled canvas to its scroll target as a new position, and
 * ignores events while the canvas is adjusting.
 */
package graphics.layout;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollAdjustmentListener implements AdjustmentListener
{
	final ScrolledLayoutCanvas canvas;
	ScrollAdjustmentListener(ScrolledLayoutCanvas canvas) {
		this.canvas = canvas;
	}
	public void adjustmentValueChanged(AdjustmentEvent event) {
		if (canvas.adjusting) return;
		// only take over changes of at least half a unit, from the bar that moved
		double x = canvas.horizontalBar.getValue();
		double y = canvas.verticalBar.getValue();
		// Nothing is sent when there is no target or when neither bar's value differs from the
		// stored offsets.
		if (canvas.scrollTarget != null && (x != canvas.offsetX || y != canvas.offsetY)) {
			// Only the bar that fired the event updates its stored offset.
			if (event.getAdjustable() == canvas.horizontalBar && Math.abs(x-canvas.offsetX)>= 0.5) canvas.offsetX = x;
			if (event.getAdjustable() == canvas.verticalBar && Math.abs(y-canvas.offsetY)>= 0.5) canvas.offsetY = y;
			canvas.scrollTarget.setPosition(canvas.offsetX, canvas.offsetY,
			    canvas);
		}
	}
}
