/*
 * Menu listener that drives the drag helper of a DragHost: one exact command sets the helper's
 * active state from a check-box item, and commands with another prefix flip its enabled flag. The
 * command texts come from a static table built when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class CheckBoxMenuListener implements ActionListener {
  CheckBoxMenuListener(DragHost panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();
    // The exact match is tested first, so a command that also starts with strings[1] takes only
    // this branch.
    if (command.equals(strings[0])) {
      // A source that is not a JCheckBoxMenuItem counts as unselected, so setActive(false) is
      // called.
      boolean selected = event.getSource() instanceof JCheckBoxMenuItem && ((JCheckBoxMenuItem) event.getSource()).getState();
      this.panel.helper.setActive(selected);
    } else if (command.startsWith(strings[1])) {
      this.panel.helper.setEnabled(!this.panel.helper.getEnabled());
    }
  }
  
  final DragHost panel;
 

  /**
   * Single-character input has its one char XORed with 0x5f before decode; longer input passes
   * through unchanged.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x5f;
    }
    return chars;
  }
  
  /**
   * Each char is XORed in place with a mask picked by its index modulo 5, so the input array is
   * changed; the result is interned.
   */
  private static String decode(char[] chars) {
    int length = chars.length;
    char[] result = chars;
    for (int index = 0; length > index; index++) {
      char[] target = result;
      int targetIndex = index;
      char ch = target[targetIndex];
      int mask;
      switch (index % 5) {
      case 0:
        mask = 96;
        break;
      case 1:
        mask = 1;
        break;
      case 2:
        mask = 37;
        break;
      case 3:
        mask = 2;
        break;
      default:
        mask = 95;
        break;
      }
      target[targetIndex] = (char) (ch ^ mask);
    }
    return new String(result).intern();
  }
  
  private  static String[] strings = {decode(toChars("")), 
                                      decode(toChars(""))};    
}
