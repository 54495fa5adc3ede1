/*
 * Acts on Enter in the file list. Each selected item that is not a real directory is fired as
 * activated, and a single selected directory is opened instead.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Process the "Enter" key while the file list is in focus
class FileListKeyNavigator extends KeyAdapter {
	final FileBrowserPanel panel;

	FileListKeyNavigator(FileBrowserPanel panel) {
		super();
		this.panel = panel;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() != KeyEvent.VK_ENTER) {
			return;
		}
		Object[] selected = panel.fileList.getSelectedValues ();
		if(selected.length == 0){
			return;
		}
		for(int i = 0; i < selected.length; i++){
			if (FileCheck.isRealDirectory (FileListItem.getFile ((FileListItem) selected [i]))) {
				continue;
			}
			// The second argument is true only when exactly one item is selected.
			panel.fireFileActivated (FileListItem.getFile ((FileListItem) selected [i]), selected.length == 1);
		}
		// With two or more items selected, directories are skipped, so a selection made up only of
		// directories does nothing.
		if(selected.length == 1 && FileCheck.isRealDirectory (FileListItem.getFile ((FileListItem) selected [0]))) {
			panel.changeDirectory (FileListItem.getFile ((FileListItem) selected [0]), false, false, true, true);
		}
	}
}
