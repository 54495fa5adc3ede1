/*
 * A JTable that installs an AlignedCellRenderer for Object cells and sets its row height to the
 * line height of its current font, both when built and after each look-and-feel change through
 * updateUI.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * table whose row height follows its font
 */
public class AutoHeightTable extends JTable {
    public AutoHeightTable(TableModel model) {
        super(model);
        setDefaultRenderer(Object.class, new AlignedCellRenderer(null));

        updateRowHeight();
    }

    public AutoHeightTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        setDefaultRenderer(Object.class, new AlignedCellRenderer(null));
        updateRowHeight();
    }

    private void updateRowHeight() {
        setRowHeight(getFontMetrics(getFont()).getHeight());
    }

    @Override
    public void updateUI() {
        // The look-and-feel update can change the font, so the row height is measured again after
        // it.
        super.updateUI();
        updateRowHeight();
    }
}
