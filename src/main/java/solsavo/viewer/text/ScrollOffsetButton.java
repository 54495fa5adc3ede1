/*
 * A toolbar button that carries a signed scroll offset for the string list. It passes a decoded
 * prefix followed by the offset to BaseButton.
 */
package solsavo.viewer.text;

import javax.swing.Icon;

import unnamed.BaseButton;

class ScrollOffsetButton extends BaseButton
{
  /**
   * Read by StringListToolbarListener: a negative value scrolls up from the first visible row, and
   * zero or more scrolls down past the visible window.
   */
  int offset;
  private static String prefix = decodeString(decodeChars(""));

  ScrollOffsetButton(Icon icon, int offset)
  {
    super(null, icon, prefix + offset);

    this.offset = offset;
  }

  /**
   * Uses the same two-step decoding scheme as the other classes in this package, with its own XOR
   * keys.
   */
  static private char[] decodeChars(String s_prefix)
  {
    char[] chars = s_prefix.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x41;
    }
    return chars;
  }

  static private String decodeString(char[] chars)
  {
    for (int i = 0, l = chars.length; i < l; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0: c ^= 0x2e; break;
        case 1: c ^= 0x78; break;
        case 2: c ^= 0x77; break;
        case 3: c ^= 0x76; break;
        default: c ^= 0x41; break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
