package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Relays action events to the error navigator
class ActionForwarder2 implements ActionListener {
    final IntegerInputDialog ee;
    ActionForwarder2(IntegerInputDialog ee) {
        this.ee = ee;
    }
    public void actionPerformed(final ActionEvent e) {
        ee.handleAction(e);
    }
}
