package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/**
 * Forwards debug contexts to the editor unless it has been disposed.
 *
 */
class DebugContextForwarder implements DebugListener {
	
	private final BreakpointEditor editor;
	
	DebugContextForwarder(BreakpointEditor editor){
		this.editor = editor;
	}
	
	public void process(DebugContext context) {
		if (editor.disposed) return;
		
		editor.evaluate(context);
	}
}
