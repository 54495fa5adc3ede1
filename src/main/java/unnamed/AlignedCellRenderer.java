/*
 * Renders table cells with side padding scaled to the font height and right-aligns column 2,
 * rebuilding the padding whenever the look and feel changes.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class AlignedCellRenderer extends DefaultTableCellRenderer
{
	private Border border;
	
	private AlignedCellRenderer()
	{
		updateBorder();
	}
	
	public Component getTableCellRendererComponent(JTable table, Object
			value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		super.getTableCellRendererComponent(table, value, isSelected,
			hasFocus, row, col);
		setBorder(border);
		// Alignment is set on every call because this single renderer component is reused for
		// every cell.
		setHorizontalAlignment(col == 2 ? RIGHT : LEFT);
		return this;
	}
	
	public void updateUI()
	{
		super.updateUI();
		updateBorder();
	}
	
	private void updateBorder()
	{
		// Side padding of about a third of the font height.
		int h = getFontMetrics(getFont()).getHeight();
		// Rounds a third of the height up, so a 16-pixel line gives 6 pixels.
		int w1 = (h + 2) / 3;
		border = BorderFactory.createEmptyBorder(0, w1, 0, w1);
	}
	
	AlignedCellRenderer(Object access)
	{
		this();
	}
}
