package unnamed;

import javax.swing.SwingUtilities;

import solsavo.viewer.jgrdi.Scope;

// Applies the selected node to the data source, then finishes the update on the event dispatch thread
class DeferredRunHandler implements StateListener2 {
    final MenuHelper helper;

    DeferredRunHandler(MenuHelper helper) {
        this.helper = helper;
    }

    public void handle(DebugView view) {
        DataSource source = helper.menuSource;
        if (source == null || helper.model == null) {
            return;
        }
        Scope scope = helper.expandable ? source.getScope() : null;
        Node2 node = helper.model.getNode();
        source.setNode(node, false);
        SwingUtilities.invokeLater(new ScopeUpdateTask(this, source, node, scope));

    }

    public boolean isEnabled() {
        return false;
    }
}
