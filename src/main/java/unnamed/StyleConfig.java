/*
 * A fixed text-format preset: the constructor fills the inherited fields with a name, text,
 * suffix, mnemonic, pad character, red color, index and bold, italic and underline styling.
 * Literal decoding is delegated to CharDecoder.decode. getRenderer returns one CppSourceFormat
 * shared by all instances and created on the first call, while getEditor builds a new one on each
 * call.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class StyleConfig extends TextFormat
{
  /**
   * Static, so it is shared across all StyleConfig instances and stays null until getRenderer
   * first runs.
   */
  private static ScanFilter instance;
  private static String[] strings = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };

  StyleConfig()
  {
    super(null);
    name = strings[2];
    bold = true;
    underline = true;
    text = strings[0];
    suffix = strings[1];
    mnemonic = '+';
    padChar = 'C';
    color = new Color(225, 90, 90);
    index = 3;
    italic = true;
  }

  @Override
  protected String formatWithCharset(Preferences preferences, char[] stringLiteral, int offset, Charset charsetToDecode, String forcedCharset)
  {
    return CharDecoder.decode(preferences, stringLiteral, offset, charsetToDecode, forcedCharset);
  }

  @Override
  public ScanFilter getRenderer()
  {
    if (instance == null)
      instance = new CppSourceFormat(null);
    return instance;
  }

  @Override
  public FlagsLookup getEditor()
  {
    // Unlike getRenderer, this returns a fresh object on every call.
    return new CppSourceFormat(null);
  }

  /**
   * One-character inputs are XORed with 3 before xorDecode; longer ones pass unchanged.
   */
  private static char[] toXorChars(String string)
  {
    char[] textChars = string.toCharArray();
    if (textChars.length == 1)
      textChars[0] ^= 3;
    return textChars;
  }

  /**
   * XORs by position mod 5 with 'P', 'I', 'y', '6' and 3, then interns the result.
   */
  private static String xorDecode(char[] textChars)
  {
    for (int i = 0, length = textChars.length; i < length; i++)
      textChars[i] ^= switch (i % 5)
      {
        case 0 -> 'P';
        case 1 -> 'I';
        case 2 -> 'y';
        case 3 -> '6';
        default -> 3;
      };
    return new String(textChars).intern();
  }
}
