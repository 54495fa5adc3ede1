/*
 * Movable frame showing a TipWindow's content over a DropTargetHost. Border insets are measured
 * from the owner's component to this frame's edges. updateUI reapplies the look and feel, repacks,
 * then shifts the frame so the component's top-left stays in place. Action events open a
 * three-entry popup menu just below the component that fired them. The highlight flag repaints
 * only when it changes.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameListener;

class PopupInternalFrame extends AnchoredFrame {
	private InternalFrameListener frameListener = new InternalFrameCloser(this);

	private TipWindow owner;

	private boolean pinned;

	private boolean active;

	private JPopupMenu popupMenu;

	private static String[] encodedStrings = { decodeString(toCharsXored("")),
			decodeString(toCharsXored("")) };

	final DropTargetHost host;

	PopupInternalFrame(DropTargetHost host, TipWindow owner) {
		super(host);
		this.host = host;
		this.owner = owner;
		setRootPane(new OpaqueRootPane(this, host));
		((JComponent) getContentPane()).setOpaque(false);
		addInternalFrameListener(this.frameListener);
		// Menu entries are a fixed label, the inherited check box and another fixed label; choices
		// go to a ToolbarActionListener.
		this.popupMenu = new ObjectPopupMenu(new Object[] { encodedStrings[1], getCheckBox(), encodedStrings[0] },
				new ToolbarActionListener(this, host));
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	@Override
	public void setHighlighted(boolean active) {
		if (this.active == active)
			return;
		this.active = active;
		repaint();
	}

	@Override
	public boolean isHighlighted() {
		return this.active;
	}

	@Override
	public void handleAction(ActionEvent event) {
		Component sourceComponent = (Component) event.getSource();
		Dimension size = sourceComponent.getSize();
		this.popupMenu.show(sourceComponent, 0, size.height);
	}

	@Override
	public Insets getBorderInsets() {
		// Insets are the gaps from the owner's component to each frame edge. A component at (5,20)
		// sized 100x50 in a 110x80 frame gives top 20, left 5, bottom 80-70=10 and right
		// 110-105=5.
		if (this.owner != null && TipWindow._access$1100(this.owner) != null) {
			Point topLeft = SwingUtilities.convertPoint(TipWindow._access$1100(this.owner), 0, 0, this);
			Point bottomRight = SwingUtilities.convertPoint(TipWindow._access$1100(this.owner),
					TipWindow._access$1100(this.owner).getWidth(), TipWindow._access$1100(this.owner).getHeight(), this);
			return new Insets(topLeft.y, topLeft.x, getHeight() - bottomRight.y, getWidth() - bottomRight.x);
		}
		return new Insets(0, 0, 0, 0);
	}

	@Override
	public PointAdjuster getOwnerLayout() {
		// Returns the host's adjuster only while the host has it enabled.
		if (!this.host.adjusterEnabled)
			return null;
		return this.host.adjuster;
	}

	@Override
	public DebugData createHelper() {
		return new DebugData(TipWindow._access$1700(this.owner), isChecked());
	}

	@Override
	public boolean isMoving() {
		return true;
	}

	@Override
	public void updateUI() {
		// The component's offset is captured before the UI change, because new borders and packing
		// can move it inside the frame.
		Point prevTopLeft = null;
		if (this.owner != null && TipWindow._access$1100(this.owner) != null)
			prevTopLeft = SwingUtilities.convertPoint(TipWindow._access$1100(this.owner), 0, 0, this);
		super.updateUI();
		getUi().setIcon(IconLoader.getIcon(IconName.DRAG_TEXT_BOX));
		if (this.popupMenu != null)
			SwingUtilities.updateComponentTreeUI(this.popupMenu);
		doLayout();
		pack();
		if (prevTopLeft != null) {
			Point topLeft = SwingUtilities.convertPoint(TipWindow._access$1100(this.owner), 0, 0, this);
			if (!topLeft.equals(prevTopLeft)) {
				Point location = getLocation();
				// The frame moves by the change in offset. A previous offset of (5,20) and a new
				// one of (8,24) shift its location by (-3,-4).
				setLocation(location.x + prevTopLeft.x - topLeft.x, location.y + prevTopLeft.y - topLeft.y);
			}
		}
	}

	static TipWindow getOwner(PopupInternalFrame frame) {
		return frame.owner;
	}

	/**
	 * A one-character input has that character XORed with 0x53; other lengths pass through
	 * unchanged.
	 */
	private static char[] toCharsXored(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x53);
		return chars;
	}

	/**
	 * XORs each character in place with a key picked by position modulo 5, then interns the
	 * result.
	 */
	private static String decodeString(char[] chars) {
		int len = chars.length;
		char[] res = chars;
		for (int idx = 0; len > idx; idx++) {
			char ch = res[idx];
			int key;
			switch (idx % 5) {
			default:
				key = 83;
				break;
			case 0:
				key = 22;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 60;
				break;
			}
			res[idx] = (char) (ch ^ key);
		}
		return (new String(res)).intern();
	}

}
