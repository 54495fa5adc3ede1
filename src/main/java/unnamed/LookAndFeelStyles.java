/*
 * A JTable whose look is borrowed from shared static Swing components: every row takes the
 * preferred height of one label, and the background comes from the JList held in table. Both are
 * refreshed whenever any instance's updateUI runs. Columns are rebuilt as AutoWidthColumn objects,
 * one per model column, each time the table recreates its columns from the model. Tooltips appear
 * only for cells whose rendered label would be clipped, and getFocusBorder supplies a
 * look-and-feel border or a cached black line fallback.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class LookAndFeelStyles extends JTable {
	private int columnCount;
	static JList table;
	
	private static JLabel rowHeightLabel;
	private static Border fallbackBorder;
	
	/**
	 * Key that getFocusBorder looks up in UIManager; it is decoded once, when the class loads.
	 */
	private static String borderKey = decodeString(decodeChars(""));
	
	static {
		table = new JList();
		rowHeightLabel = new JLabel(decodeString(decodeChars("")));
	}
	
	/**
	 * Columns are already created inside super(...), by createDefaultColumnsFromModel, before this
	 * body runs.
	 */
	public LookAndFeelStyles(int numColumns, String[] columnNames) {
		super(new ListTableModel(numColumns, columnNames));
		columnCount = numColumns;
		setAutoscrolls(true);
		setDefaultRenderer(RowData.class, new CheckCellRenderer());
		// A null columnNames array hides the header by giving it a zero preferred size.
		if (columnNames == null) {
			getTableHeader().setPreferredSize(new Dimension(0, 0));
		}
	}
	
	/**
	 * The UIManager border is tried on every call, so a look-and-feel change is picked up; the
	 * black line border is built only when that lookup gives null, and is then reused.
	 */
	static Border getFocusBorder() {
		Border border = UIManager.getBorder(borderKey);
		if (border != null) return border;
		if (fallbackBorder != null) return fallbackBorder;
		fallbackBorder = BorderFactory.createLineBorder(Color.BLACK);
		return fallbackBorder;
	}
	
	@Override
	public int getRowHeight() {
		// All rows share one height, the label's preferred height, which follows its font after
		// updateUI.
		return rowHeightLabel.getPreferredSize().height;
	}
	
	@Override
	public int getRowHeight(int row) {
		return getRowHeight();
	}
	
	@Override
	public void updateUI() {
		// Refreshing the shared JList and label keeps background and row height in step with the
		// current look and feel for every instance.
		super.updateUI();
		if (table != null)
			table.updateUI();
		if (rowHeightLabel != null)
			rowHeightLabel.updateUI();
	}
	
	@Override
	public Color getBackground() {
		return table.getBackground();
	}
	
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		// Reports no preferred viewport size, so an enclosing scroll pane takes its size from its
		// layout rather than from the rows.
		return new Dimension(0, 0);
	}
	
	@Override
	public String getToolTipText(MouseEvent e) {
		int row = rowAtPoint(e.getPoint());
		int col = columnAtPoint(e.getPoint());
		// Column 0 never gets a tooltip, nor does a point outside every row. The renderer must
		// return a JLabel, or the cast throws ClassCastException.
		if (col > 0 && row >= 0) {
			Object value = getValueAt(row, col);
			JLabel label = (JLabel) getCellRenderer(row, col).getTableCellRendererComponent(this, value, false, false, row, col);
			FontMetrics fm = label.getFontMetrics(label.getFont());
			Rectangle drawRect = getVisibleRect();
			Insets insets = getInsets();
			Rectangle tempRect = new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
			// The visible area is clipped to the inside of the insets.
			drawRect = drawRect.intersection(tempRect);
			tempRect = getCellRect(row, col, false);
			int cellWidth = tempRect.width;
			int desiredWidth = label.getPreferredSize().width;
			tempRect.width = desiredWidth;
			// The height shrinks by fm.getHeight() / 6 * 2 in integer steps. A 16-pixel font
			// height gives 16 / 6 = 2, times 2 = 4, so a small vertical overlap is not counted as
			// clipping.
			tempRect.height = tempRect.height - fm.getHeight() / 6 * 2;
			// Show the full text only when the cell cuts it off.
			if (tempRect.width > 0 && (cellWidth < desiredWidth || !drawRect.contains(tempRect))) {
				return label.getText();
			}
		}
		return null;
	}
	
	/**
	 * Returns the cell's renderer label, configured for the given selection state and without
	 * focus. The same JLabel cast rule applies as in getToolTipText.
	 */
	final JLabel rendererAt(int rowIndex, int columnIndex, boolean isSelected) {
		Object value = getValueAt(rowIndex, columnIndex);
		return (JLabel) getCellRenderer(rowIndex, columnIndex).getTableCellRendererComponent(this, value, isSelected, false, rowIndex, columnIndex);
	}
	
	@Override
	public void createDefaultColumnsFromModel() {
		TableModel m = getModel();
		if (m != null) {
			TableColumnModel cm = getColumnModel();
			// Every existing column is removed first, so repeated calls never duplicate columns.
			// Each new AutoWidthColumn gets this table and its model index.
			while (cm.getColumnCount() > 0) {
				cm.removeColumn(cm.getColumn(0));
			}
			for (int i = 0; i < m.getColumnCount(); i++) {
				TableColumn col = new AutoWidthColumn(this, i);
				addColumn(col);
			}
		}
	}
	
	/**
	 * Only a one-character input is changed, by a fixed XOR; input of any other length comes back
	 * as is.
	 */
	private static char[] decodeChars(String str) {
		char[] data = str.toCharArray();
		if (data.length == 1) {
			data[0] ^= (char) 95;
		}
		return data;
	}
	
	/**
	 * XORs each character in place with one of five key values chosen by index modulo 5, then
	 * returns the interned string.
	 */
	private static String decodeString(char[] data) {
		for (int i = 0, n = data.length; i < n; i++)
			data[i] = (char) (data[i] ^ (i % 5 == 0 ? 97 : i % 5 == 1 ? 121 : i % 5 == 2 ? 70 : i % 5 == 3 ? 33 : 95));
		return new String(data).intern();
	}
}
