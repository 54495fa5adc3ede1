/*
 * Makes a candidate option the selected one in a BreakpointEditor when a debug context arrives. It
 * does nothing if the editor is disposed, if the option is no longer a candidate or if it is
 * already selected.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class DebugSelectionListener implements DebugListener {

  final BreakpointEditor outer;
  final Labeled selection;

  DebugSelectionListener(BreakpointEditor editor, Labeled sel) {
    outer = editor;
    selection = sel;
  }

  public void process(DebugContext context) {
    if (outer.disposed) {
      return;
    }
    if (!outer.candidates.contains(selection)) {
      return;
    }
    if (!outer.selectedOption.equals(selection)) {
      // The selection is stored first; then it is evaluated against the context, state-change
      // listeners are fired and the description is refreshed.
      outer.selectedOption = selection;
      outer.evaluate(context);
      outer.fireStateChanged(false);
      outer.refreshDescription(context);
    }
  }
}
