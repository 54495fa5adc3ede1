/*
 * Undoes the last edit of an editable combo box through its undo manager. It does this only while
 * the box is editable and there is something to undo; in every other case the action does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction2 extends AbstractAction {

  UndoAction2(EditableComboBox ecb) {
    editableComboBox = ecb;
  }

  /**
   * Undoes the last action.
   *
   * @param e the ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    if (editableComboBox.isEditable()
            && editableComboBox.undoManager.canUndo()) {
      // undo may throw a NullPointerException; only the expected case is
      // reported, any other is rethrown
      try {
        editableComboBox.undoManager.undo();
      }
      catch (NullPointerException ex) {
        // The check is a substring search for strings[1] in the trace text built by StackTraces,
        // so an unrelated NullPointerException still reaches the caller.
        if (StackTraces.truncatedStackTrace(ex).indexOf(strings[1]) < 0) {
          throw ex;
        }
        // The message is shown with the combo box as its parent, and the undo is not retried.
        Dialogs.showMessage(editableComboBox, strings[0]);
      }
    }
  }

   final EditableComboBox editableComboBox;
  
  // Encoded strings
  private static final String[] strings = {
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars(""))
  };

  /**
   * A one-character source gets an extra XOR with 0x47 before xorDecode runs.
   */
  private static char[] toXorChars(final String source) {
    final char[] chars = source.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x47);
    }
    return chars;
  }
  
  /**
   * Each character is XORed with one of five fixed keys picked by its index mod 5, and the result
   * is interned.
   */
  private static String xorDecode(final char[] chars) {
    int len = chars.length;
    int idx = 0;
    while (len > idx) {
      int decodeKey;
      switch (idx % 5) {
        case 0: decodeKey = 0x76; break;
        case 1: decodeKey = 0x47; break;
        case 2: decodeKey = 0x2B; break;
        case 3: decodeKey = 0x11; break;
        default: decodeKey = 0x47;
      }
      chars[idx] = (char)(decodeKey ^ chars[idx]);
      ++idx;
    }
    return new String(chars).intern();
  }

}
