package unnamed;

import java.io.File;

public final class FileCheck {
   private static boolean needsListingCheck;

   private FileCheck() {
   }

   private static boolean listingThrows(File file) {
      try {
         file.listFiles();
         return false;
      } catch (InternalError e) {
         return true;
      }
   }

   public static boolean isRealDirectory(File file) {
      boolean directory = file.isDirectory();
      if (directory && needsListingCheck && listingThrows(file)) {
         return false;
      } else {
         return directory;
      }
   }
   /** Returns true if the file is a directory that can be listed. */
   public static boolean isDirectory(File file) {
      return file != null && isRealDirectory(file);
   }

   /** Returns true if the file is a directory that can be entered. */
   public static boolean isAccessible(File file) {
      return isDirectory(file) && file.canRead();
   }

   /** Returns true if the file is a directory that files can be written to. */
   public static boolean isUsable(File file) {
      return isDirectory(file) && file.canWrite();
   }

   /** Returns true if the file is a plain file. */
   public static boolean isRealFile(File file) {
      return file.isFile();
   }

   static {
      if (OsDetector.isWindowsVersionKnown()) {
         needsListingCheck =
                 System.getProperty(decodeString(decodeChars("")))
                         .equals(decodeString(decodeChars("")));
      }

   }

   private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 14;
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] result = chars;

      for (int index = 0; length > index; ++index) {
         result[index] = (char)(result[index] ^ (index % 5 == 0 ? 110 : (index % 5 == 1 ? 40 : (index % 5 == 2 ? 90 : (index % 5 == 3 ? 119 : 14)))));
      }

      return (new String(result)).intern();
   }
}
