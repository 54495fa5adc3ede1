package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;

/**
 *  Panel whose height follows the preferred height of the status label.
 *
 *
 */
class SizedPanel extends GBLPanel {
	final WindowManager owner;

	SizedPanel(WindowManager manager) {
		this.owner = manager;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension answer = super.getPreferredSize();
		answer.height = owner.statusLabel.getPreferredSize().height;
		return answer;
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

}
