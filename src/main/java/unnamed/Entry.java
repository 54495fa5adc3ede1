/*
 * Holds one named entry with a full dotted name, a simple name, a display name, a read-only flag
 * and an enabled flag. The enabled flag starts true and is toggled through Toggleable. Texts are
 * joined with separators from a static string table. The one-argument-name constructor derives the
 * simple and display names, and the other takes them as given.
 */
package unnamed;

public class Entry implements Toggleable {
   private String fullName;
   private String simpleName;
   private String displayName;
   private boolean readOnly;
   private boolean enabled;
   /**
    * Index 3 is the display-name suffix, 0 the field separator, and 1 and 2 wrap the ordinal in
    * formatWithIndex.
    */
   private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

   public Entry(String fullName, boolean readOnly) {
      this.enabled = true;
      this.readOnly = readOnly;
      this.fullName = fullName;
      String name = fullName;
      // 46 is '.', so "a.b.C" gives simple name "C", and a name without a dot is used whole.
      int dotIndex = fullName.lastIndexOf(46);
      if (dotIndex >= 0) {
         name = name.substring(dotIndex + 1);
      }

      this.simpleName = name;
      // Display name is the simple name plus strings[3].
      this.displayName = name + strings[3];
   }

   public Entry(String fullName, String simpleName, String displayName, boolean readOnly) {
      this.enabled = true;
      this.readOnly = readOnly;
      this.fullName = fullName;
      this.simpleName = simpleName;
      this.displayName = displayName;
   }

   public String formatWithIndex(int index, int ordinal) {
      // Puts strings[1], the ordinal and strings[2] before the same three fields that toString
      // joins.
      return strings[1] + ordinal + strings[2] + this.simpleName + strings[0] + this.displayName + strings[0] + this.fullName;
   }

   @Override
   public String toString() {
      return this.simpleName + strings[0] + this.displayName + strings[0] + this.fullName;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Returns the same joined text as toString.
    */
   public String getDisplayName(int index) {
      return this.toString();
   }

   public String getFullName() {
      return this.fullName;
   }

   public String getSimpleName() {
      return this.simpleName;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public boolean isReadOnly() {
      return this.readOnly;
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         // Only one-character literals get this extra XOR with 96.
         chars[0] = (char)(chars[0] ^ 96);
      }

      return chars;
   }

   // XOR-decodes an obfuscated string literal with a repeating five-value key
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      // Keys by i % 5 are 56, 10, 79, 42, 96.
      for(int i = 0; length > i; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 56;
               break;
            case 1:
               key = 10;
               break;
            case 2:
               key = 79;
               break;
            case 3:
               key = 42;
               break;
            default:
               key = 96;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
