package solsavo.tool;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import unnamed.HistoryComboBox;

/**
 * Allows users to enter, select, and read text from a JComboBox with historical values.  The
 * user may choose to add their new values to the history.
 * @see #getSelectedValue
 * @see #setSelectedValue
 * @see #addActionListener
 */
public class HistoryCombo extends JPanel {

	private HistoryComboBox comboBox;
	private static String layoutConstraint = xorToString(xorChars(""));


	/**
	 * Builds a JComboBox for historical values that allows users to enter new values.
	 *
	 * @param history Initial historical values.
	 * @param defaultValue Default selected value.
	 */
	public HistoryCombo(String[] history, String defaultValue) {
		setLayout(new BorderLayout());
		comboBox = new WideHistoryCombo(this, Integer.MAX_VALUE, 10, false, history, defaultValue);
		add(comboBox, layoutConstraint.length() > 0 ? layoutConstraint : null);
	}

	/** Returns the currently selected value. */
	public String getSelectedValue() {
		return comboBox.getText();
	}

	/** Sets the currently selected value. */
	public void setSelectedValue(String value) {
		comboBox.setText(value);
	}

	/** Adds passed <code>ActionListener</code> to the comboBox. */
	public void addActionListener(ActionListener listener) {
		comboBox.addActionListener(listener);
	}

	/** Returns the comboBox's history. */
	public String[] getHistory() {
		return comboBox.getHistory();
	}

	/** Sets the comboBox's history. */
	public void setHistory(String[] history) {
		comboBox.setHistory(history);
	}

	/** Sets the fixed items of the comboBox. */
	public void setFixedItems(String[] history) {
		comboBox.setFixedItems(history);
	}

	/** 
	 * Adds the current value to the history.
	 */
	public void storeHistory() {
		comboBox.addCurrentToHistory();
	}

	
	private static char[] xorChars(String string) {
		
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 121;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) {
		
		for(int i = 0; i < chars.length; i++) {
			
			switch(i % 5) {
				case 0:
					chars[i] ^= 7;
					break;
				case 1:
					chars[i] ^= 10;
					break;
				case 2:
					chars[i] ^= 71;
					break;
				case 3:
					chars[i] ^= 5;
					break;
				default:
					chars[i] ^= 121;
					break;
			}
		}
		return new String(chars).intern();
	}
}
