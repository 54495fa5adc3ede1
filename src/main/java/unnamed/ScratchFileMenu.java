package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The scratch-file menu of the main window: a new scratch file, the list of
 * the scratch files to manage, then one item for each scratch file, which
 * opens it (SourceSelectListener). The files' owner is the main window's FileOperationHandler.
 */
public class ScratchFileMenu extends JMenu implements ActionListener
{
	final WindowManager window;
	final FileHistory history;
	private final JMenuItem newItem;
	private final JMenuItem manageItem;

	public ScratchFileMenu(WindowManager window)
	{
		super("");
		this.window = window;
		// The scratch folder's name is hidden (blank): no folder is read or written, and
		// new scratch files go to the temporary folder for this session only.
		history = new FileHistory(new FileOperationHandler(window), null);
		newItem = new JMenuItem("", IconLoader.getIcon(IconName.NEW_INSTANCE));
		newItem.addActionListener(this);
		manageItem = new JMenuItem("", IconLoader.getIcon(IconName.BROWSE_DIR));
		manageItem.addActionListener(this);
		// Filled once here; later changes to the list come through updateEntries.
		updateEntries(history.getEntries());
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == newItem) {
			// The new-file item shows the list dialog and then its help; the manage item shows the
			// list only.
			history.reshowDialog(window);
			history.dialog.showHelp(window);
		} else if (event.getSource() == manageItem) {
			history.reshowDialog(window);
		}
	}

	/** Lists the scratch files after the new-file and list items (WindowManager.rebuildRecentMenu). */
	public void updateEntries(Selection[] entries)
	{
		// The entries are saved each time the menu is rebuilt.
		history.saveEntries();
		// Rebuilt from nothing: the two fixed items first, then one item for each entry.
		removeAll();
		add(newItem);
		add(manageItem);
		// The separator appears only when entries follow, so an empty list ends with the two fixed
		// items.
		if (entries.length > 0)
			addSeparator();
		for (int i = 0; i < entries.length; i++) {
			// Each item holds its Selection and gets its own listener, which opens that entry's
			// file.
			JMenuItem item = new EventSource(entries[i].getName(), '\0', null, entries[i]);
			item.addActionListener(new SourceSelectListener(window));
			add(item);
		}
	}
}
