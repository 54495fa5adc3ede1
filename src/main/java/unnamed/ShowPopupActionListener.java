/*
 * Opens the panel's popup menu just below whichever component fired the action, aligned with its
 * left edge.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPopupActionListener implements ActionListener {
    final FileBrowserPanel panel;

    ShowPopupActionListener(FileBrowserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        Component source = (Component)event.getSource();
        Dimension size = source.getSize();
        // Coordinates are relative to the source: x 0 and y equal to its height put the menu's
        // top-left at the source's bottom-left corner.
        this.panel.popupMenu.show(source, 0, size.height);
    }
}
