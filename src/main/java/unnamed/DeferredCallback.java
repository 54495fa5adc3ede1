package unnamed;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Fetches the output of the debugged program on the session's thread and
 * shows it in the controller's message window.
 */
class DeferredCallback implements Runnable
{
	final ActionController controller;
	final JComponent component;

	DeferredCallback(ActionController controller, JComponent component)
	{
		this.controller = controller;
		this.component = component;
	}

	public void run()
	{
		DataSource session = controller.debugSession;
		// Without a session there is no output to fetch, so no message is shown.
		if (session == null) {
			return;
		}
		// The output is read on this thread, and only the dialog goes to the event thread, as
		// Swing requires.
		final String text = session.getOutput();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Null output shows as an empty message.
				controller.showMessageDialog(text == null ? "" : text, component);
			}
		});
	}
}
