package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table with single selection and a marker line that can be drawn
 * between rows.
 */
public class CheckTable extends LookAndFeelStyles
{
	int markedRow = -1;
	JCheckBox checkBox;
	
	public CheckTable(int nColumns, String[] columnNames)
	{
		super(nColumns, columnNames);
		checkBox = new JCheckBox();
		setModel(new RowTableModel(nColumns, columnNames));
		new DragController(new RowDragHandler(this));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setDefaultRenderer(Toggleable.class, new EnabledCellRenderer());
	}
	
	/** Has to be at least as high as the check box.
	  */
	public int getRowHeight()
	{
		return Math.max(super.getRowHeight(), checkBox.getPreferredSize().height);
	}
	
	/** Gets the bounding rectangle of the mark to draw for the given row.
	  * A row equal to getRowCount() is marked below the last row.  Null is
	  * returned for a negative row.
	  */
	Rectangle getIndicatorRect(int row)
	{
		if (row < 0)
			return null;
		int oh = row;
		if (oh == getRowCount())
			--oh;
		Rectangle rc = getCellRect(oh, 1, false);
		int th = Math.max(1, (rc.height + 4) / 8);
		if (oh != row)
			rc.y += rc.height - th;
		rc.height = th;
		// With two columns, the cell of column 1 is enough.
		if (getColumnCount() == 2)
			return rc;
		Rectangle rcLeft = getCellRect(oh, getColumnCount() - 1, false);
		rc.width += rcLeft.width;
		return rc;
	}
	
	protected void paintComponent(Graphics gc)
	{
		super.paintComponent(gc);
		if (markedRow >= 0)
		{
			Rectangle rc = getIndicatorRect(markedRow);
			if (rc != null)
			{
				gc.setColor(getForeground());
				gc.fillRect(rc.x, rc.y, rc.width, rc.height);
			}
		}
	}
	
	/**
	  * Does nothing.
	  */
	public void onRowSelected(int oldRow, int newRow)
	{
	}
	
	int getDropRow(Point pt)
	{
		int row = rowAtPoint(pt);
		if (row < 0)
			return getRowCount();
		Rectangle rc = getCellRect(row, 1, false);
		if (pt.y > rc.y + rc.height / 2)
			++row;
		return row;
	}
	
	public void updateUI()
	{
		super.updateUI();
		if (checkBox != null)
			checkBox.updateUI();
	}
	
	public void createDefaultColumnsFromModel() {
	TableModel m = getModel();
	if (m != null) {
	// Remove any current columns
	TableColumnModel cm = getColumnModel();
	while (cm.getColumnCount() > 0) cm.removeColumn(cm.getColumn(0));
	// Create new columns from the data model info
	// Column 0 gets its own column class
	for (int i = 0; i < m.getColumnCount(); i++) {
		if (i == 0) addColumn(new FixedWidthColumn(this, i)); else
		{
			TableColumn col = new TableColumn(i);
			addColumn(col);
		}
	}
	}
	
	}
	
	/**
	 * Returns the element associated with the selected row (column 1),
	 * or null if nothing is selected, or outside the range.
	 */
	public Object getSelectedValue()
	{
		int row = getSelectedRow();
		if (row < 0)
			return null;
		if (row >= getModel().getRowCount())
			return null;
		return ((RowTableModel)getModel()).getValueAt(row, 1);
	}
	
	static int getDropRow(CheckTable table, Point pt)
	{
		return table.getDropRow(pt);
	}
	
	static Rectangle getIndicatorRect(CheckTable table, int row)
	{
		return table.getIndicatorRect(row);
	}
	
}
