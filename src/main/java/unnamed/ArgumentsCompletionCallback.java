package unnamed;

import javax.swing.SwingUtilities;

/**
 * Hands the result of a bind to the arguments dialog on the Swing thread.
 */
class ArgumentsCompletionCallback implements CompletionCallback, Runnable
{
	final ArgumentsDialog dialog;
	private String error;

	ArgumentsCompletionCallback(ArgumentsDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * May run on any thread. The error is kept in a field and handed to the dialog on the event
	 * thread, at once when already there.
	 */
	public void done(String error)
	{
		this.error = error;
		if (SwingUtilities.isEventDispatchThread())
			run();
		else
			SwingUtilities.invokeLater(this);
	}

	public void run()
	{
		dialog.onDone(error);
	}
}
