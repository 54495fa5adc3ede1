package unnamed;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * <code>ActionListener</code> for menu items of an
 * {@linkplain ObjectPopupMenu object popup menu}, also inside its submenus.
 */
class PopupMenuActionListener implements ActionListener {
    
    public void actionPerformed(ActionEvent event) {
        
        Object source = event.getSource();
        if (!(source instanceof JMenuItem)) {
            return;
        }
        
        Container parent = ((JMenuItem)source).getParent();
        if (!(parent instanceof JPopupMenu)) {
            return;
        }
        
        // Walk up through nested popup menus to the object popup menu.
        JPopupMenu menu = (JPopupMenu)parent;
        while (!(menu instanceof ObjectPopupMenu)) {
            Container menu2 = menu.getInvoker().getParent();
            if (!(menu2 instanceof JPopupMenu)) {
                menu = null;
                break;
            }
            menu = (JPopupMenu)menu2;
        }
        if (menu == null) {
            return;
        }
        
        PopupItem popupItem = (PopupItem)((ObjectPopupMenu)menu).getValue();
        ValueMenuBuilder.handleAction(event, popupItem);
    }
}
