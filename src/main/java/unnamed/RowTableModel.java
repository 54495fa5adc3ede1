/*
 * A Swing table model over a list of Toggleable rows. Column 0 shows each row's enabled state as
 * an editable checkbox, and every later column shows the row object itself. Row changes go through
 * methods that fire the matching table events, and setting column 0 toggles the row and refreshes
 * that row's other cells.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RowTableModel extends AbstractTableModel {

    private List rows = new ArrayList();
    private int columnCount;
    private String[] columnNames;

    public RowTableModel(int columnCount, String[] names) {
        this.columnCount = columnCount;
        // The names are copied, so later changes to the caller's array do not show here; null
        // makes every column name empty.
        this.columnNames = names == null ? null : (String[]) names.clone();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        // One extra column for the checkbox; a columnCount of 2 gives 3 columns.
        return columnCount + 1;
    }

    public Class getColumnClass(int column) {
        return column == 0 ? Boolean.class : Toggleable.class;
    }

    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    /**
     * Column 1 returns the row object, as every non-zero column does.
     */
    public Object getItem(int row) {
        return getValueAt(row, 1);
    }

    public void setItemAt(Toggleable item, int index) {
        rows.set(index, item);
        fireTableRowsUpdated(index, index);
    }

    public Object getValueAt(int row, int column) {
        Toggleable item = (Toggleable) rows.get(row);
        if (column == 0) return item.isEnabled() ? Boolean.TRUE : Boolean.FALSE;
        return item;
    }

    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            ((Toggleable) rows.get(row)).setEnabled(((Boolean) value).booleanValue());
            // Refreshes cells 1 through columnCount after the toggle; column 0 itself gets no
            // event here.
            for (int col = 1; col <= columnCount; col++) {
                fireTableCellUpdated(row, col);
            }
        } else {
            // Edits in other columns replace the row without firing an event; isCellEditable keeps
            // the table from making such edits.
            rows.set(row, (Toggleable) value);
        }
    }

    public void moveItem(int from, int to) {
        Toggleable item = (Toggleable) rows.remove(from);
        int index = to;
        // Removing first shifts later rows up one, so a forward target drops by one: moving from 1
        // to 4 inserts at 3, before the row that was at 4.
        if (to > from) {
            index = index - 1;
        }
        rows.add(index, item);
        fireTableDataChanged();
    }

    public void addItem(Toggleable item) {
        int size = rows.size();
        rows.add(item);
        fireTableRowsInserted(size, size);
    }

    public void removeItemAt(int index) {
        rows.remove(index);
        fireTableRowsDeleted(index, index);
    }

    public void removeItem(Object item) {
        int indexOf = rows.indexOf(item);
        // Absent items are ignored, and only the first equal row is removed.
        if (indexOf >= 0) removeItemAt(indexOf);
    }

    public int indexOfItem(Object item) {
        return rows.indexOf(item);
    }

    public boolean replaceItem(Object item, Toggleable replacement) {
        int indexOf = rows.indexOf(item);
        if (indexOf < 0) {
            return false;
        }
        rows.set(indexOf, replacement);
        fireTableRowsUpdated(indexOf, indexOf);
        return true;
    }

    public void replaceItemAt(int index, Toggleable item) {
        rows.set(index, item);
        fireTableRowsUpdated(index, index);
    }

    public void clearItems() {
        rows.clear();
        fireTableDataChanged();
    }

    public Object[] getItems() {
        return rows.toArray();
    }

    public String getColumnName(int column) {
        if (columnNames == null) {
            return "";
        }
        // Indexes the stored names directly, with column 0 as the first name.
        return columnNames[column];
    }

    public boolean containsItem(Object item) {
        return rows.contains(item);
    }

    public boolean hasDuplicate(Object item, int index) {
        for (int other = 0; other < rows.size(); other++) {
            // Skips the given index so a row is not counted as its own duplicate, and compares
            // using the row's equals.
            if (other == index || !((Toggleable) rows.get(other)).equals(item)) continue;
            return true;
        }
        return false;
    }
}
