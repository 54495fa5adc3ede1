/*
 * Builds the texts shown for one method parameter from a type name, a base name and an optional
 * parameter name. The display text joins the type name, the parameter name and a type name
 * simplified by JdiUtils. The plain text joins the base name and the parameter name. With
 * replaceSuffix set, a name ending in the first decoded string gets its last two characters
 * replaced by the second decoded string. getName returns the parameter name, or the plain text
 * when there is none.
 */
package unnamed;

import com.sun.jdi.Type;

class MethodSignature implements TextItem {
   private String owner;
   private String rawName;
   private String displayText;
   private String plainText;
   private String name;
   /**
    * Both strings are decoded when the class loads. decode XORs each character with a key that
    * cycles through five values by position.
    */
   private static String[] names = new String[]{decode(toChars("")), decode(toChars(""))};

   MethodSignature(String objMethod, String baseName, String methodRawName, String methodPurfix, Type paramType, boolean replaceSuffix) {
      this.owner = objMethod;
      this.rawName = methodRawName;
      this.name = methodPurfix;
      if (replaceSuffix && this.owner.endsWith(names[0])) {
         this.displayText = this.owner.substring(0, this.owner.length() - 2) + names[1];
      } else {
         this.displayText = this.owner;
      }

      String simpleName = JdiUtils.simplifyTypeName(this.owner, this.rawName, true);
      if (methodPurfix != null) {
         // The simplified type name always follows. With name "s", the display text is the owner
         // text, then " s", then the simplified name.
         this.displayText = this.displayText + " " + methodPurfix + simpleName;
      } else {
         this.displayText = this.displayText + simpleName;
      }

      if (replaceSuffix && baseName.endsWith(names[0])) {
         this.plainText = baseName.substring(0, baseName.length() - 2) + names[1];
      } else {
         this.plainText = baseName;
      }

      // The plain text never gets the simplified name. baseName "int" with name "count" gives "int
      // count", and with no name it stays "int".
      if (methodPurfix != null) {
         this.plainText = this.plainText + " " + methodPurfix;
      }

   }

   @Override
   public String toString() {
      return this.displayText;
   }

   public String getDisplayText() {
      return this.displayText;
   }

   public String getPlainText() {
      return this.plainText;
   }

   /** The parameter's name, or (without debug information) its type as shown. */
   public String getName() {
      return this.name != null ? this.name : this.plainText;
   }

   /** The raw type name of the parameter (its erasure). */
   static String ownerOf(MethodSignature sig) {
      return sig.rawName;
   }

   static String labelOf(MethodSignature sig) {
      return sig.getName();
   }

   private static char[] toChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 96;
      }

      return chars;
   }

   private static String decode(char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         byte key;
         switch(i % 5) {
         case 0:
            key = 54;
            break;
         case 1:
            key = 43;
            break;
         case 2:
            key = 18;
            break;
         case 3:
            key = 55;
            break;
         default:
            key = 96;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
