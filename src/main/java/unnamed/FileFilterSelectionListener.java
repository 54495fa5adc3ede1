/*
 * Applies the filter chosen in the file browser's filter combo box, then reloads the current
 * directory. A selected FileFilter is used directly. Typed text is matched by toString against the
 * listed filters, and text that matches none becomes the pattern of the panel's path entry, which
 * then serves as the filter.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.filechooser.FileFilter;

class FileFilterSelectionListener implements ItemListener
{
	final FileBrowserPanel panel;

	FileFilterSelectionListener(FileBrowserPanel panel)
	{
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent e)
	{
		// A selection change fires both a DESELECTED and a SELECTED event; handling only SELECTED
		// means the directory reloads once.
		if (e.getStateChange() !=
			ItemEvent.SELECTED)
		{
			return;
		}

		Object object = ((JComboBox)e.getSource()).getSelectedItem();
		// Picking an entry whose text equals the active filter's text changes nothing, so no
		// reload happens.
		if(panel.fileFilter != null && panel.fileFilter.toString().equals(object.toString()))
			return;

		if (!(object instanceof FileFilter))
		{
			String text =
				(String) object;
			int count =
				panel.filterCombo.getItemCount();
			boolean matchingFileFilterFound = false;
			// Scans every combo item, so typed text equal to a listed filter's name selects that
			// filter object itself.
			for (int i = 0; i < count; i++)
			{
				Object item =
					panel.filterCombo.getItemAt(i);
				if ((item instanceof FileFilter)
					&& item.toString().equals(text))
				{
					matchingFileFilterFound = true;
					panel.fileFilter = (FileFilter)item;
					break;
				}
			}

			if (!matchingFileFilterFound)
			{
				// Use the pattern filter for text that matches no listed
				// filter.
				panel.pathEntry.setExtensionList(text);
				panel.fileFilter = panel.pathEntry;
			}
		}
		else
			panel.fileFilter =
				(FileFilter) object;

		panel.reloadCurrentDirectory();
	}
}
