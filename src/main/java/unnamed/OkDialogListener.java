/*
 * Listener for a dialog's buttons: it records acceptance in a shared one-element boolean array and
 * then hides the dialog. Only an action whose command equals the stored command string sets the
 * flag to true. Any other command hides the dialog and leaves the flag unchanged, so the creator
 * must set it to false before showing the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class OkDialogListener
    implements ActionListener {
  /**
   * A one-element array lets the creator read the outcome after the dialog is hidden.
   */
  final boolean[] okResult;
  final JDialog dialog;
  /**
   * Decoded once at class load and compared against each event's action command.
   */
  private static String okCommand = xorDecode(toXorChars(""));

  OkDialogListener(boolean[] boolArray, JDialog jDialog) {
    okResult = boolArray;
    dialog = jDialog;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    if (okCommand.equals(actionEvent.getActionCommand())) {
      okResult[0] = true;
    }
    // The dialog is hidden for every command, whether or not it was accepted.
    dialog.setVisible(false);
  }

  private static String xorDecode(char[] array) {
    int index = 0;
    int limit = array.length;
    while (index < limit) {
      int param5;
      switch (index % 5) {
        case 0:
          param5 = 4;
          break;
        case 1:
          param5 = 34;
          break;
        case 2:
          param5 = 95;
          break;
        case 3:
          param5 = 68;
          break;
        default:
          param5 = 59;
      }
      array[index] = (char) (array[index] ^ param5);
      ++index;
    }
    return new String(array).intern();
  }

  private static char[] toXorChars(String in) {
    char[] chunk = in.toCharArray();
    if (chunk.length == 1) {
      chunk[0] = (char) ( (int) chunk[0] ^ 0x3b);
    }
    return chunk;
  }
}
