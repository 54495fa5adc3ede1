/*
 * When an option is removed, schedules a DisposeDialogTask on the Swing event thread and hands it
 * this listener, whose dialog field the task can read.
 */
package unnamed;

import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

class CloseDialogListener extends ListenerAdapter {
    final SolsaVoDialog dialog;

    CloseDialogListener(SolsaVoDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onRemoved(LabeledOption evt) {
        SwingUtilities.invokeLater(new DisposeDialogTask(this));
    }
}
