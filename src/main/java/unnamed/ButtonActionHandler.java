package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the tool bar of a class diagram window. The buttons carry the
 * commands of the window's menu items, so they run as the menus do.
 */
class ButtonActionHandler implements ActionListener {
    final Comparators owner;

    ButtonActionHandler(Comparators owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Passed on unchanged, so the owner handles it as the menu item with the same command.
        owner.actionPerformed(e);
    }
}
