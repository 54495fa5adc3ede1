/*
 * Whenever an action fires, stores the index that IntInputDialog reads from the input field, with
 * maxIndex passed along, into a caller-held array.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import solsavo.tool.SolsaVoDialog;

class IndexDialogListener implements ActionListener {
  /**
   * A one-element array, so the creator can read the latest result; each action overwrites it.
   */
  final int[] indexHolder;
  final SolsaVoDialog dialog;
  final NamedTextField inputField;
  final int maxIndex;

  IndexDialogListener(int[] indexHolder, SolsaVoDialog dialog, NamedTextField inputField, int maxIndex) {
    this.indexHolder = indexHolder;
    this.dialog = dialog;
    this.inputField = inputField;
    this.maxIndex = maxIndex;
  }

  public void actionPerformed(ActionEvent event) {
    indexHolder[0] = IntInputDialog.handleInputAction(event, dialog, inputField, maxIndex);
  }
}
