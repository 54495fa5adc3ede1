/*
 * Builds an item of kind 3 whose name and the texts of eight option codes (93 to 99 and 101) come
 * from a static string table. Each table entry is built at class load by passing a literal through
 * toXorChars and then xorDecode. toString returns the table's last entry rather than the name.
 */
package unnamed;

class CodeTable extends BaseItem {
   /**
    * Entry order matters: index 0 is the name, 1 to 8 are option texts and 9 is the toString
    * result.
    */
   private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

   CodeTable() {
      // The base item gets null; kind, name and the code map are filled in here.
      super(null);
      this.kind = 3;
      this.name = strings[0];
      // Each map key repeats the code given to its OptionValue.
      this.codes.put(93, new OptionValue(93, strings[3]));
      this.codes.put(95, new OptionValue(95, strings[4]));
      this.codes.put(94, new OptionValue(94, strings[8]));
      this.codes.put(96, new OptionValue(96, strings[2]));
      this.codes.put(98, new OptionValue(98, strings[6]));
      this.codes.put(97, new OptionValue(97, strings[1]));
      this.codes.put(99, new OptionValue(99, strings[7]));
      this.codes.put(101, new OptionValue(101, strings[5]));
   }

   @Override
   public String toString() {
      return strings[9];
   }

   /**
    * Only a one-character literal is changed here: XORed with 25 before xorDecode XORs it again
    * with its position-0 key.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 25);
      }

      return chars;
   }

   // XOR-decodes an obfuscated string literal with a repeating five-value key
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      // The key cycles on i % 5: positions 0 to 4 use 116, 32, 80, 78 and 25, and position 5
      // starts again at 116.
      for(int i = 0; length > i; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 116;
               break;
            case 1:
               key = 32;
               break;
            case 2:
               key = 80;
               break;
            case 3:
               key = 78;
               break;
            default:
               key = 25;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      // Interning returns the canonical String instance for the decoded text.
      return (new String(chars)).intern();
   }
}
