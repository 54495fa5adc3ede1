/*
 * Scrolls the table so the cell typed in the goto field becomes visible. The text is split by a
 * decoded delimiter into a column and then a row, each defaulting to 0 when missing or not an
 * integer. The cell's pixel rectangle is then passed to scrollRectToVisible on the main panel.
 */
package solsavo.viewer.text;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JTextField;

class StringTableGotoListener implements ActionListener
{
  final JTextField gotoField;
  final StringTableView view;

  /**
   * Built once at class load; StringTokenizer treats every character in it as a separator.
   */
  private static String delimiter = decodeString(decodeChars(""));
  
  StringTableGotoListener(StringTableView view, JTextField gotoField)
  {
    this.view = view;
    this.gotoField = gotoField;
  }
  
  public void actionPerformed(ActionEvent ae)
  {
    String tmp = gotoField.getText();

    // The first token is read as the column and the second as the row, so the typed order is
    // column then row.
    StringTokenizer st = new StringTokenizer(tmp, delimiter);
    int col = 0;
    try {
      // A token that will not parse, or no token at all, leaves the value at 0 rather than
      // aborting.
      col = Integer.parseInt(st.nextToken());
    } catch (NumberFormatException nfe) {
      // ignore
    } catch (NoSuchElementException nsee) {
      // ignore
    }
    int row = 0;
    try {
      // Any tokens after the second are ignored.
      row = Integer.parseInt(st.nextToken());
    } catch (NumberFormatException nfe) {
      // ignore
    } catch (NoSuchElementException nsee) {
      // ignore
    }

    // Example: col 3 and row 7 with 40x16 cells give a 40x16 rectangle at (120, 112).
    Rectangle visibleRect = new Rectangle(
      col * view.cellWidth, row * view.cellHeight, 
      view.cellWidth, view.cellHeight);
    view.getMainPanel().scrollRectToVisible(visibleRect);
  }

  /**
   * Only a length-1 string gets this extra XOR with 0x56.
   */
  static private char[] decodeChars(String s_delimiter)
  {
    char[] chars = s_delimiter.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x56;
    }
    return chars;
  }

  static private String decodeString(char[] chars)
  {
    for (int i = 0, l = chars.length; i < l; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0: c ^= 0x9; break;
        case 1: c ^= 0x30; break;
        case 2: c ^= 0x4f; break;
        case 3: c ^= 0x62; break;
        default: c ^= 0x56; break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
