/*
 * Disposes the owning label list dialog when its window is being closed, instead of leaving it
 * open.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter {

    final LabelListDialog outer;

    CloseWindowListener(LabelListDialog dialog) {
        super();
        outer = dialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        outer.dispose();
    }
}
