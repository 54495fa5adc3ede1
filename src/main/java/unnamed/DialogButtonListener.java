/*
 * Handles a click on a dialog button by finding the button's index in the button panel, storing
 * that index and the button text on the dialog, and hiding the dialog. If the dialog has a
 * validator and the text matches one decoded label, the input is checked first. A non-null error
 * is shown as a notice and leaves the dialog open.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class DialogButtonListener implements ActionListener {
   final Dialogs dialogs;
   /**
    * Decoded once at class load; it is compared with equals against the clicked button's text.
    */
   private static String validatedButtonText = decrypt(toXorChars(""));

   DialogButtonListener(Dialogs dialogs) {
      this.dialogs = dialogs;
   }

   public void actionPerformed(ActionEvent event) {
      JButton source = (JButton)event.getSource();

      // The match is by identity, so selectedOption is the component index and counts any
      // non-button components placed before the button.
      for(int index = 0; index < this.dialogs.buttonPanel.getComponentCount(); ++index) {
         if (this.dialogs.buttonPanel.getComponent(index) == source) {
            this.dialogs.selectedOption = index;
            this.dialogs.selectedName = source.getText();
            if (this.dialogs.validator != null && this.dialogs.selectedName.equals(validatedButtonText)) {
               String input = this.dialogs.getInputText();
               String error = this.dialogs.validator.convert(input);
               // A null result from convert accepts the input; any other string becomes the notice
               // text and the dialog stays visible.
               if (error != null) {
                  Dialogs.showNotice(this.dialogs, error);
                  return;
               }
            }

            this.dialogs.setVisible(false);
            return;
         }
      }

   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 22);
      }

      return chars;
   }

   // XOR-decodes an obfuscated string literal.
   private static String decrypt(char[] input) {
      char[] chars;
      // Overwrites the caller's array in place, XORing char i with the key of enum constant i % 5.
      // The keys repeat every five chars, so index 7 uses KEY_2. The result is interned.
      int length = (chars = input).length;

      for(int i = 0; i < length; ++i) {
         chars[i] = (char)(chars[i] ^ DialogButtonListener.EncryptionConstant.values()[i % 5].key);
      }

      return (new String(chars)).intern();
   }

   private static enum EncryptionConstant {
      KEY_0(3),
      KEY_1(66),
      KEY_2(12),
      KEY_3(65),
      KEY_4(22);

      final int key;

      private EncryptionConstant(int key) {
         this.key = key;
      }
   }
}
