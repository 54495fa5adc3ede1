package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Mouse handler that shows the owner's context menu and starts its show and hide timers on hover.
 */
class PopupMenuHandler extends MouseHandlerBase {
	final DragHost owner;

	PopupMenuHandler(DragHost owner) {
		this.owner = owner;
	}

	@Override
	public void dispatchResize(Component c, int x, int y) {
		owner.altItem.setVisible(owner.getParent() instanceof DialogLayeredPane);
		owner.popup.show(c, x, y);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.startShowTimer();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.startHideTimer();
	}
}
