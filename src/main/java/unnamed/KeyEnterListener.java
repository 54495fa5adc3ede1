/*
 * On an Enter key press, opens every path selected in the owner's tree, one at a time, through
 * WindowManager.openTreeNode; nothing happens when no path is selected.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

class KeyEnterListener extends KeyAdapter {

    KeyEnterListener(WindowManager manager)
    {
        super();
        owner = manager;
    }

    @Override
    public void keyPressed(KeyEvent event)
    {
        // Key code 10 is KeyEvent.VK_ENTER.
        if(event.getKeyCode() == 10)
        {
            TreePath selectionPaths[] = owner.tree.getSelectionPaths();
            if(selectionPaths == null)
                return;
            for(int i = 0; i < selectionPaths.length; i++)
                WindowManager.openTreeNode(owner, selectionPaths[i]);

        }
    }

    final WindowManager owner;
}
