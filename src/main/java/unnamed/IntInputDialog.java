/*
 * Asks for a whole number from 0 to max in a dialog and returns it, or -1. selectIndex builds the
 * dialog, hands IndexDialogListener a one-element result array, and reads that array after
 * setVisible(true) returns. handleInputAction checks the typed text and disposes the dialog only
 * for an accepted number or the cancel command.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public final class IntInputDialog {

  private IntInputDialog() {} 

  public static int selectIndex(Component component, int max) {
    final SolsaVoDialog dialog 
      = SolsaVoDialog.createDialog(AwtSwingUtils.getAncestorWindowOrDefault(component), 
                                  true);
    dialog.setTitle(strings[8]);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    GBLPanel panel = new GBLPanel();
    dialog.getContentPane().add(panel);
    // The label is strings[7] followed by max; with max 9 the label ends in "9".
    String label = strings[7] + max + "";
    panel.addLabel(label, 34305);
    final NamedTextField field = new NamedTextField(label);
    panel.add(field, 3);
    
    // The array lets the listener write a chosen number that this method reads afterwards; it
    // stays -1 if nothing is stored.
    final int[] result = {-1};
    ActionListener listener = new IndexDialogListener(result, dialog, field, max);
    panel.addButtonPanel(strings[6], strings[4],
                         515, listener);
    panel.finish();
    dialog.pack();
    dialog.setLocationRelativeTo(component);
    dialog.setVisible(true);
    return result[0];
  }

  /**
   * Returns the accepted number, or -1 on any error, on cancel or on any other command. For the
   * confirm command, text that is not a number, negative or above max shows an error and keeps the
   * dialog open; with max 5, "7" is rejected and "5" is returned.
   */
  static int handleInputAction(ActionEvent event,
                                      SolsaVoDialog dialog,
                                      NamedTextField field,
                                      int max) {
    String actionCommand = event.getActionCommand();
    if (actionCommand.equals(strings[4])) {
      String text = field.getText();
      int fallback = -1;
      int parsed = -1;
      try {
        // parseInt rejects blank text, spaces and values beyond int range, and these show the raw
        // text in the error. It accepts a leading sign, so "-3" reaches the negative check
        // instead.
        parsed = Integer.parseInt(text);
      } catch (NumberFormatException e) {
        Dialogs.showErrorMessage(dialog, strings[2] + text + strings[0]);
        return fallback;
      }
      if (parsed < 0) {
        Dialogs.showErrorMessage(dialog, strings[5]);
        return fallback;
      } 
      if (parsed > max) {
        Dialogs.showErrorMessage(dialog, strings[3]);
        return fallback;
      }
      dialog.dispose();
      return parsed;
    } 
    // The cancel command disposes the dialog and returns -1; any other command leaves it open.
    if (actionCommand.equals(strings[1])) {
      dialog.dispose();
      return -1;
    } 
    return -1;
  }


  /**
   * Single-character input is XORed with 0x1f first; decode then XORs each char in place with a
   * mask chosen by index modulo 5 and interns the result.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x1f;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    int length = chars.length;
    char[] result = chars;
    for (int index = 0; length > index; index++) {
      char[] target = result;
      int targetIndex = index;
      char ch = target[targetIndex];
      int mask;
      switch (index % 5) {
      case 0:
        mask = 44;
        break;
      case 1:
        mask = 127;
        break;
      case 2:
        mask = 116;
        break;
      case 3:
        mask = 121;
        break;
      default:
        mask = 31;
        break;
      }
      target[targetIndex] = (char) (ch ^ mask);
    }
    return new String(result).intern();
  }
  
  /**
   * The nine entries are decoded at class load and serve as labels, command names and messages by
   * index.
   */
  private static String[] strings = {decode(toChars("")),
                                     decode(toChars("")),
                                     decode(toChars("")),
                                     decode(toChars("")), 
                                     decode(toChars("")),
                                     decode(toChars("")),
                                     decode(toChars("")),
                                     decode(toChars("")), 
                                     decode(toChars(""))};
}
