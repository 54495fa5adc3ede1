/*
 * Routes action events from a button panel by comparing the event's command with entries of a
 * static command table, checked one after another. A match calls a copy, paste, find, print,
 * select-all, wrap, clear, stop, save or cut action on the panel, its text area or a shared
 * singleton. Anything unmatched goes to WindowManager.handleAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandActionListener implements ActionListener {
   /**
    * Built once when the class loads, each entry passing through toChars and then decrypt;
    * dispatch depends on index positions, so the entries must not be reordered.
    */
   private static String[] commands = {decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
         decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
         decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
         decrypt(toChars("")), decrypt(toChars(""))};
   final ButtonPanel panel;

   CommandActionListener(final ButtonPanel panel) {
      super();
      this.panel = panel;
   }

   public void actionPerformed(final ActionEvent event) {
      // The event must carry a non-null command, or equals throws; the first matching entry wins.
      String command = event.getActionCommand();
      if (command.equals(commands[8])) {
         this.panel.copy();
      } else if (command.equals(commands[4])) {
         this.panel.paste();
      } else if (command.equals(commands[5])) {
         this.panel.textArea.showFind(false, false);
      } else if (command.equals(commands[0])) {
         this.panel.textArea.printContents(false);
      } else if (command.equals(commands[3])) {
         this.panel.textArea.selectAllText();
      } else if (command.equals(commands[10])) {
         this.panel.textArea.setWrapping(false);
      } else if (command.equals(commands[6])) {
         this.panel.textArea.setWrapping(true);
      } else if (command.equals(commands[1])) {
         this.panel.clear();
      } else if (command.equals(commands[2]) && this.panel.enabled) {
         ConfirmDialogs.getRunner().stopAndGetOutput(false);
      } else if (command.equals(commands[7])) {
         WindowManager.getInstance().showSaveDialog();
      } else if (command.equals(commands[9])) {
         this.panel.cut();
      } else {
         WindowManager.getInstance().handleAction(event);
      }

   }

   /**
    * Changes only a one-character input, XORing it with 0x5d; any other input comes back unchanged
    * as its char array, which decrypt then edits in place.
    */
   private static char[] toChars(final String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x5d;
      }
      return chars;
   }

   // Decodes an obfuscated command string with a repeating five-value XOR key.
   private static String decrypt(final char[] chars) {
      int length = chars.length;
      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 58;
            break;
         case 1:
            key = 86;
            break;
         case 2:
            key = 95;
            break;
         case 3:
            key = 107;
            break;
         default:
            key = 93;
            break;
         }
         // Example: one char c becomes c ^ 0x5d ^ 58, since position 0 uses key 58; position 7
         // uses 7 % 5 = 2, so key 95.
         chars[i] = (char)(chars[i] ^ key);
      }
      // intern returns the pooled instance, but actionPerformed still compares with equals.
      return new String(chars).intern();
   }
}
