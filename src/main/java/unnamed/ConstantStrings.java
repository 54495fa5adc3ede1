/*
 * Holds one string that is built once at class initialization by XOR-decoding its characters and
 * interning the result, then exposed through a getter. The private constructor prevents instances.
 */
package unnamed;

public final class ConstantStrings {

   private static String value = decodeString(decodeChars(""));
   
   public static String getValue() {return value;}
   
   private ConstantStrings() {
      super();
   }
   
   private static char[] decodeChars(String str) {

      char[] a = str.toCharArray();
      if (a.length == 1) {
         a[0] ^= 58;
      }
      return a;
   }

   private static String decodeString(char[] a) {

      int length = a.length;
      for (int i=0; length > i; i++) {
         int key;
         // The keys repeat every five positions, so index 7 gives 7 % 5 = 2, which takes case 2
         // and uses key 28.
         switch (i % 5) {
            case 0: key = 30; break;
            case 1: key = 101; break;
            case 2: key = 28; break;
            case 3: key = 17; break;
            default: key = 58; break;
         }
         a[i] ^= key;
      }
      return new String(a).intern();
   }
}
