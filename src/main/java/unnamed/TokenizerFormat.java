/*
 * TextFormat with fixed display settings: name, text, prefix, suffix, mnemonic, colour, italic
 * style and index. It hands all formatting to Parser2's static methods and reports Parser2's
 * column metrics as its owner. Renderers come from one Tokenizer shared by all instances and
 * created on first request, while each editor request gets its own Tokenizer.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class TokenizerFormat extends TextFormat {
   /**
    * Decoded once at class load; the constructor copies entries into the format's name, text,
    * suffix and prefix.
    */
   private static String[] s = {
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),};
   /**
    * Static, so every TokenizerFormat returns the same renderer.
    */
   private static ScanFilter sharedInstance;

   TokenizerFormat() {
      super(null);
      this.name = s[2];
      this.text = s[3];
      this.suffix = s[1];
      this.mnemonic = 'J';
      this.padChar = 'J';
      this.color = new Color(110, 235, 110);
      this.prefix = s[0];
      this.index = 3;
      this.italic = true;
   }

   @Override
   protected String formatWithCharset(Preferences p, char[] ca, int pas, Charset cs, String replacement) {
      return Parser2.formatWithCharset(p, ca, pas, replacement);
   }

   @Override
   protected String formatText(Preferences p, char[] ca, int pas, String replacement) {
      return Parser2.formatText(p, ca, pas, replacement);
   }

   @Override
   protected boolean isEnabled() {
      // Returns true whatever the preferences or state.
      return true;
   }

   @Override
   protected ColumnMetrics getOwner() {
      return Parser2.columnMetrics();
   }

   @Override
   public ScanFilter getRenderer() {
      // Created on the first call; later calls return that same object.
      if (sharedInstance == null)
         sharedInstance = new Tokenizer();
      return sharedInstance;
   }

   @Override
   public FlagsLookup getEditor()
   {
      // Each call returns a separate Tokenizer, unlike getRenderer.
      return new Tokenizer();
   }
   
   /**
    * A one-character input gets an extra XOR with 105 before decoding.
    */
   private static char[] toXorChars(final String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 105;
      return chars;
   }

   /**
    * Each char is XORed with a key chosen by its index mod 5, and the result is interned.
    */
   private static String xorDecode(final char[] chars) {
      for (int i = 0, len = chars.length; i < len; i++) {
         final int xorValue;
         switch (i % 5) {
            case 0 :
               xorValue = 13;
               break;
            case 1 :
               xorValue = 32;
               break;
            case 2 :
               xorValue = 122;
               break;
            case 3 :
               xorValue = 116;
               break;
            default :
               xorValue = 105;
               break;
         }
         chars[i] = (char) (chars[i] ^ xorValue);
      }
      return new String(chars).intern();
   }
}
