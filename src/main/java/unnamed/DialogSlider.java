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
		if (SliderMenuPanel._access$1200(menuPanel)) {
			return super.getMinimumSize();
		}
		SliderMenuPanel._access$1202(menuPanel, true);
		Dimension dim = super.getMinimumSize();
		Dimension dim2 = super.getPreferredSize();
		if (2 * dim.width < dim2.width) {
			dim.width *= 2;
		}
		SliderMenuPanel._access$1202(menuPanel, false);
		return dim;
	}

	@Override
	public Dimension getPreferredSize() {
		if (SliderMenuPanel._access$1300(menuPanel)) {
			return super.getPreferredSize();
		}
		SliderMenuPanel._access$1302(menuPanel, true);
		if (SliderMenuPanel._access$1400(menuPanel)) {
			Dimension res = this.getMinimumSize();
			SliderMenuPanel._access$1302(menuPanel, false);
			return res;
		}
		SliderMenuPanel._access$1302(menuPanel, false);
		return super.getPreferredSize();
	}
}
