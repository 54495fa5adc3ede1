package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

class MenuItemAction extends AbstractAction {
    final JMenuItem item;
    final String cmd;
    final ActionListener[] listeners;
    final BaseWindow owner;

    MenuItemAction(BaseWindow owner, JMenuItem item, String cmd, ActionListener[] listeners) {
       this.owner = owner;
       this.item = item;
       this.cmd = cmd;
       this.listeners = listeners;
    }

    public void actionPerformed(ActionEvent event) {
       if (this.item.isEnabled()) {
          if (this.item instanceof JCheckBoxMenuItem) {
             this.item.setSelected(!this.item.isSelected());
          }

          ActionEvent itemEvent = new ActionEvent(this.item, event.getID(), this.cmd);
          ActionListener[] targets = this.listeners;
          int count = targets.length;

          for(int i = 0; i < count; ++i) {
             ActionListener listener = targets[i];
             listener.actionPerformed(itemEvent);
          }

       }
    }
 }
