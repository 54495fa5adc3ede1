/*
 * Reacts to the columns slider of the string table view. When the slider value differs from the
 * layout's column count, it installs a new layout key that keeps row, column and span but holds
 * the new count, and puts the count plus a suffix in the label. It then either requests a full
 * update (more columns) or re-lays out and repaints (fewer columns).
 */
package solsavo.viewer.text;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColumnsSliderListener implements ChangeListener
{
  final JSlider columnsSlider;
  final JLabel columnsLabel;
  final StringTableView view;

  /**
   * Built once at class load by passing a literal through decodeChars and then decodeString.
   */
  private static String suffix = decodeString(decodeChars(""));

  ColumnsSliderListener(
    StringTableView view, JSlider columnsSlider, JLabel columnsLabel)
  {
    this.view = view;
    this.columnsSlider = columnsSlider;
    this.columnsLabel = columnsLabel;
  }

  public void stateChanged(ChangeEvent ce)
  {
    int curColumns = columnsSlider.getValue();
    int prevColumns = view.layout.columns;
    // Slider events can repeat the current value; returning here avoids rebuilding an unchanged
    // layout.
    if (curColumns == prevColumns) return;
    // A fresh key is assigned rather than mutating the old one, because equals and hashCode of
    // TableLayoutKey depend on these fields.
    TableLayoutKey key = new TableLayoutKey(null);
    key.row = view.layout.row;
    key.column = view.layout.column;
    key.span = view.layout.span;
    key.columns = curColumns;
    view.layout = key;
    columnsLabel.setText(String.valueOf(curColumns) + suffix);
    view.getVIData().stateChanged();
    // Only an increase goes through update(); a decrease reconfigures the view and repaints the
    // main panel and both headers directly.
    if (prevColumns < curColumns) {
      view.getVIData().update();
    } else {
      view.configure();
      view.getMainPanel().repaint();
      view.rowHeader.repaint();
      view.columnHeader.repaint();
    }
  }

  /**
   * XORs the single character with 0x60 only when the string has length 1; other lengths pass
   * through unchanged.
   */
  static private char[] decodeChars(String s_suffix)
  {
    char[] chars = s_suffix.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x60;
    }
    return chars;
  }

  /**
   * XORs each character in place with a key picked by its index modulo 5, then returns the
   * interned string.
   */
  static private String decodeString(char[] chars)
  {
    for (int i = 0, l = chars.length; i < l; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0: c ^= 0x7e; break;
        case 1: c ^= 0x1d; break;
        case 2: c ^= 0x68; break;
        case 3: c ^= 0x6c; break;
        default: c ^= 0x60; break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
