/*
 * Handles one action command from a DocumentWindow's save chooser, matched against a lookup
 * string. It takes the selected file, runs a series of checks and confirmations, writes the text
 * from buildSettingsXml, and then records the window as saved to that file. Any step can abandon
 * the save by returning early. Only a successful write hides the chooser, updates the window's
 * file and modified flag, and announces the file through FileRemover.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooseListener implements ActionListener {

   final DocumentWindow window;
   /**
    * Message fragments and the command string, built once at class load.
    */
   private static String[] lookupStrings = 
   {
      xorDecode(toCharArrayXor("")), 
      xorDecode(toCharArrayXor("")), 
      xorDecode(toCharArrayXor("")), 
      xorDecode(toCharArrayXor("")), 
      xorDecode(toCharArrayXor("")) 
   };


//==============================================================================

   FileChooseListener(DocumentWindow window) {
      this.window = window;
   }


//==============================================================================

   public void actionPerformed(ActionEvent e) {
      // Any other action command is ignored.
      if (e.getActionCommand().equals(lookupStrings[1])) {
         File selectedFile = window.saveChooser.getSelectedFile();
         if (selectedFile == null) {
            return;
         }
      
         // The lookup uses the canonical file. Another window already holding the file blocks the
         // save, while the same window may save over it again.
         DocumentWindow savedDoc = (DocumentWindow) DocumentWindow.openDocuments.get(FileUtil.canonicalFileOf(selectedFile));
         if ((savedDoc != null) && (savedDoc != window)) {
            Dialogs.showErrorMessage(window.saveChooser, lookupStrings[3] + selectedFile.getAbsolutePath() + lookupStrings[2] + lookupStrings[4]);
            return;
         }
      
         if (!FileValidator.checkFile(window.saveChooser, selectedFile)) {
            return;
         }
      
         if (!window.confirmFileChange(selectedFile, window.saveChooser)) {
            return;
         }
      
         // Overwriting a file that already exists needs one more confirmation.
         if (selectedFile.exists() && !Dialogs.confirmFileAction(window.saveChooser, selectedFile)) {
            return;
         }
      
         String newText = window.buildSettingsXml(window.saveChooser);
         // A null text aborts the save before anything is written.
         if (newText == null) {
            return;
         }
      
         // writeFile reports success as null and failure as a message string.
         String errMsg = FileUtil.writeFile(selectedFile, CharsetUtil.getPreferredCharset(), false, newText);
         if (errMsg == null) {
            // The chooser closes only after a successful write, so after an error the user can
            // pick again.
            window.saveChooser.setWindowVisible(false);
            window.setDocumentFile(selectedFile);
            window.setModified(false);
            FileRemover.fireFileAdded(selectedFile);
         } else {
            Dialogs.showErrorMessage(window.saveChooser, lookupStrings[0] + errMsg);
         }
      }
   }


   /**
    * A one-character input has its char XORed with a fixed mask; input of any other length is
    * returned unchanged.
    */
   private static char[] toCharArrayXor(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length == 1) chars[0] ^= 0x49;
      return chars;
   }

   /**
    * XORs each char with a key picked by index modulo 5 and returns the interned string.
    */
   private static String xorDecode(char[] chars)
   {
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
         case 0:  key = 87; break;
         case 1:  key = 105; break;
         case 2:  key = 114; break;
         case 3:  key = 72; break;
         default: key = 73;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }

}
