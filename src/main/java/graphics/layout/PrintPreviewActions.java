/*
 * Handles preview commands from combo boxes and buttons. It matches the chosen text against a
 * table of labels, then changes the shared preview panel's grid size, first page index, scale mode
 * or print request flag. After that it refreshes the panel's layout or closes the panel. The
 * labels are built once, when the class loads, by a positional XOR pass that uses its own key.
 */
package graphics.layout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class PrintPreviewActions implements ActionListener {
	final PrintPreviewPanel panel;
	PrintPreviewActions(PrintPreviewPanel panel) {
		this.panel = panel;
	}

	// simple strings
	static private String[] labels = new String [] {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
	};
	/**
	 * A combo box supplies its selected item and any other source supplies its action command;
	 * both are compared against the same labels.
	 */
	public void actionPerformed(ActionEvent event) {
    	String selected;
    	if (event.getSource() instanceof JComboBox) {
	    	selected = (String)((JComboBox)event.getSource()).getSelectedItem();
    	} else {
	    	selected = event.getActionCommand();
    	}
		if (selected.equals(labels[11])) {
			panel.pagesAcross = panel.pagesDown = 1;
			panel.updateLayout(true);
		} else if (selected.equals(labels[4])) {
			// The two-page view pulls the first index back so that a second page exists; for
			// example, with 5 pages in total, a first index of 4 becomes 3.
			if (panel.firstPageIndex+2 > panel.totalPagesAcross*panel.totalPagesDown) {
				panel.firstPageIndex = panel.totalPagesAcross*panel.totalPagesDown - 2;
			}
			panel.pagesAcross = 2;
			panel.pagesDown = 1;
			panel.updateLayout(true);
		} else if (selected.equals(labels[10]) || selected.equals(labels[6])) {
			// The all-pages view restarts at the first page and caps the grid at 12 by 12,
			// matching the choice added on the first paint.
			panel.firstPageIndex = 0;
			panel.pagesAcross = panel.totalPagesAcross;
			panel.pagesDown = panel.totalPagesDown;
			if (panel.pagesAcross > 12) panel.pagesAcross = 12;
			if (panel.pagesDown > 12) panel.pagesDown = 12;
			panel.updateLayout(true);
		} else if (selected.equals(labels[7])) {
			// Paging moves the first shown page by one and refreshes with false, while grid and
			// scale changes pass true.
			panel.firstPageIndex++;
			panel.updateLayout(false);
		} else if (selected.equals(labels[2])) {
			panel.firstPageIndex--;
			panel.updateLayout(false);
		} else if (selected.equals(labels[5])) {
			panel.scaleMode = 0;
			panel.updateLayout(true);
		} else if (selected.equals(labels[8])) {
			panel.scaleMode = 1;
			panel.updateLayout(true);
		} else if (selected.equals(labels[3])) {
			panel.scaleMode = 2;
			panel.updateLayout(true);
		} else if (selected.equals(labels[1])) {
			panel.scaleMode = 3;
			panel.updateLayout(true);
		} else if (selected.equals(labels[9])) {
			// The print flag is set before closing, so that code reading it after the close sees
			// the request.
			panel.printRequested = true;
			panel.close();
		} else if (selected.equals(labels[0])) {
			panel.close();
		}
	}

	// simple encoding/decoding
	private static char[] decodeChars(String input) {
		// Only a one-character input gets this extra XOR before the positional pass in
		// decodeString.
		char[] data = input.toCharArray();
		if (data.length == 1) data[0] ^= 32;
		return data;
	}
	private static String decodeString(char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			// xor each char with a repeating five-value key
			char ch = data[i];
			switch (i%5) {
			 case 0: ch ^= 124;break;
			 case 1: ch ^= 18;break;
			 case 2: ch ^= 76;break;
			 case 3: ch ^= 66;break;
			 default: ch ^= 32;break;
			}
			data[i] = ch;
		}
		return (new String(data)).intern();
	}
}
