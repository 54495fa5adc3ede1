package graphics.layout;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

class ScrollWheelListener implements MouseWheelListener {
	final ScrolledLayoutCanvas canvas;
	ScrollWheelListener(ScrolledLayoutCanvas canvas) {
		this.canvas = canvas;
	}
	public void mouseWheelMoved(MouseWheelEvent event) {
		// do not handle events with modifier keys in MOD_MASK
		if ((event.getModifiers() & ScrolledLayoutCanvas.MOD_MASK) != 0) {
			// pass event to parent component
			canvas.canvas.getParent().dispatchEvent(event);
			return;
		}
		// determine type of event
		int scrollType = event.getScrollType();
		// we only support unit and block scrolling
		// determine scroll unit and direction
		JScrollBar scrollBar =
			event.isShiftDown() ? canvas.horizontalBar : canvas.verticalBar;
		// determine new scrollbar position
		int newPos = scrollBar.getValue();
		if (scrollType == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			int amount = event.getUnitsToScroll();
			newPos += 10 * scrollBar.getUnitIncrement(1) * amount;
		} else if (scrollType == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
			int rotation = event.getWheelRotation();
			newPos += scrollBar.getBlockIncrement(1) * rotation;
		}
		scrollBar.setValue(Math.min(Math.max(newPos, scrollBar.getMinimum()), scrollBar.getMaximum()));
	}
}
