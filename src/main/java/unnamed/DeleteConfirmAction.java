package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DeleteConfirmAction implements ActionListener {
   /**
    * A one-element array lets the listener hand its result back to the code that owns the array.
    */
   final boolean[] doDelete;
   final JDialog dialog;
   private static String confirmCommand = decodeString(decodeChars(""));

   DeleteConfirmAction(boolean[] deleteFlag, JDialog confirmDialog) {
      doDelete = deleteFlag;
      dialog = confirmDialog;
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equals(confirmCommand)) {
         doDelete[0] = true;
      }

      // Runs whatever the command is, so any button closes the dialog.
      dialog.setVisible(false);
   }

   private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 18;
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] result = chars;

      for (int index = 0; length > index; ++index) {
         result[index] = (char)(result[index] ^ (index % 5 == 0 ? 12 : (index % 5 == 1 ? 19 : (index % 5 == 2 ? 75 : (index % 5 == 3 ? 32 : 18)))));
      }

      return (new String(result)).intern();
   }
}
