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
        if (this.currentDm != handler.owner.dataSource) {
            return;
        }
        handler.owner.updating = true;
        TreeModelBridge bridge = new TreeModelBridge(handler.owner.filter, handler.owner, null, null);
        handler.owner.model.apply(this.result, bridge);
        handler.owner.currentResult = this.result;
        handler.owner.updating = false;
        handler.owner.scope = this.newScope;
    }
}
