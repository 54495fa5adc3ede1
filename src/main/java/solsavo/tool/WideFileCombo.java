/*
 * History combo box whose preferred width follows its font rather than its content, keeping the
 * superclass height; it stores the ComboFileChooser passed in.
 */
package solsavo.tool;

import java.awt.Dimension;
import java.awt.FontMetrics;

import unnamed.HistoryComboBox;

/**
 * WideFileCombo - subclass of HistoryComboBox that sets the width in
 * terms of chars
 */
class WideFileCombo extends HistoryComboBox {

    final ComboFileChooser chooser;

    WideFileCombo(ComboFileChooser chooser, int maxItems,
		      int maxItemLength, boolean allowManual,
		      String[] history, String ltext) {
	super(maxItems, maxItemLength, allowManual, history, ltext);
	this.chooser = chooser;
    }

    @Override
    public Dimension getPreferredSize() {
	Dimension size = super.getPreferredSize();
	FontMetrics fontMetrics = getFontMetrics(getFont());
	// Thirty 'X' widths: with an 8-pixel 'X' the width is 240, whatever the lengths of the items.
	size.width = 30*(fontMetrics.charWidth('X'));
	return size;
    }
}
