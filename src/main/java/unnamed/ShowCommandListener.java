package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowCommandListener implements ActionListener {
	
	final EditorWindow owner;
	
	ShowCommandListener(EditorWindow owner) {
		this.owner = owner;
	}


	public void actionPerformed(ActionEvent e) {
		WindowManager.openFileWithList(e.getActionCommand(), owner.getFileList());
	}
}
