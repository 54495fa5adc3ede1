package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Follows the find panel's format choice: the default button is only for plain text. */
class FormatListener implements ActionListener {
    final ExportOptionsPanel panel;

    FormatListener(ExportOptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Runs on every change of the format choice.
        panel.updateDefaultButton();
    }
}
