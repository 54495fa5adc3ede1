/*
 * Lets only one tree among a panel's rows hold a selection: when one tree gains a selection, every
 * other row's selected tree is cleared.
 */
package unnamed;

import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionSync implements TreeSelectionListener {
    final PairedRowPanel panel;

    TreeSelectionSync(PairedRowPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(TreeSelectionEvent event) {
        JTree source = (JTree) event.getSource();
        // An event that leaves the source tree with no selection changes nothing.
        if (source.getSelectionCount() == 0) {
            return;
        }
        for (ToggleController row : (List<ToggleController>) this.panel.rows) {
            // The source tree is skipped, and only trees that currently have a selection are
            // cleared.
            if (ToggleController.treeOf(row) != source && ToggleController.treeOf(row).getSelectionCount() > 0) {
                ToggleController.treeOf(row).clearSelection();
            }
        }
    }
}
