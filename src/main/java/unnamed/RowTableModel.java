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
        this.columnNames = names == null ? null : (String[]) names.clone();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnCount + 1;
    }

    public Class getColumnClass(int column) {
        return column == 0 ? Boolean.class : Row.class;
    }

    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    public Object getItem(int row) {
        return getValueAt(row, 1);
    }

    public void setItemAt(Row item, int index) {
        rows.set(index, item);
        fireTableRowsUpdated(index, index);
    }

    public Object getValueAt(int row, int column) {
        Row item = (Row) rows.get(row);
        if (column == 0) return item.isSelected() ? Boolean.TRUE : Boolean.FALSE;
        return item;
    }

    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            ((Row) rows.get(row)).setSelected(((Boolean) value).booleanValue());
            for (int col = 1; col <= columnCount; col++) {
                fireTableCellUpdated(row, col);
            }
        } else {
            rows.set(row, (Row) value);
        }
    }

    public void moveItem(int from, int to) {
        Row item = (Row) rows.remove(from);
        int index = to;
        if (to > from) {
            index = index - 1;
        }
        rows.add(index, item);
        fireTableDataChanged();
    }

    public void addItem(Row item) {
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
        if (indexOf >= 0) removeItemAt(indexOf);
    }

    public int indexOfItem(Object item) {
        return rows.indexOf(item);
    }

    public boolean replaceItem(Object item, Row replacement) {
        int indexOf = rows.indexOf(item);
        if (indexOf < 0) {
            return false;
        }
        rows.set(indexOf, replacement);
        fireTableRowsUpdated(indexOf, indexOf);
        return true;
    }

    public void replaceItemAt(int index, Row item) {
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
        return columnNames[column];
    }

    public boolean containsItem(Object item) {
        return rows.contains(item);
    }

    public boolean hasDuplicate(Object item, int index) {
        for (int other = 0; other < rows.size(); other++) {
            if (other == index || !((Row) rows.get(other)).equals(item)) continue;
            return true;
        }
        return false;
    }
}
