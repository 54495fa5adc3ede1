/*
 * Renders a cell through CheckCellRenderer, then disables the component unless both the table and
 * the cell's Toggleable value are enabled; a null value renders disabled.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;

/**
 * A table cell renderer that dims cells whose <i>Toggleable</i> value is missing or disabled.
 */
public class EnabledCellRenderer extends CheckCellRenderer {
	@Override
	public Component getTableCellRendererComponent(JTable table, Object o, boolean selected, boolean hasFocus, int row, int col) {
		Component ck = super.getTableCellRendererComponent(table, o, selected, hasFocus, row, col);
		// A non-null value of any other type throws ClassCastException.
		Toggleable toggle = (Toggleable)o;
		boolean enable = (toggle == null ? false : toggle.isEnabled());
		ck.setEnabled(table.isEnabled() && enable);
		return ck;
	}

	@Override
	protected String getCellText(RowData rowData, int col) {
		// Shifts the column down by one, so table column 1 reads display name 0; a null row gives
		// null text.
		return rowData == null ? null : rowData.getDisplayName(col - 1);
	}
}
