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
        if (source.getSelectionCount() == 0) {
            return;
        }
        for (ToggleController row : (List<ToggleController>) this.panel.rows) {
            if (ToggleController._access$000(row) != source && ToggleController._access$000(row).getSelectionCount() > 0) {
                ToggleController._access$000(row).clearSelection();
            }
        }
    }
}
