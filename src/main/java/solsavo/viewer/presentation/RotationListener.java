/*
 * Rotates the view a quarter turn per click. It keeps the orientation in the range 0 to 3 and
 * derives the vertical and reversed flags from its bits. When those flags change, it updates the
 * icon, both settings objects and the anchor, reconfigures the view and reports the change.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RotationListener implements ActionListener {
	
	final PresentationView view;
	RotationListener(PresentationView view) {
		this.view = view;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Adding 3 mod 4 steps backwards, so counter-clockwise turns 0 into 3, while clockwise
		// turns 3 into 0.
		view.orientation = (view.orientation
			+ (view.counterClockwise ? 3 : 1)) % 4;
		
		// Bit 0 means vertical and bit 1 means reversed, so orientation 3 is both vertical and
		// reversed.
		boolean vertical = (view.orientation & 1) != 0;
		boolean reversed = (view.orientation & 2) != 0;
		
		if (view.getSettings().showVertical != vertical ||
				view.getSettings().showReversed != reversed)
		{
			view.updateRotateIcon();
			
			view.getSettings().showVertical = vertical;
			view.getSettings().showReversed = reversed;
			view.getPerClassSettings().showVertical = vertical;
			view.getPerClassSettings().showReversed = reversed;
			view.initData.setAnchor(PresentationView.ANCHORS[view.orientation], true);
			
			view.configure();
			view.initData.stateChanged();
		}
	}
	
}
