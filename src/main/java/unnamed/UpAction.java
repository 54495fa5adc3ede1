/*
 * Action that moves the comparators up, except that when OsDetector reports a Mac it ignores
 * events within 300 ms of the previous one.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UpAction extends AbstractAction {
    final Comparators comparators;

    UpAction(Comparators comparators) {
        this.comparators = comparators;
    }

    public void actionPerformed(ActionEvent event) {
        if (System.currentTimeMillis() - Comparators.lastModifiedStamp > 300L || !OsDetector.isMac()) {
            this.comparators.handleEvent(Direction.UP);
        }
        // The shared static stamp is updated even for ignored events, so a steady stream of rapid
        // repeats stays suppressed.
        Comparators.lastModifiedStamp = System.currentTimeMillis();
    }
}
