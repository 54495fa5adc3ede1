/*
 * Sets up a fixed, always-enabled, italic text format at index 3, with its texts from a static
 * string table. Formatting is delegated to FormatSupport. The renderer is one AdaLanguageSupport
 * shared by every instance and created on first use, while each getEditor call returns a new one.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class ThemeStyle extends TextFormat {
   private static ScanFilter defaultStyle;
   private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

   ThemeStyle() {
      super(null);
      this.name = strings[2];
      this.text = strings[0];
      this.suffix = strings[1];
      // 65 is 'A' for both the mnemonic and the pad character.
      this.mnemonic = 65;
      this.padChar = 65;
      this.color = new Color(110, 235, 235);
      this.visible = true;
      this.index = 3;
      this.italic = true;
   }

   /**
    * The charset argument isn't passed on, so this formats exactly like formatText with the same
    * FormatSupport inputs.
    */
   @Override
   protected String formatWithCharset(Preferences prefs, char[] chars, int index, Charset charset, String value) {
      return FormatSupport.format(prefs, chars, index, value);
   }

   @Override
   protected String formatText(Preferences prefs, char[] chars, int index, String value) {
      return FormatSupport.formatText(prefs, chars, index, value);
   }

   @Override
   protected boolean isEnabled() {
      return true;
   }

   @Override
   protected ColumnMetrics getOwner() {
      return FormatSupport.getOwner();
   }

   @Override
   public ScanFilter getRenderer() {
      // The static field is filled on the first call and returned unchanged afterwards.
      if (defaultStyle == null) {
         defaultStyle = new AdaLanguageSupport();
      }

      return defaultStyle;
   }

   @Override
   public FlagsLookup getEditor() {
      return new AdaLanguageSupport();
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         // Only one-character literals get this extra XOR with 104.
         chars[0] = (char)(chars[0] ^ 104);
      }

      return chars;
   }

   // XOR-decodes an obfuscated string literal with a repeating five-value key
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      // Keys by i % 5 are 40, 109, 36, 110, 104.
      for(int i = 0; length > i; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 40;
               break;
            case 1:
               key = 109;
               break;
            case 2:
               key = 36;
               break;
            case 3:
               key = 110;
               break;
            default:
               key = 104;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
