package unnamed;

import javax.swing.JTextField;

/** The text field holding the path of a {@link FileSelectionPanel}. */
public class PathTextField extends JTextField {

	/**
	 * The path is shown as given; nothing here checks it.
	 */
	public PathTextField(String path) {
		super(path);
	}
}
