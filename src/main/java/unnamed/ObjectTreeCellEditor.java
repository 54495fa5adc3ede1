/*
 * Tree cell editor that wraps a SliderTreeCellEditor built from the tree, a DataSource and an
 * optional Visitor. It reuses the tree's renderer, so the tree must use a DefaultTreeCellRenderer
 * or the cast throws ClassCastException.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ObjectTreeCellEditor extends DefaultTreeCellEditor {
    public ObjectTreeCellEditor(JTree tree, DataSource dataSource) {
        super(tree, (DefaultTreeCellRenderer) tree.getCellRenderer(),
              new SliderTreeCellEditor(tree, dataSource, null));
    }

    public ObjectTreeCellEditor(JTree tree, DataSource dataSource, Visitor displayer) {
        super(tree, (DefaultTreeCellRenderer) tree.getCellRenderer(),
              new SliderTreeCellEditor(tree, dataSource, displayer));
    }

    // 返回传入的节点本身
    static Node2 unwrap(Node2 node) {
        return node;
    }

    public void refreshEditorUI() {
        // Updates the look and feel of the wrapped editor only when that editor is itself a
        // Component.
        if (realEditor != null && realEditor instanceof Component) {
            SwingUtilities.updateComponentTreeUI((Component) realEditor);
        }
    }
}
