package solsavo.viewer.presentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Selects the array element or field under a mouse press.
 */
class ArrayMouseListener extends MouseAdapter {
	final SimplePresentationArrayView view;

	ArrayMouseListener(SimplePresentationArrayView view) {
		this.view = view;
	}

	/**
	 * Selects on press, so no release or click is needed.
	 */
	public void mousePressed(MouseEvent e) {
		view.selectAtMouse(e);
	}
}
