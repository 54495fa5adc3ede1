/*
 * Tracks, on each change event, whether the OverflowViewport's view extends past each of the
 * viewport's four edges. The four flags are kept in the viewport, and only the strips along edges
 * whose flag flipped are repainted. No work is done while the viewport's target is updating or
 * selected, or while its owner is hidden.
 */
package unnamed;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeHandler implements ChangeListener {
	final OverflowViewport viewport;

	ChangeHandler(OverflowViewport overflowViewport) {
		this.viewport = overflowViewport;
	}

	public void stateChanged(ChangeEvent changeEvent) {
		// Each early return leaves the stored flags as they were, so they can lag behind the real
		// bounds until a later event gets past these checks.
		if (OverflowViewport.getTarget(viewport).isUpdating()) {
			return;
		}
		if (OverflowViewport.getTarget(viewport).isSelected()) {
			return;
		}
		if (TooltipUtil.isHidden(LabelPanelOwner.getOwner(OverflowViewport.getTarget(viewport)))) {
			return;
		}
		Component handle = viewport.getView();
		int viewportWidth = viewport.getWidth();
		int viewportHeight = viewport.getHeight();
		Rectangle rectangle = handle.getBounds();
		// Repaint the one-pixel edge whose overflow state changed.
		boolean left = rectangle.x < 0;
		if (left != OverflowViewport.getOverflowLeft(viewport)) {
			OverflowViewport.setOverflowLeft(viewport, left);
			viewport.repaint(0, 0, 1, viewportHeight);
		}
		boolean top = rectangle.y < 0;
		if (top != OverflowViewport.getOverflowTop(viewport)) {
			OverflowViewport.setOverflowTop(viewport, top);
			viewport.repaint(0, 0, viewportWidth, 1);
		}
		// Take a viewport 200 wide and a view at x = -20 with width 230: the view ends at 210 >
		// 200, so both the left and right flags become true.
		boolean right = rectangle.x + rectangle.width > viewportWidth;
		if (right != OverflowViewport.getOverflowRight(viewport)) {
			OverflowViewport.setOverflowRight(viewport, right);
			viewport.repaint(viewportWidth - 1, 0, 1, viewportHeight);
		}
		boolean bottom = rectangle.y + rectangle.height > viewportHeight;
		if (bottom != OverflowViewport.getOverflowBottom(viewport)) {
			OverflowViewport.setOverflowBottom(viewport, bottom);
			viewport.repaint(0, viewportHeight - 1, viewportWidth, 1);
		}
	}
}
