/*
 * Runs extraction of the selected archive entries on the viewer when an action event arrives,
 * either carrying the stored command string or coming from an approved file chooser dialog. The
 * command string is built once, at class load, by the two private helpers.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener4 implements ActionListener {
   final ArchiveViewer bve;
   ActionCommandListener4(final ArchiveViewer bve) {
      this.bve = bve;
   }
   public void actionPerformed(final ActionEvent ae) {
      // The || short-circuits, so the source is cast to FileChooserDialog and asked for approval
      // only when the command does not match.
      if (ae.getActionCommand().equals(actionCommand) || ((FileChooserDialog) ae.getSource()).isApproved()) {
         bve.extractSelected();
      } // end if
   }
   private static String actionCommand = xorDecode(toXorChars(""));

   private static char[] toXorChars(final String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 8;
      return chars;
   }
   
   /**
    * Each char is XORed with a key chosen by its index mod 5. The result is interned, so equal
    * strings share one instance.
    */
   private static String xorDecode(final char[] chars) {
      for (int i = 0, len = chars.length; i < len; i++) {
         final int xorValue;
         switch (i % 5) {
            case 0 : xorValue = 53; break;
            case 1 : xorValue = 48; break;
            case 2 : xorValue = 124; break;
            case 3 : xorValue = 109; break;
            default : xorValue = 8; break; 
         }
         chars[i] = (char)(chars[i] ^ xorValue);
      }
      return new String(chars).intern();
   }
}
