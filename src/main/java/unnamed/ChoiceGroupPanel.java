package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * An input field made of check boxes, or of radio buttons when exclusive, whose value is a bit mask in which the
 * last button is the lowest bit.
 */
class ChoiceGroupPanel extends GBLPanel implements ValueField {
	protected JToggleButton[] buttons;
	protected boolean exclusive;

	ChoiceGroupPanel(String[] labels, boolean exclusive) {
		this.exclusive = exclusive;
		buttons = new JToggleButton[labels.length];
		ButtonGroup group = null;
		if (this.exclusive) group = new ButtonGroup();
		for (int i = 0; i < labels.length; i++) {
			if (this.exclusive) buttons[i] = new JRadioButton(labels[i]);
			else buttons[i] = new JCheckBox(labels[i]);
			if (this.exclusive) group.add(buttons[i]);
			buttons[i].setMargin(new Insets(0, 0, 0, 0));
			add(buttons[i], 1418);
		}
		finish();
	}

	public void setValue3(Object value) {
		int choices = ((Integer)value).intValue();
		int j = 1;
		for (int i = buttons.length - 1; i >= 0; i--) {
			buttons[i].setSelected((choices & j) != 0);
			j <<= 1;
		}
	}

	public void setEditable(boolean b) {
		for (int i = buttons.length - 1; i >= 0; i--) {
			buttons[i].setEnabled(b);
		}
	}

	public Object getValue2() {
		int choices = 0;
		int j = 1;
		for (int i = buttons.length - 1; i >= 0; i--) {
			if (buttons[i].isSelected()) choices += j;
			j <<= 1;
		}
		return choices;
	}
}
