/*
 * Combo box that shows an integer mode as one of a fixed set of labels. The constructor adds one
 * label for each flag bit that is set, plus labels[0] in every case. setValue3 maps modes 0, 1 and
 * 2 to their labels; any other mode selects no item on Java 6 or later, or labels[0] on older
 * versions. The adjusting flag is true only while setValue3 changes the selection.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JComboBox;

class ModeComboBox extends EditableComboBox implements ValueField
{
  public static final int FLAG_ONE = 1;
  public static final int FLAG_TWO = 2;
  public static final int FLAG_FOUR = 4;
  /**
   * Evaluated once, when the class loads.
   */
  static boolean JAVA6_OR_LATER = JavaVersion.getCurrent().getMajor() >= 6;

  JComboBox subCombo;
  Component editorComponent;
  int mode;
  boolean adjusting;

  private static String[] labels = {
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars("")),
      xorString(xorChars(""))
  };

  ModeComboBox(int flags, String labelText)
  {
    super(labelText);
    // Calls super directly because this class overrides setEditable to toggle the enabled state
    // instead.
    super.setEditable(false);
    // Items are added in the order labels[3], [2], [1], [0]; flags 7 gives four entries, and flags
    // 0 gives only labels[0].
    if ((flags & FLAG_ONE) != 0)
      addItem(labels[3]);
    if ((flags & FLAG_TWO) != 0)
      addItem(labels[2]);
    if ((flags & FLAG_FOUR) != 0)
      addItem(labels[1]);
    addItem(labels[0]);
    subCombo = new EditableComboBox(labels[4]);
    editorComponent = new ColorSwatchLabel(this, labels[0]);
    setRenderer(new PlaceholderCellRenderer(this));
    addActionListener(new ColorChoiceListener(this));
  }

  @Override
  public void setEditable(boolean value)
  {
    // Editable maps to enabled, so a read-only field appears disabled.
    super.setEnabled(value);
  }

  public void setValue3(Object value)
  {
    // The value must be an Integer; null or any other type throws here.
    mode = (Integer) value;
    adjusting = true;
    // Mode 0 selects labels[1] (the FLAG_FOUR item), mode 2 selects labels[3] (FLAG_ONE), and mode
    // 1 selects labels[2] (FLAG_TWO).
    if (mode == 0)
      setSelectedItem(labels[1]);
    else if (mode == 2)
      setSelectedItem(labels[3]);
    else if (mode == 1)
      setSelectedItem(labels[2]);
    else
      setSelectedItem(JAVA6_OR_LATER ? null : labels[0]);
    adjusting = false;
    repaint();
  }

  public Object getValue2()
  {
    // Returns the last value passed to setValue3, not a value read back from the current
    // selection.
    return mode;
  }

  @Override
  public void updateUI()
  {
    super.updateUI();
    // subCombo is null if updateUI runs before the constructor assigns it.
    if (subCombo != null)
      subCombo.updateUI();
  }

  private static char[] xorChars(String text)
  {
    char[] textChars = text.toCharArray();
    if (textChars.length == 1)
      textChars[0] ^= 'V';
    return textChars;
  }

  /**
   * Same scheme as the other classes, with keys 'M', 'g', '^', '3' and 'V' by position mod 5;
   * one-character inputs are first XORed with 'V'.
   */
  private static String xorString(char[] textChars)
  {
    for (int i = 0, length = textChars.length; i < length; i++)
      textChars[i] ^= switch (i % 5)
      {
        case 0 -> 'M';
        case 1 -> 'g';
        case 2 -> '^';
        case 3 -> '3';
        default -> 'V';
      };
    return new String(textChars).intern();
  }
}
