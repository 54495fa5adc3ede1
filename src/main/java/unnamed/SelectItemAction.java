/*
 * Condition whose check selects the given item in the debug session and always returns true, so
 * evaluating it performs the selection as a side effect. toString returns a fixed description
 * computed once at class load.
 */
package unnamed;

class SelectItemAction implements Condition2 {
   private static String description = unmask(prepare(""));
   final ResultProvider selectedItem;
   final DebugSession session;

   SelectItemAction(DebugSession session, ResultProvider selectedItem) {
      this.session = session;
      this.selectedItem = selectedItem;
   }

   public boolean check() {
      this.session.selectItem(this.selectedItem);
      return true;
   }

   @Override
   public String toString() {
      return description;
   }

   /**
    * A one-character input has that character XORed with a fixed constant; input of any other
    * length passes through unchanged to unmask.
    */
   private static char[] prepare(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x27;
      }
      return chars;
   }

   // Reverses the rolling five-value XOR applied to the stored text.
   private static String unmask(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 48;
            break;
         case 1:
            key = 55;
            break;
         case 2:
            key = 35;
            break;
         case 3:
            key = 4;
            break;
         default:
            key = 39;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
