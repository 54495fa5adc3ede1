package unnamed;

import java.awt.event.ActionListener;

/**
 *  Popup menu that revalidates and repaints its host when it is hidden.
 *
 *
 */
class RevalidatingOptionPane extends ObjectPopupMenu {
	final DragHost owner;

	RevalidatingOptionPane(DragHost host, Object[] items, ActionListener listener) {
		super(items, listener);
		this.owner = host;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (!visible && owner.helper.getEnabled() && !owner.collapsed) {
			owner.revalidate();
			owner.repaint();
		}
	}

}
