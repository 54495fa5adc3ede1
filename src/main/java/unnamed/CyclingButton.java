/*
 * A borderless icon button that cycles through the values of a CycleMode, showing the icon and
 * accessible name of the value a click would switch to. Its square size follows the height of a
 * separate size-source component, and the icon is resized to the inner area before each paint.
 * CycleActionListener handles clicks, and state listeners are kept in a plain list.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.border.Border;

import solsavo.ResizableIcon;

public class CyclingButton extends JButton {
	CycleMode state;
	private ResizableIcon icon;
	private Component sizeSource;
	List listeners = new ArrayList();

	public CyclingButton(CycleMode mode, Component sizeSource0) {
		this.setRolloverEnabled(false);
		this.setState(mode);
		this.sizeSource = sizeSource0;
		this.addActionListener(new CycleActionListener(this));
	}

	public void setState(CycleMode mode) {
		// Setting the current mode again does nothing.
		if(this.state != mode) {
			this.state = mode;
			this.setToolTipText(this.state.getToolTipText());
			CycleMode[] values = (CycleMode[]) this.state.getValues();
			// The icon shows the state that a click switches to.
			int next = (this.state.getOrdinal() + 1) % values.length;
			this.icon = values[next].getResizableIcon();
			this.setIcon(this.icon);
			this.getAccessibleContext().setAccessibleName(values[next].getAccName());
		}

	}

	public Dimension getPreferredSize() {
		Dimension size;
		if(this.sizeSource == null) {
			// Without a size source the button uses a fixed 10x10 size.
			size = new Dimension(10, 10);
		} else {
			size = this.sizeSource.getPreferredSize();
			if(this.isVisible()) {
				// Width equals height to keep the button square, and a hidden button takes no
				// width.
				size.width = size.height;
			} else {
				size.width = 0;
			}
		}

		return size;
	}

	public Dimension getMaximumSize() {
		return this.getPreferredSize();
	}

	public Dimension getMinimumSize() {
		Dimension size;
		if(this.sizeSource == null) {
			size = new Dimension(5, 5);
		} else {
			size = this.sizeSource.getMinimumSize();
			size.width = size.height;
		}

		return size;
	}

	public Insets getMargin() {
		return new Insets(0, 0, 0, 0);
	}

	public Insets getInsets() {
		return new Insets(2, 2, 2, 2);
	}

	public void setBorder(Border border) {
		// Any border passed in is discarded, so the button never draws one.
		super.setBorder((Border)null);
	}

	public void paintComponent(Graphics graphics) {
		Insets insets = this.getInsets();
		// The icon fills the area inside the 2-pixel insets, so a 24x24 button gives a 20x20 icon.
		this.icon.setup(this.getWidth() - insets.left - insets.right, this.getHeight() - insets.top - insets.bottom);
		super.paintComponent(graphics);
	}

	public void setSizeSource(Component sizeSource0) {
		this.sizeSource = sizeSource0;
		this.revalidate();
	}

	public void addStateListener(SelectionListener8 listener) {
		this.listeners.add(listener);
	}

	public void removeStateListener(SelectionListener8 listener) {
		this.listeners.remove(listener);
	}
}
