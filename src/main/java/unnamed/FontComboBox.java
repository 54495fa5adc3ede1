/*
 * A check box used as a value field: its value is a BoolValue wrapping the checked state, and
 * setEditable enables or disables it.
 */
package unnamed;

import javax.swing.JCheckBox;

class FontComboBox extends JCheckBox implements ValueField {
	FontComboBox(String label) {
		super(label);
	}

	public void setValue3(Object value) {
		// Any value other than a BoolValue throws ClassCastException.
		setSelected(((BoolValue)value).getValue());
	}

	public Object getValue2() {
		return new BoolValue(isSelected());
	}

	public void setEditable(boolean flag) {
		setEnabled(flag);
	}
}
