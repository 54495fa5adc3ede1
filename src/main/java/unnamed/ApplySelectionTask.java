/*
 * Runnable that applies a type choice to the view registered for one editor. It replaces that
 * view's option list, selects one option and sets the display's type name, and it refreshes the
 * window only when that editor is the current view.
 */
package unnamed;

import java.util.List;

class ApplySelectionTask implements Runnable {
	final BreakpointEditor editor;
	final List typeSelections;
	final Labeled selection;
	final String runtimeTypeName;
	final ViewEventListener listener;

	ApplySelectionTask(ViewEventListener listener, BreakpointEditor editor,
			List typeSelections, Labeled selection, String runtimeTypeName) {
		this.listener = listener;
		this.editor = editor;
		this.typeSelections = typeSelections;
		this.selection = selection;
		this.runtimeTypeName = runtimeTypeName;
	}

	public void run() {
		TooltipUtil view = (TooltipUtil) listener.window.viewHolders.get(editor);
		// The editor may have no registered view when this runs; in that case nothing is applied.
		if (view == null) {
			return;
		}
		TooltipUtil.setOptions(view, typeSelections);
		TooltipUtil.setOption(view, selection);
		TooltipUtil.getDisplay(view).setTypeName(runtimeTypeName);
		if (editor == listener.window.currentView) {
			listener.window
					.updateCurrentView();
		}
	}
}
