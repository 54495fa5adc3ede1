package solsavo.viewer.presentation;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener for window closed events on a dialog to dispose of its window. When
 * doing the dispose, it also clears out the reference to the window.
 */
class DialogCloseListener
		extends WindowAdapter {
	/**
	 * The dialog.
	 */
	final StructureChooserDialog dialog;

	/**
	 * Construct for an owning dialog.
	 *
	 * @param dialog
	 *            the owning dialog
	 */
	DialogCloseListener(StructureChooserDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Handle the window closed event.
	 *
	 * @param e
	 *            the event
	 */
	public void windowClosed(WindowEvent e) {
		if (dialog.getWindow() != null) {
			dialog.getWindow().dispose();
			dialog.setWindow(null);
		}
	}

}
