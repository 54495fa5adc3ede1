/*
 * List cell renderer that sets each row's preferred height to the font height plus
 * ListPainting.getRowPadding, and can draw a divider after normal painting. setFont recomputes the
 * height, and getListCellRendererComponent reapplies the current font before delegating, so a font
 * change takes effect on the next rendered cell.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class RowHeightRenderer extends DefaultListCellRenderer {

	private boolean showDivider;
	private int rowHeight;

	public void setShowDivider(boolean value) {
		showDivider = value;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setFont(Font font) {
		super.setFont(font);
		// A null font keeps the previous row height.
		if (font == null)
			return;
		final FontMetrics metrics = getFontMetrics(font);
		rowHeight = metrics.getHeight() + ListPainting.getRowPadding(metrics.getHeight());
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
		// Reapply font, to possibly adjust row height
		setFont(getFont());
		// Continue with default behavior
		super.getListCellRendererComponent(list, value, index, selected, hasFocus);
		return this;
	}

	public Dimension getPreferredSize() {
		Dimension preferredSize = super.getPreferredSize();
		// Only the height is replaced; the width stays the default renderer's choice.
		preferredSize.height = rowHeight;
		return preferredSize;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// And the divider line
		if (showDivider) {
			ListPainting.paintDivider(g, this, true);
		}
	}

}
