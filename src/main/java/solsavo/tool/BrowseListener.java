/*
 * Opens a file chooser for a ComboFileChooser when its browse button fires. The dialog is built
 * once, on the first event, and stored in the owner's chooser field; later events only show it
 * again. Its title, starting directory, selection mode and filters come from the owner's state at
 * that first build.
 */
package solsavo.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import unnamed.ChooserOption;
import unnamed.DefaultDirectory;
import unnamed.DialogMode;
import unnamed.ExtensionFileFilter2;
import unnamed.FileChooserDialog;

/** For the browse button, will display a chooser, starting at the directory of the selected file. */
class BrowseListener implements ActionListener {
	
	final ComboFileChooser 	owner;
	private static String titlePrefix = xorToString(xorChars(""));
	
	BrowseListener(ComboFileChooser owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// Everything inside this block runs only while owner.chooser is null, so later changes to
		// the owner's selected file or filters do not reach an existing dialog.
		if (owner.chooser == null) {
			
			owner.chooser = new FileChooserDialog(DialogMode.CHOOSE, owner, owner.label, 
					EnumSet.noneOf(ChooserOption.class), null);

			owner.chooser.setDialogTitle(titlePrefix + owner.label);
			owner.chooser.getDialog().setModal(true);
			owner.chooser.getDialog().setAlwaysOnTop(true);
			File curFile = new File(owner.getSelectedFile());

			File parentFile = curFile.getParentFile();
			// getParentFile gives null for a name without a directory part, such as a bare
			// "a.txt", and the default directory is used instead.
			if (parentFile == null) {
				parentFile = DefaultDirectory.get();
			}
			owner.chooser.setCurrentDirectory(parentFile);
			owner.chooser.setFileSelectionMode(owner.fileSelectionMode);

			if (owner.filters != null && owner.filters.size() > 0) {

				ExtensionFileFilter2 firstFilter = null;

				for (int i = 0; i < owner.filters.size(); i++) {


					ExtensionFileFilter2 filter = new ExtensionFileFilter2((String)owner.filters.get(i));
					owner.chooser.addChoosableFileFilter(filter);

					// Only the filter made for index 0 is kept, and it is selected after all
					// filters are added.
					if (i == 0) {
						firstFilter = filter;
					}
				}
				owner.chooser.setFileFilter(firstFilter);
			}

			owner.chooser.addActionListener(new FileSelectListener(this));
		}
		owner.chooser.setWindowVisible(true);
	}
	
	/**
	 * Only a one-char string is changed here, XORed with 55; others pass through as they are.
	 */
	private static char[] xorChars(String string) {
		
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 55;
		}
		return chars;
	}
	
	/**
	 * XORs each char in place with a key picked by its index mod 5 (56, 41, 54, 73, 55), then
	 * interns the result.
	 */
	private static String xorToString(char[] chars) {
		
		for(int i = 0; i < chars.length; i++) {
			
			switch(i % 5) {
				case 0:
					chars[i] ^= 56;
					break;
				case 1:
					chars[i] ^= 41;
					break;
				case 2:
					chars[i] ^= 54;
					break;
				case 3:
					chars[i] ^= 73;
					break;
				default:
					chars[i] ^= 55;
					break;
			}
		}
		return new String(chars).intern();
	}
}
