/*
 * Toolbar button that reports zero width for its preferred, minimum and maximum sizes while
 * keeping the superclass heights, and is never focusable.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.Icon;

class ZeroWidthButton extends ToolbarButton {

	final WindowManager manager;

	ZeroWidthButton(WindowManager manager, String string, String string2, Icon icon) {
		super(string, string2, icon);
		this.manager = manager;
	}

	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		return new Dimension(0, dim.height);
	}

	public Dimension getMinimumSize() {
		Dimension dim = super.getMinimumSize();
		return new Dimension(0, dim.height);
	}

	public Dimension getMaximumSize() {
		Dimension dim = super.getMaximumSize();
		return new Dimension(0, dim.height);
	}

	public boolean isFocusable() {
		return false;
	}
}
