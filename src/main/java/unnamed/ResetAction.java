package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that resets the direction to {@code Direction.ZERO}.
 */
class ResetAction extends AbstractAction {
    final Comparators comparators;
    ResetAction(Comparators comparators) {
        this.comparators = comparators;
    }
    public void actionPerformed(ActionEvent e) {
        comparators.handleEvent(Direction.ZERO);
    }
}
