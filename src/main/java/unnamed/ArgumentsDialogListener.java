package unnamed;

/**
 * The arguments dialog as a pending task of the debugger controller: the
 * dialog is usable while the task runs and closes when it is stopped.
 */
class ArgumentsDialogListener implements Lifecycle
{
	final ArgumentsDialog dialog;

	ArgumentsDialogListener(ArgumentsDialog dialog)
	{
		this.dialog = dialog;
	}

	public void start()
	{
		// Start only enables the dialog; it never shows it.
		dialog.dialog.setEnabled(true);
	}

	public void stop()
	{
		// Stopping disposes the dialog rather than hiding it.
		dialog.dialog.dispose();
	}
}
