/*
 * Lets rows of a CheckTable be dragged. indexAt starts a drag, acceptsPoint tracks the drop row in
 * table.markedRow, moveTo commits the move and reset clears the marker. markedRow is -1 when no
 * drop row is marked. While dragging, only the indicator areas of the old and new marked rows are
 * repainted.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

// Table callbacks used to allow reordering the rows by dragging
class RowDragHandler implements ComponentLocator {
	final CheckTable table;
	
	RowDragHandler(CheckTable table) {
		this.table = table;
	}

	public int indexAt(Point p) {
		// A press in column 0 returns -1, so no drag starts there.
		if (table.columnAtPoint (p) == 0) {
			return -1;
		}
		int row = table.rowAtPoint (p);
		if (row >= 0) {
			table.setRowSelectionInterval (row, row);
		}
		return row;
	}

	public boolean acceptsPoint(Point p) {
		int row = table.getDropRow (p);
		// If the drop row is unchanged, nothing is repainted. Every point is accepted.
		if (table.markedRow != row) {
			int oldRow = table.markedRow;
			table.markedRow = row;
			if (oldRow >= 0) {
				Rectangle rect = table.getIndicatorRect (oldRow);
				if (rect != null) {
					table.repaint (rect);
				}
			}
			Rectangle rect = table.getIndicatorRect (row);
			if (rect != null) {
				table.repaint (rect);
			}
		}
		return true;
	}

	public void moveTo(int source, Point p) {
		int target = table.getDropRow (p);
		// Dropping back on the source row only clears the marker.
		if (source == target) {
			reset ();
			return;
		}
		RowTableModel model = (RowTableModel) table.getModel ();
		model.moveItem (source, target);
		table.markedRow = -1;
		table.onRowSelected (source, target);
		// Moving a row down selects the row just above the drop row: source 1 and drop 4 select
		// row 3. Moving up, source 4 and drop 1 select row 1.
		if (target > source) {
			target--;
		}
		table.setRowSelectionInterval (target, target);
		table.repaint ();
	}

	public void reset() {
		int oldRow = table.markedRow;
		table.markedRow = -1;
		Rectangle rect = table.getIndicatorRect (oldRow);
		if (rect != null) {
			table.repaint (rect);
		}
	}

	public Component getComponent() {
		return table;
	}
}
