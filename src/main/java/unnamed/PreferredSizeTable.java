/*
 * Check table sized to show ten rows at an 11:4 width-to-height ratio; a row height of 16 gives
 * 440 by 160.
 */
package unnamed;

import java.awt.Dimension;

class PreferredSizeTable extends CheckTable {
    final EntryListDialog2 owner;

    PreferredSizeTable(EntryListDialog2 owner, int rows, String[] columns) {
        super(rows, columns);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        int height = getRowHeight() * 10;
        int width = height * 11 / 4;
        return new Dimension(width, height);
    }
}
