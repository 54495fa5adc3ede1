package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

public class DecimalLabel extends JLabel
{
  private static String placeholder = xorDecode(toXorChars(""));

  /**
   * Picks precision by magnitude. From 9.5 up it rounds to a whole number (12.4 gives "12"). From
   * 0.95 up it keeps one digit after adding 0.05 (3.27 becomes 3.32, giving "3.3"). Below that it
   * keeps two digits without a leading zero after adding 0.005 (0.237 becomes 0.242, giving
   * ".24").
   */
  private static String formatValue(double value)
  {
    if (value >= 9.5)
      return String.valueOf((int)(value + 0.5D));
    if (value >= 0.95D)
    {
      value += 0.05D;
      int first = (int)(value);
      return String.valueOf(first) + "." + (int)((value - first) * 10.0D);
    }

    value += 0.005D;
    int first = (int)(value * 10.0D);
    return "." + first + (int)((value * 10.0D - first) * 10.0D);
  }

  /**
   * Measures the placeholder instead of the current text, then puts the real text back, so the
   * label's width does not change as values change.
   */
  public Dimension getPreferredSize()
  {
    String text = getText();
    setText(placeholder);
    Dimension size = super.getPreferredSize();
    setText(text);

    return size;
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  public void setValue(double value)
  {
    setText(formatValue(value));
  }
  
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    
    if (chars.length == 1)
      chars[0] ^= 78;
    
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
        key = 119;
        break;
      case 1:
        key = 70;
        break;
      case 2:
        key = 109;
        break;
      case 3:
        key = 123;
        break;
      default:
        key = 78;
      }
      
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String(chars).intern();
  }
}
