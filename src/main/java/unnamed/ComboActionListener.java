package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Keeps the layout chosen in the options dialog of a class diagram window. */
class ComboActionListener implements ActionListener {
    final Comparators owner;

    ComboActionListener(Comparators owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        int index = owner.layoutChooser.getSelectedIndex();
        // getSelectedIndex gives -1 when nothing is selected; the stored index is then kept.
        if (index >= 0) {
            owner.currentZoomIndex = index;
        }
    }
}
