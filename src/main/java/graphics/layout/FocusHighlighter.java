package graphics.layout;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusHighlighter implements FocusListener
{
	private boolean focused;
	final LayoutCanvas canvas;
	FocusHighlighter(LayoutCanvas canvas) {
		this.canvas = canvas;
	}
	public void focusGained(FocusEvent Evt) {
		focused = true;
		updateHighlight();
	}
	// clear highlighting when losing focus
	public void focusLost(FocusEvent Evt) {
		focused = false;
		updateHighlight();
	}

	// set and draw or clear highlighting
	private void updateHighlight() {
		// set highlight color
		if (focused) {
			if (((canvas.getBackground().getRGB())&0x808080) != 0) {
				canvas.highlightBorder.setColor(Color.black);
			} else {
				canvas.highlightBorder.setColor(Color.red);
			}
		} else {
			canvas.highlightBorder.setColor(canvas.getBackground());
		}
		if (canvas.isShowing()) {
			int lineWidth = canvas.highlightBorder.getThickness();
			// set repaint mode
			canvas.flashStep = 1;
			// only upper line is repainted
			canvas.repaint(0, 0, canvas.getWidth(), lineWidth);
		}
	}
}
