/*
 * Deferred update that applies a computed node and scope to the helper's tree. It does so only
 * while the data source it was computed for is still the helper's menu source. The helper is
 * marked busy while its model refreshes through a new tree-model bridge. The task then records the
 * node as current, clears busy and sets the new scope.
 */
package unnamed;

import solsavo.viewer.jgrdi.Scope;

class ScopeUpdateTask implements Runnable {
    // $FF: synthetic field
    final DataSource currentDm;
    // $FF: synthetic field
    final Node2 result;
    // $FF: synthetic field
    final Scope newScope;
    // $FF: synthetic field
    final DeferredRunHandler handler;

    ScopeUpdateTask(DeferredRunHandler handler, DataSource currentDm, Node2 result, Scope newScope) {
        this.handler = handler;
        this.currentDm = currentDm;
        this.result = result;
        this.newScope = newScope;
    }

    public void run() {
        // If the menu source has changed since this task was created, the result is dropped.
        if (this.currentDm != handler.helper.menuSource) {
            return;
        }
        handler.helper.busy = true;
        TreeModelBridge bridge = new TreeModelBridge(handler.helper.treeModel, handler.helper, null, null);
        handler.helper.model.refreshFrom(this.result, bridge);
        handler.helper.currentNode = this.result;
        handler.helper.busy = false;
        handler.helper.scope = this.newScope;
    }
}
