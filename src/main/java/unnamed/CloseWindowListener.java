package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter {

    final ClosableDialog outer;

    CloseWindowListener(ClosableDialog dialog) {
        super();
        outer = dialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        outer.dispose();
    }
}
