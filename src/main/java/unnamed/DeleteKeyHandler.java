/*
 * Deletes the tree's selected nodes when Delete is pressed, passing true to the window manager's
 * deleteNodes.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

class DeleteKeyHandler extends KeyAdapter {
    final WindowManager windowManager;

    DeleteKeyHandler(WindowManager windowManager) {
        super();
        this.windowManager = windowManager;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // 127 is KeyEvent.VK_DELETE.
        if (event.getKeyCode() == 127) {
            TreePath[] selectedPaths = windowManager.tree.getSelectionPaths();
            // A null or empty selection is skipped, so deleteNodes is only called with at least
            // one path.
            if (selectedPaths != null && selectedPaths.length != 0) {
                windowManager.deleteNodes(selectedPaths, true);
            }
        }
    }
}
