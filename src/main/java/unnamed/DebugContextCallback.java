package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class DebugContextCallback implements DebugListener {

    final String newIndexExprs;
    final BreakpointEditor owner;

    DebugContextCallback(BreakpointEditor owner, String newIndexExprs) {
        this.owner = owner;
        this.newIndexExprs = newIndexExprs;
    }

    public void process(final DebugContext dc) {
        owner.indexExprs = newIndexExprs;
        if (owner.paused) {
            return;
        }
        owner.update(dc);
    }

}
