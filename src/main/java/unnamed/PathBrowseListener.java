package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The browse button of a {@link PathControl}. */
class PathBrowseListener implements ActionListener
{
	final PathControl control;

	PathBrowseListener(PathControl control)
	{
		this.control = control;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The field changes only if the user approves a folder in the chooser.
		control.browse();
	}
}
