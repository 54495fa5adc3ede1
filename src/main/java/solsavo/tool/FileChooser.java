package solsavo.tool;

import java.awt.Component;
import java.io.File;

import unnamed.DialogMode;
import unnamed.FileChooserDialog;

/**
 * A file chooser for tools: the chosen file goes to a listener, or, without
 * one, the chooser closes and {@link #getSelectedFile} returns it.
 */
public class FileChooser {

	/** Receives the file a user chose. */
	public interface Listener {
		public void fileChosen(File file);
	}

	final FileChooserDialog dialog;
	/**
	 * Null when the chooser has no listener; the chosen file is then read back through
	 * getSelectedFile.
	 */
	final Listener listener;
	/**
	 * Null until a file has been chosen.
	 */
	File selectedFile;

	/**
	 * @param parent Component used to find the parent of the dialog.
	 * @param title The title of the dialog.
	 * @param listener Receives each chosen file, or null.
	 */
	public FileChooser(Component parent, String title, Listener listener) {
		dialog = new FileChooserDialog(DialogMode.CHOOSE, parent, title);
		this.listener = listener;
		// The approve listener is given this chooser, whose listener and selectedFile fields are
		// package-private.
		dialog.addActionListener(new FileChooserApproveListener(this));
	}

	/** Shows or hides the dialog. */
	public void setVisible(boolean visible) {
		dialog.setWindowVisible(visible);
	}

	/** @return The last file chosen, or null. */
	public File getSelectedFile() {
		return selectedFile;
	}
}
