package unnamed;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The list of the scratch files of a {@link FileHistory}: a
 * {@link ListManagerDialog} shown next to a component.
 */
public class ScratchFilePanel extends ListManagerDialog
{
	public ScratchFilePanel(FileHistory history, JFrame parent)
	{
		super(history, parent);
	}

	public ScratchFilePanel(FileHistory history, JDialog parent)
	{
		super(history, parent);
	}

	/** Shows the list next to the component. */
	public void display(Component component)
	{
		// Placed before being shown; a null component centers the list on the screen.
		setLocationRelativeTo(component);
		setVisible(true);
	}

	static void refreshList(ListManagerDialog dialog)
	{
		// Static form for callers holding only the dialog.
		ListManagerDialog.refreshListOf(dialog);
	}
}
