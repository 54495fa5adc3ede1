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
		if (canvas.ignoreAdjustment) return;
		// only take over changes of at least half a unit
		double x = canvas.horizontalBar.getValue();
		double y = canvas.verticalBar.getValue();
		if (canvas.scrollTarget != null && (x != canvas.scrollX || y != canvas.scrollY)) {
			if (Math.abs(x-canvas.scrollX)>= 0.5) canvas.scrollX = x;
			if (Math.abs(y-canvas.scrollY)>= 0.5) canvas.scrollY = y;
			canvas.scrollTarget.setPosition(canvas.scrollX, canvas.scrollY,
			    canvas, canvas);
		}
	}
}
