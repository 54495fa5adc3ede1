/*
 * Table column pinned to the owner's check box: minimum, maximum and preferred width all read its
 * current preferred width on every call, and resizing is off.
 */
package unnamed;

import javax.swing.table.TableColumn;

public class FixedWidthColumn extends TableColumn {
    final CheckTable owner;

    public FixedWidthColumn(CheckTable owner, int modelIndex) {
        super(modelIndex);
        this.owner = owner;
    }

    @Override
    public int getMaxWidth() {
        return getPreferredWidth();
    }

    @Override
    public int getMinWidth() {
        return getPreferredWidth();
    }

    @Override
    public int getPreferredWidth() {
        return owner.checkBox.getPreferredSize().width;
    }

    @Override
    public boolean getResizable() {
        return false;
    }
}
