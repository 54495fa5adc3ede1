/*
 * Runnable that calls enableCollection on the Value it was built with; it also keeps a
 * BreakpointEditor reference.
 */
package unnamed;

import solsavo.viewer.jgrdi.Value;

class CollectionEnabler implements Runnable {

    final Value value;
    final BreakpointEditor editor;

    CollectionEnabler(BreakpointEditor editor, Value value) {
        this.editor = editor;
        this.value = value;
    }

    public void run() {
        value.enableCollection();
    }

}
