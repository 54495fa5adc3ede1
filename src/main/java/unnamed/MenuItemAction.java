package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Chooses a menu item when its accelerator is typed in the window. */
class MenuItemAction extends AbstractAction {
    final JMenuItem item;

    MenuItemAction(JMenuItem item) {
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        if (item.isEnabled() && item.isVisible()) {
            item.doClick(0);
        }
    }
}
