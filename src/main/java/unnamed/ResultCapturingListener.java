/*
 * Stores the result of a dialog action in slot 0 of a one-element array supplied by the creator,
 * so code outside the listener can read it; NameDialogs.handleDialogAction does the work.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

class ResultCapturingListener implements ActionListener {
    final String[] result;
    final SolsaVoDialog dialog;
    final DataSource dataSource;
    final JTextField inputField;

    ResultCapturingListener(String[] result, SolsaVoDialog dialog, DataSource dataSource, JTextField inputField) {
        this.result = result;
        this.dialog = dialog;
        this.dataSource = dataSource;
        this.inputField = inputField;
    }

    public void actionPerformed(ActionEvent event) {
        // Each action overwrites the slot, so only the last event's result remains.
        this.result[0] = NameDialogs.handleDialogAction(event, this.dialog, this.dataSource, this.inputField);
    }
}
