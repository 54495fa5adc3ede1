/*
 * Thread body that deletes Main's primary lock file and then its secondary one, skipping either
 * that is null. It passes FileUtil.deleteOrWarn a message from its own table for each file.
 */
package unnamed;

class CleanupThread extends Thread {

   @Override
   public void run() {
      
      // Each file is checked on its own, so a null primary does not stop the secondary from being
      // removed.
      if (Main.primaryLockFile != null)
         FileUtil.deleteOrWarn(Main.primaryLockFile, strings[0]);
      
      if (Main.secondaryLockFile != null)
         FileUtil.deleteOrWarn(Main.secondaryLockFile, strings[1]);
   }
   
   
   /**
    * Built once at class load; each entry runs its literal through decodeChars and then
    * decodeString.
    */
   private static String strings[] = {
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
   };
   
   
   private static char[] decodeChars(String string) {
      char chars[] = string.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x3e;
      return chars;
   }
   
   private static String decodeString(char chars[]) {
      char c;
      int i = 0;
      int n = chars.length;
      for (n = chars.length; i < n; i++) {
         switch (i % 5) {
         case 0:  c = 85; break;
         case 1:  c = 104; break;
         case 2:  c = 24; break;
         case 3:  c = 58; break;
         default:  c = 62; break;
         };
         chars[i] ^= c;
      }
      return new String(chars).intern();
   }
}
