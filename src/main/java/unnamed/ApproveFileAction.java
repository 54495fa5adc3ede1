/*
 * Responds to an action event from the window's open chooser. When the command matches a fixed
 * string built at class load, it takes the chosen file and asks the window to load it, then hides
 * the chooser only if loading succeeded.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ApproveFileAction implements ActionListener {
   final DocumentWindow window;
   /**
    * Built once when the class loads, by passing a literal through decodeChars and then
    * decodeString.
    */
   private static String expectedCommand = decodeString(decodeChars(""));

   ApproveFileAction(DocumentWindow documentWindow) {
      window = documentWindow;
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equals(expectedCommand)) {
         File selectedFile = window.openChooser.getSelectedFile();
         // With no file selected the handler returns and leaves the chooser as it is.
         if (selectedFile == null) {
            return;
         }

         // If loadFile returns false, the chooser stays visible so another file can be picked.
         if (window.loadFile(selectedFile, window.openChooser)) {
            window.openChooser.setWindowVisible(false);
         }
      }

   }

   private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 52;
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] result = chars;

      for (int index = 0; length > index; ++index) {
         result[index] = (char)(result[index] ^ (index % 5 == 0 ? 53 : (index % 5 == 1 ? 127 : (index % 5 == 2 ? 107 : (index % 5 == 3 ? 20 : 52)))));
      }

      return (new String(result)).intern();
   }
}
