/*
 * Hands a debug context to a breakpoint editor when one arrives.
 */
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
        // The label is stored even when the editor is already disposed; only the evaluation is
        // skipped.
        owner.label = newIndexExprs;
        if (owner.disposed) {
            return;
        }
        owner.evaluate(dc);
    }

}
