/*
 * Handles actions from a file chooser dialog. On approval it stores the chosen file in slot 0 of
 * an array supplied by the caller and hides the dialog. The command string it compares against is
 * XOR-decoded once, when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SaveApproveListener implements ActionListener{
  final File[] result;
  final FileChooserDialog chooser;
  
  SaveApproveListener(final File[] result, FileChooserDialog chooser){
    this.result = result;
    this.chooser = chooser;
  }
  
  public void actionPerformed(ActionEvent event){
    if (event.getActionCommand().equals(actionCommand) || chooser.isApproved()){
      result[0] = chooser.getSelectedFile();
      chooser.getDialog().setVisible(false);
    }
  }

  /**
   * Must stay declared above actionCommand, because static fields initialize in textual order and
   * xorDecode reads this table.
   */
  private static char[] charKeys = {38, 22, 104, 40, 35};
  
  private static char[] toXorChars(String key){
    char[] chars = key.toCharArray();
    if (chars.length == 1){
      chars[0] = (char)(chars[0] ^ 0x23);
    }
    return chars;
  }
  
  private static String xorDecode(char[] chars){
    for (int index = 0, length = chars.length; index < length; index++){
      chars[index] = (char)(chars[index] ^ charKeys[index % 5]);
    }
    return new String(chars).intern();
  }

  private static String actionCommand = xorDecode(toXorChars(""));  
}
