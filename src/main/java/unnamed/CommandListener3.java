/*
 * Forwards each action event to the ActionController as its command string plus a selection flag,
 * with null as the third argument.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class CommandListener3 implements ActionListener {
    CommandListener3(ActionController actioncontroller) {
        super();
        outer = actioncontroller;
    }

    public void actionPerformed(ActionEvent actionevent) {
        String s = actionevent.getActionCommand();
        // Sources that are not buttons always report false.
        boolean flag = false;
        if (actionevent.getSource() instanceof AbstractButton)
            flag = ((AbstractButton) actionevent.getSource())
                .isSelected();
        outer.handleCommand(s, flag, null);
    }

    final ActionController outer;
}
