/*
 * A formatter whose two format methods ignore all their arguments and return the same table entry,
 * strings[1]. It passes null to the parent constructor and takes strings[0] as its name.
 */
package unnamed;

import java.nio.charset.Charset;

class NullNameFormatter extends TextFormat {

  NullNameFormatter() {
    super(null);
    name = strings[0];
  }

  @Override
  protected String formatWithCharset(Preferences pref, char[] chars,
                                     int arrayLen, Charset charset,
                                     String charsetName) {
    return strings[1];
  }

  @Override
  protected String formatText(Preferences pref, char[] chars, int arrayLen,
                              String charsetName) {
    return strings[1];
  }
  
  // Encoded strings
  private static final String[] strings = {
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars(""))
  };

  /**
   * A one-character source gets an extra XOR with 0x6D before xorDecode runs.
   */
  private static char[] toXorChars(final String source) {
    final char[] chars = source.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x6D);
    }
    return chars;
  }
  
  /**
   * Each character is XORed with one of five fixed keys picked by its index mod 5. The result is
   * interned, so equal values share one String instance.
   */
  private static String xorDecode(final char[] chars) {
    int len = chars.length;
    int idx = 0;
    while (len > idx) {
      int decodeKey;
      switch (idx % 5) {
        case 0: decodeKey = 0x78; break;
        case 1: decodeKey = 0x3A; break;
        case 2: decodeKey = 0x22; break;
        case 3: decodeKey = 0x1B; break;
        default: decodeKey = 0x6D;
      }
      chars[idx] = (char)(decodeKey ^ chars[idx]);
      ++idx;
    }
    return new String(chars).intern();
  }

}
