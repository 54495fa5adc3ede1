/*
 * Handles an import dialog's buttons: for the button whose command matches a fixed string, it maps
 * the selected list name to a TransferMode and pastes the held content into the action panel;
 * after a paste, or for any other command, the dialog is hidden.
 */
package unnamed;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

import solsavo.tool.SolsaVoDialog;

class ReplaceSelectionListener implements ActionListener {
  ReplaceSelectionListener(ActionPanel2 actionPanel1, JList itemsList2, Transferable content, boolean importingActions, SolsaVoDialog dialog) {
    this.actionPanel = actionPanel1;
    this.importingList = itemsList2;
    this.importedContent = content;
    this.replace = importingActions;
    this.importDialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(ReplaceSelectionListener.actionCommand)) {
      String name = (String) importingList.getSelectedValue();
      // Returning here skips the setVisible(false) below, so with nothing selected the dialog
      // stays open.
      if (name==null) {
        return;
      }

      // The selected value is cast to String, so the list's entries have to be strings.
      TransferMode importMode = (TransferMode) EnumUtil.findByLabel(TransferMode.class, name, TransferMode.ANY);

      // The replace flag captured at construction is passed straight through with the chosen mode.
      ActionPanel2.pasteTransfer(actionPanel, importedContent, importMode, replace);
    }

    importDialog.setVisible(false);
  }

  final ActionPanel2 actionPanel;
  final JList importingList;
  final Transferable importedContent;
  final boolean replace;
  final SolsaVoDialog importDialog;
  /**
   * The expected command is built once, at class load, by XORing each char with a key chosen by
   * its index modulo 5; decodeChars adds one extra XOR first for a single-char input.
   */
  private static String actionCommand = decodeString(decodeChars(""));

  private static char[] decodeChars(String raw) {
    char[] res = raw.toCharArray();
    if (res.length== 1) {
      res[0] ^= 88;
    }

    return res;
  }

  private static String decodeString(char[] chars) {
    int len = chars.length;
    char[] res = chars;
    for (int i=0; (len = len)>i; i++) {
      char tmp = res[i];
      switch (i%5) {
        case 0 :
          tmp ^= 26;
          break;
        case 1 :
          tmp ^= 88;
          break;
        case 2 :
          tmp ^= 96;
          break;
        case 3 :
          tmp ^= 98;
          break;
        default :
          tmp ^= 88;
      }

      res[i] = tmp;
    }

    return new String(res).intern();
  }

}
