/*
 * Adapts a window object to the ActionListener interface by passing each received event, together
 * with the stored window, to a static handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor window.
 */
class ActionForwarder implements ActionListener {
    final Comparators editorWindow;

    ActionForwarder(Comparators window) {
	editorWindow = window;
    }

    public void actionPerformed(ActionEvent e) {
	Comparators.actionPerformed2(editorWindow, e);
    }
}
