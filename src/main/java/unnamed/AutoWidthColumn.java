/*
 * Sizes a table column from its cell renderers. Every column except the model's last is pinned to
 * its measured preferred width. The last column may range from 1 up to a very large maximum. None
 * can be resized by the user.
 */
package unnamed;

import java.awt.Component;

import javax.swing.table.TableColumn;

public class AutoWidthColumn extends TableColumn {

    final LookAndFeelStyles styles;


    public AutoWidthColumn(LookAndFeelStyles tablelookandfeelstyles, int i) {
        super(i);
        this.styles = tablelookandfeelstyles;
    }


    @Override
    public int getMaxWidth() {
        // Only the column whose modelIndex equals getColumnCount() - 1 gets the wide range; all
        // others return their measured width, so min, max and preferred agree.
        if (modelIndex == styles.getColumnCount() - 1) {
            return 1073741823;
        } else {
            return this.getPreferredWidth();
        }
    }

    @Override
    public int getMinWidth() {
        if (modelIndex == styles.getColumnCount() - 1) {
            return 1;
        } else {
            return this.getPreferredWidth();
        }
    }

    @Override
    public boolean getResizable() {
        return false;
    }

    @Override
    public int getPreferredWidth() {
        // The result is the widest renderer's preferred width plus 2 over all rows. With zero rows
        // it stays 0, so a non-last column then has min, max and preferred of 0.
        int i = 0;
        for (int j = 0; j < styles.getRowCount(); j++) {
            Component component =
            styles.rendererAt(j, modelIndex, false);
            i =
            Math.max(i, component.getPreferredSize().width + 2);
        }

        return i;
    }
}
