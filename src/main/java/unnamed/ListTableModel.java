/*
 * Swing table model over an appendable list of row objects, where every column of a row shows the
 * whole row. Each add or clear fires the matching table event so that attached views update.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ListTableModel extends AbstractTableModel {

    private List rows = new ArrayList();
    private int columnCount;
    private String[] columnNames;

    public ListTableModel(int columnCount, String[] columnNames) {
        this.columnCount = columnCount;
        // Cloning keeps later changes to the caller's array out of the model.
        this.columnNames = (columnNames == null ? null :
                            (String[]) columnNames.clone());
    }
    
    public int getRowCount()  {
        return rows.size();
    }

    public int getColumnCount()  {
        return columnCount;
    }
    
    public Class getColumnClass(int column)  {
        return RowData.class;
    }

    public boolean isCellEditable(int row, int col)  {
        return false;
    }

    public Object getRowValue(int row) {
        return getValueAt(row, 0);
    }
    
    public Object getValueAt(int row, int col)  {
        // The column is ignored, so every cell in a row returns the same row object.
        return rows.get(row);
    }

    public void setValueAt(Object value, int row, int col)  {
        rows.set(row, (RowData) value);
    }

    public void addRow(RowData rd) {
        // The size is read before adding, so the event names the new last row, e.g. row 3 when
        // three rows already exist.
        int row = rows.size();
        rows.add(rd);
        fireTableRowsInserted(row, row);
    }

    public void clearRows() {
        rows.clear();
        fireTableDataChanged();
    }
    
    public String getColumnName(int column) {
        if (columnNames == null) {
            return "";
        }
        return columnNames[column];
    }

    public boolean containsRow(Object rd) {
        return rows.contains(rd);
    }
}
