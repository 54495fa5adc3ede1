/*
 * Runs a file search when the matching action command arrives. It takes the chooser's selected
 * files, has collectFiles gather them under the recurse flag, and passes the list to runSearch
 * with the stop-on-error flag. The collection and the search run synchronously inside a
 * busy-cursor bracket.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JCheckBox;

class ProcessFilesListener implements ActionListener {
   final JCheckBox recurseCb;
   final JCheckBox stopOnErrorCb;
   final FileSearchChooser owner;
   private static String actionCommand = xorDecode(xorChars(""));

   ProcessFilesListener(FileSearchChooser owner, JCheckBox recurseCb, JCheckBox stopOnErrorCb) {
      this.owner = owner;
      this.recurseCb = recurseCb;
      this.stopOnErrorCb = stopOnErrorCb;
   }

   public void actionPerformed(ActionEvent event) {
      // Any other command from the same source is ignored; the comparison uses the string decoded
      // when the class loads.
      if (event.getActionCommand().equals(actionCommand)) {
         BusyCursor.start();
         File[] selectedFiles = this.owner.getSelectedFiles();
         // A fresh list that collectFiles fills, so no files carry over from earlier runs.
         ArrayList files = new ArrayList();
         this.owner.collectFiles(files, selectedFiles, this.recurseCb.isSelected());
         this.owner.runSearch(files, this.stopOnErrorCb.isSelected());
         BusyCursor.stop();
      }
   }

   private static char[] xorChars(String input) {
      char[] chars = input.toCharArray();
      // A one-character input is XORed with 125 before the five-key pass in xorDecode.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 125);
      }

      return chars;
   }

   // Decodes a string with a repeating five-key XOR.
   private static String xorDecode(char[] chars) {
      int len = chars.length;

      for(int i = 0; len > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 119;
            break;
         case 1:
            key = 64;
            break;
         case 2:
            key = 60;
            break;
         case 3:
            key = 96;
            break;
         default:
            key = 125;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
