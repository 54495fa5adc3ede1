package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor window.
 */
class ActionForwarder implements ActionListener {
    final EditorWindow editorWindow;

    ActionForwarder(EditorWindow window) {
	editorWindow = window;
    }

    public void actionPerformed(ActionEvent e) {
	EditorWindow.access$7600(editorWindow, e);
    }
}
