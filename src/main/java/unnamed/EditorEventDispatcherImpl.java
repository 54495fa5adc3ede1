/*
 * Handles start and end events by wrapping each one in a task and queuing it on the Swing event
 * thread. The task runs there later with this dispatcher's window manager, flags and line.
 */
package unnamed;

import javax.swing.SwingUtilities;

class EditorEventDispatcherImpl implements MessageHandler {

    final boolean newlineSent;
    final boolean ctrlDown;
    final int line;
    final WindowManager windowManager;

    EditorEventDispatcherImpl(WindowManager windowManager, boolean newlineSent, 
                                 boolean ctrlDown, int line) {
        this.windowManager = windowManager;
        this.newlineSent = newlineSent;
        this.ctrlDown = ctrlDown;
        this.line = line;
    }

    public void dispatch(StartEvent startEvent,
			 DataSource dataSource) {
        Runnable showLineTask = new ShowLineTask(this, dataSource, startEvent);
        // Returns at once; the task runs after events already queued.
        SwingUtilities.invokeLater(showLineTask);
    }

    public void dispatch(EndEvent endEvent,
			 DataSource dataSource) {
        Runnable lineSubmitTask = new LineSubmitTask(this, dataSource, endEvent);
        SwingUtilities.invokeLater(lineSubmitTask);
    }
}
