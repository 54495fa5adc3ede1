/*
 * Applies one invokable flag to the window reached through the view listener. It first enables or
 * disables the invoke control, then passes the flag and the editor to updateInvokable.
 */
package unnamed;

class EnableTask implements Runnable {
	final ViewEventListener viewListener;
	
	final boolean invokable;
	final BreakpointEditor editor;
		
	EnableTask(ViewEventListener viewListener, boolean invokable, BreakpointEditor editor) {
		this.viewListener = viewListener;
		this.invokable = invokable;
		this.editor = editor;
	}

	public void run() {
		this.viewListener.window.invokeControl.setEnabled (invokable);
		this.viewListener.window.updateInvokable (invokable, editor);
	}
}
