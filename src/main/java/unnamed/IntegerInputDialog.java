/*
 * Asks the user for a non-negative integer in a small dialog and returns it from the static show
 * method, with -1 as the result when no number was accepted. show builds the dialog under the
 * parent's window, and initUi lays out one labelled text field and a two-button panel.
 * handleAction checks the typed text and either reports an error and keeps the dialog open, or
 * disposes it so show can return.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public final class IntegerInputDialog extends SolsaVoDialog {

   private IntegerInputDialog(JFrame owner) {

      super(owner, true);
      initUi();
   }

   private IntegerInputDialog(JDialog owner) {

      super(owner, true);
      initUi();
   }

   /**
    * show reads result right after setVisible(true) returns, so it only gets the entered value
    * when that call blocks until dispose, as it does for a modal Swing dialog.
    */
   public static int show(Component parentComponent) {

      IntegerInputDialog dialog;
      Window parentWindow = AwtSwingUtils.getAncestorWindowOrDefault(parentComponent);
      if (parentWindow instanceof JFrame) {
         dialog = new IntegerInputDialog((JFrame)parentWindow);
      } else if (parentWindow instanceof JDialog) {
         dialog = new IntegerInputDialog((JDialog)parentWindow);
      } else {
         // The null is cast to JFrame so the JFrame constructor overload is chosen when no frame
         // or dialog ancestor exists.
         dialog = new IntegerInputDialog((JFrame)null);
      }
      dialog.setLocationRelativeTo(parentComponent);
      dialog.setVisible(true);
      return dialog.result;
   }

   private void initUi() {

      setTitle(strings[5]);
      // Closing the window with its close button disposes it without touching result, so show
      // returns whatever result holds at that moment.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      GBLPanel panel = new GBLPanel();
      getContentPane().add(panel);
      String label = strings[5];
      panel.addLabel(label, 34305);
      input = new NamedTextField(label);
      panel.add(input, 3);
      panel.addSpacer(97);
      panel.addButtonPanel(strings[6], strings[4], 515, new ActionForwarder2(this));
      panel.finish();
      pack();
      input.requestFocusInWindow();
   }

   void handleAction(ActionEvent event) {

      String command = event.getActionCommand();
      // Text such as "42" sets result to 42 and closes; "4x" throws NumberFormatException, shows
      // an error naming the text, and returns with the dialog still open.
      if (command.equals(strings[4])) {
         String text = input.getText();
         try {
            result = Integer.parseInt(text);
         } catch (NumberFormatException e) {
            Dialogs.showErrorMessage(this, strings[1] + text + strings[3]);
            return;
         }
         // Rejects values like "-3" after parsing, so a negative number never closes the dialog
         // through this branch.
         if (result < 0) {
            Dialogs.showErrorMessage(this, strings[0]);
            return;
         }
         dispose();
      } else if (command.equals(strings[2])) {
         // Resetting to -1 here makes this command report "no value" even if an earlier parse had
         // stored a number.
         result = -1;
         dispose();
      }
   }

   private static char[] decodeChars(String encoded) {

      char[] chars = encoded.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x28;
      }
      return chars;
   }

   private static String decodeString(char[] chars) {

      for (int i = 0, j = chars.length; i < j; i++) {
         switch (i % 5) {
            case 0:
               chars[i] ^= 0x2b;
               break;
            case 1:
               chars[i] ^= 0x73;
               break;
            case 2:
               chars[i] ^= 0x13;
               break;
            case 3:
               chars[i] ^= 0x5d;
               break;
            default:
               chars[i] ^= 0x28;
               break;
         }
      }
      return new String(chars).intern();
   }

   private JTextField input;
   /**
    * Starts at -1 so a dialog closed without a successful entry reports -1.
    */
   private int result = -1;
   private static String strings[] = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
   };

}
