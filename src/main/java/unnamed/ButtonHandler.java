/*
 * Routes button clicks in a ProjectPickerDialog by comparing the action command with four strings
 * built once at class load. One command closes the dialog and another stores the list's selected
 * Project and the checkbox state on the dialog before closing it. The other two open a file
 * chooser or call browse on the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonHandler implements ActionListener {

  /**
   * Each entry is built by toXorChars and then xorDecode during static initialisation, and
   * actionPerformed matches indices 0 to 3 against the command.
   */
  private static String[] strings = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
  };
  final ProjectPickerDialog outer;

  ButtonHandler(ProjectPickerDialog dialog) {
    outer = dialog;
  }

  public void actionPerformed(ActionEvent event) {
    String command;
    Object selected;

    command = event.getActionCommand();
    if (command.equals(ButtonHandler.strings[2])) {
      outer.dispose();
    } else if (command.equals(ButtonHandler.strings[3])) {
      selected = outer.list.getSelectedValue();
      // With nothing selected the dialog stays open, and its selected and includeAll fields keep
      // their earlier values.
      if (selected != null) {
        outer.selected = (Project) selected;
        outer.includeAll = outer.checkBox.isSelected();
        outer.dispose();
      }
    } else if (command.equals(ButtonHandler.strings[1])) {
      outer.openFileChooser();
    } else if (command.equals(ButtonHandler.strings[0])) {
      outer.browse();
    }
  }

  /**
   * Only a one-character string gets an extra XOR with 17 here; longer strings reach xorDecode
   * unchanged.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1 ) {
      chars[0] ^= 17;
    }
    return chars;
  }

  /**
   * XORs each char in place with a mask that repeats every five positions, so the passed array is
   * changed, then returns the interned string.
   */
  private static String xorDecode(char[] chars) {
    char[] newChars = chars;
    for (int i = 0, l = newChars.length; l > i; i++) {
      char xorMask;
      switch (i % 5) {
        case 0:
          xorMask = '\r';
          break;
        case 1:
          xorMask = '1';
          break;
        case 2:
          xorMask = '\026';
          break;
        case 3:
          xorMask = '#';
          break;
        default:
          xorMask = '\021';
      }
      newChars[i] ^= xorMask;
    }
    return new String(newChars).intern();
  }
}
