/*
 * Keeps a two-column key/value table with exactly one blank row below the last filled row,
 * removing other blank rows after each cell update and then asking the dialog to sync its main
 * class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

class EmptyRowCleaner implements TableModelListener {
	final ArchiveDialog owner;

	EmptyRowCleaner(ArchiveDialog owner0) {
		this.owner = owner0;
	}

	public void tableChanged(TableModelEvent event) {
		// Only cell updates are handled.
		if(event.getType() != 0) {
			return;
		}
		if(this.owner.tableUpdating) {
			return;
		}
		DefaultTableModel model = (DefaultTableModel) event.getSource();
		List emptyRows = new ArrayList();
		int lastFilledRow = -1;
		// Scans bottom to top, so blank rows are collected in descending order and removing them
		// does not shift rows still to be removed.
		for(int row = model.getRowCount() - 1; row >= 0; --row) {
			Object first = model.getValueAt(row, 0);
			Object second = model.getValueAt(row, 1);
			String key = null;
			String value = null;
			if(first != null) {
				key = (String) first;
				if(key.trim().length() == 0) {
					key = null;
				}
			}
			if(second != null) {
				value = (String) second;
				if(value.trim().length() == 0) {
					value = null;
				}
			}
			if(key == null && value == null) {
				emptyRows.add(Integer.valueOf(row));
			} else if(lastFilledRow < 0) {
				lastFilledRow = row;
			}
		}

		// Keep exactly one empty row after the last filled one.
		if(lastFilledRow == model.getRowCount() - 1) {
			model.addRow((Object[]) null);
		}

		for(Integer rowIndex : (List<Integer>) emptyRows) {
			int row = rowIndex;
			if(row == lastFilledRow + 1) {
				continue;
			}
			model.removeRow(row);
		}

		this.owner.syncMainClass();
	}
}
