/*
 * A TextFormat that turns every character into a fixed string, with or without a charset, using
 * one decoded string for each path and a third as its name. It uses '?' as both mnemonic and pad
 * character, and a pale red colour.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class InvalidCharRenderer extends TextFormat {

  private static String strings[] = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
  };

  InvalidCharRenderer() {
    // Passes null to the TextFormat constructor and then sets the inherited fields directly.
    super(null);
    name = InvalidCharRenderer.strings[2];
    mnemonic = '?';
    padChar = '?';
    color = new Color(235, 175, 175);
  }

  @Override
  protected String formatWithCharset(Preferences preferences, char[] c, int i, Charset charSet, String text) {
    // Ignores every argument, so the result is the same for any input.
    return InvalidCharRenderer.strings[0];
  }

  @Override
  protected String formatText(Preferences preferences, char[] c, int i, String text) {
    return InvalidCharRenderer.strings[1];
  }

  /**
   * Only a one-character string gets an extra XOR with 2.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1 ) {
      chars[0] ^= 2;
    }
    return chars;
  }

  /**
   * XORs the array in place with a cycle of five masks and returns the interned string.
   */
  private static String xorDecode(char[] chars) {
    char[] newChars = chars;
    for (int i = 0, l = newChars.length; l > i; i++) {
      char xorMask;
      switch (i % 5) {
        case 0:
          xorMask = '\b';
          break;
        case 1:
          xorMask = 'b';
          break;
        case 2:
          xorMask = 'j';
          break;
        case 3:
          xorMask = '\031';
          break;
        default:
          xorMask = '\002';
      }
      newChars[i] ^= xorMask;
    }
    return new String(newChars).intern();
  }
}
