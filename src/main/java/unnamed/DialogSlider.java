/*
 * A JSlider whose size queries use flags kept on its SliderMenuPanel to stop nested calls from
 * running the adjusted logic again.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JSlider;

class DialogSlider extends JSlider {
	final ActionController actionController;
	final SliderMenuPanel menuPanel;

	DialogSlider(SliderMenuPanel panel, int min, int max, int value, ActionController ac) {
		super(min, max, value);
		this.menuPanel = panel;
		this.actionController = ac;
	}

	@Override
	public Dimension getMinimumSize() {
		// While the armed flag is set, a nested call returns the plain minimum size.
		if (SliderMenuPanel.isArmed(menuPanel)) {
			return super.getMinimumSize();
		}
		SliderMenuPanel.setArmed(menuPanel, true);
		Dimension dim = super.getMinimumSize();
		Dimension dim2 = super.getPreferredSize();
		// Doubles the minimum width only when the doubled width is still below the preferred
		// width; a minimum of 50 with a preferred width of 120 gives 100, while a preferred width
		// of 90 keeps 50.
		if (2 * dim.width < dim2.width) {
			dim.width *= 2;
		}
		SliderMenuPanel.setArmed(menuPanel, false);
		return dim;
	}

	@Override
	public Dimension getPreferredSize() {
		if (SliderMenuPanel.isActive(menuPanel)) {
			return super.getPreferredSize();
		}
		SliderMenuPanel.setActive(menuPanel, true);
		// For a sub-panel, the preferred size is the possibly doubled minimum size; while the
		// active flag is set, nested calls get the plain preferred size.
		if (SliderMenuPanel.isSubPanel(menuPanel)) {
			Dimension res = this.getMinimumSize();
			SliderMenuPanel.setActive(menuPanel, false);
			return res;
		}
		SliderMenuPanel.setActive(menuPanel, false);
		return super.getPreferredSize();
	}
}
