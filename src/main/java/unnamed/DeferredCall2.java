/*
 * Runnable that asks the listener's window to show the given editor under the given name; all
 * three fields are fixed at construction.
 */
package unnamed;

class DeferredCall2 implements Runnable {
    // $FF: synthetic field
    final String name;
    // $FF: synthetic field
    final BreakpointEditor editor;
    // $FF: synthetic field
    final ViewEventListener listener;

    DeferredCall2(ViewEventListener listener, String name, BreakpointEditor editor) {
        this.listener = listener;
        this.name = name;
        this.editor = editor;
    }

    public void run() {
        listener.window.showEditor(this.name, this.editor);
    }
}
