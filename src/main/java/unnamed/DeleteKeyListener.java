/*
 * Deletes the file browser panel's selected entries when key code 127, Delete, is pressed; every
 * other key is ignored.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyListener extends KeyAdapter {
    final FileBrowserPanel panel;

    DeleteKeyListener(FileBrowserPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == '\u007f') {
            FileBrowserPanel.deleteEntries(this.panel, this.panel.getSelectedEntries());
        }

    }
}
