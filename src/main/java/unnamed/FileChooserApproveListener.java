/*
 * Handles file chooser actions. Work starts when the action command matches the stored command or
 * the chooser reports approval. The selected file is then passed through
 * FileHeaderReader.resolveShortcut and opened by the window manager, with the chooser's dialog as
 * parent. The chooser window is hidden only when opening succeeds.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserApproveListener implements ActionListener {
   
   final WindowManager windowManager;
   /**
    * Compared in actionPerformed; any other command is ignored unless the chooser is approved.
    */
   private static String command = decode(prepare(""));
   
   FileChooserApproveListener(final WindowManager manager) {
      windowManager = manager;
   }
   
   public void actionPerformed(final ActionEvent actionEvent) {
      if (actionEvent.getActionCommand().equals(FileChooserApproveListener.command) || windowManager.fileChooser.isApproved()) {
         final File selectedFile = windowManager.fileChooser.getSelectedFile();
         // With no selection there is nothing to open, and the chooser is left as it is.
         if (selectedFile == null) {
            return;
         }
         final File file = FileHeaderReader.resolveShortcut(selectedFile);
         // If openFile returns false, the chooser stays visible.
         if (windowManager.openFile(file, windowManager.fileChooser.getDialog(), true, true, true, true, true)) {
            windowManager.fileChooser.setWindowVisible(false);
         }
      }
   }
   
   /**
    * A one-character input has its single character XORed with a fixed value before decode runs;
    * longer inputs pass through unchanged.
    */
   private static char[] prepare(final String str) {
      final char[] charArray = str.toCharArray();
      if (charArray.length == 1) {
         final char[] array = charArray;
         final int n = 0;
         array[n] ^= '\u0057';
      }
      return charArray;
   }
   
   // XORs each character with a key cycling over five values
   private static String decode(final char[] array) {
      for (int length = array.length, i = 0; i < length; ++i) {
         final int key;
         switch (i % 5) {
            case 0:
               key = 38;
               break;
            case 1:
               key = 15;
               break;
            case 2:
               key = 90;
               break;
            case 3:
               key = 122;
               break;
            default:
               key = 87;
               break;
         }
         array[i] ^= key;
      }
      return new String(array).intern();
   }
}
