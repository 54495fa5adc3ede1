/*
 * Handles the save command of the owner's save dialog. It checks the chosen file and writes the
 * owner's collected values as text in the default charset. On success it hides the dialog and
 * announces the new file.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SaveActionListener2 implements ActionListener
{
  final EnvironmentEditDialog owner;
  private static String saveCommand = xorDecode(toXorChars(""));
  
  SaveActionListener2(EnvironmentEditDialog owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    
    // Any other action command is ignored.
    if (command.equals(saveCommand))
    {
      File file = EnvironmentEditDialog.getSaveDialog(this.owner).getSelectedFile();
      
      // Stops quietly when no file is chosen or the validator rejects it, leaving the dialog open.
      if (file == null)
      {
        return;
      }
      
      if (!FileValidator.checkFile(EnvironmentEditDialog.getSaveDialog(this.owner), file))
      {
        return;
      }
        
      // The busy cursor is shown only while the text is collected and written.
      BusyCursor.start();

      String text = this.owner.collectValues().toString();
      if (FileUtil.saveStringWithDialog(file, CharsetUtil.getDefaultCharset(), false, text, true, true, EnvironmentEditDialog.getSaveDialog(this.owner)))
      {
        // The dialog is hidden and the file announced only after a successful write; on failure
        // the dialog stays open for another attempt.
        EnvironmentEditDialog.getSaveDialog(this.owner).setWindowVisible(false);
        FileRemover.fireFileAdded(file);
      }

      BusyCursor.stop();
    }
  }
  
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    
    if (chars.length == 1)
      chars[0] ^= 53;
    
    return chars;
  }

  private static String xorDecode(char[] chars)
  {
    int len = chars.length;
    
    for (int i = 0; i < len; ++i)
    {
      int key;
      
      switch(i % 5)
      {
      case 0:
        key = 55;
        break;
      case 1:
        key = 38;
        break;
      case 2:
        key = 23;
        break;
      case 3:
        key = 93;
        break;
      default:
        key = 53;
      }
      
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String(chars).intern();
  }
}
