/*
 * A list item with no underlying object that marks itself as a placeholder and shows a fixed text,
 * built once at class load.
 */
package unnamed;

class PlaceholderItem extends BaseItem
{
  private static String text = xorString(xorChars(""));

  PlaceholderItem()
  {
    // Passes null to BaseItem, then sets BaseItem's placeholder flag.
    super(null);
    placeholder = true;
  }

  @Override
  public String toString()
  {
    return text;
  }

  private static char[] xorChars(String text)
  {
    char[] textChars = text.toCharArray();
    if (textChars.length == 1)
      textChars[0] ^= 'l';
    return textChars;
  }

  /**
   * XORs by position mod 5 with '2', '4', '&', 0x18 and 'l', then interns the result.
   */
  private static String xorString(char[] textChars)
  {
    for (int i = 0, length = textChars.length; i < length; i++)
      textChars[i] ^= switch (i % 5)
      {
        case 0 -> '2';
        case 1 -> '4';
        case 2 -> '&';
        case 3 -> 0x18;
        default -> 'l';
      };
    return new String(textChars).intern();
  }
}
