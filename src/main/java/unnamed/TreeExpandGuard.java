/*
 * Routes a tree's will-expand and will-collapse notices to static MenuHelper handlers, which may
 * throw ExpandVetoException to stop the change.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

class TreeExpandGuard implements TreeWillExpandListener {
    final MenuHelper helper;

    TreeExpandGuard(MenuHelper helper) {
        this.helper = helper;
    }

    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        MenuHelper.onWillExpand(this.helper, event);
    }

    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        MenuHelper.onCollapse(this.helper, event);
    }
}
