/*
 * Finds, creates and checks the program's directory tree on disk, and keeps the resulting paths in
 * static fields for other code to read. initDirectories picks a base directory, either a
 * caller-given absolute root or a default under the home directory or an alternative folder on
 * Windows. It then creates the fixed subdirectories and validates them with checkDirectory,
 * returning the first error message or null. setDataRoot separately validates a user-chosen root
 * and its subdirectory, reporting problems through dialogs, and sets the configured flag. reset
 * clears either that flag or the four paths that initDirectories sets.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import nativ.NativeEnvironment;
import nativ.NativeLoadException;
import nativ.NativeSystem;

public final class AppDirectories {

   /**
    * Root of the default tree; initDirectories assigns it even when it later returns an error, and
    * reset(false) clears it.
    */
   private static File baseDir;
   private static File dirB;
   private static File cacheDir;
   /**
    * Root chosen through setDataRoot, separate from baseDir; reset never clears it or
    * selectedSubDir.
    */
   private static File selectedDir;
   private static File selectedSubDir;

   /**
    * Set by reset(false) and never cleared in this class.
    */
   private static boolean disposed;

   private static File subDir;
   /**
    * Set only by setDataRoot after its write probe succeeds; reset(true) clears it.
    */
   private static boolean configured;

   private AppDirectories() {}

   
   public static File getBaseDir() {
      return baseDir;
   }

   
   public static File getSubDir() {
      return subDir;
   }

   public static File getCacheDir() {
      return cacheDir;
   }

   
   public static File getDirB() {
      return dirB;
   }


   public static File getSelectedDir() {
      return selectedDir;
   }

  
   public static File getSelectedSubDir() {
      return selectedSubDir;
   }

   
   /**
    * Public entry that allows the single retry at the environment-variable location when the
    * default base directory fails validation.
    */
   public static String initDirectories(
         String root) {
      return initDirectories(root, true);
   }

   /**
    * Returns null on success, or the message from the first failing step; a relative root returns
    * before any field other than baseDir is assigned.
    */
   private static String initDirectories(
         String root, boolean allowEnvFallback) {
      // Recorded before root can be rewritten by the retry, so the fallbacks below know the
      // default location was requested.
      final boolean isDefaultRoot = (root == null);
      String userHome = System.getProperties().getProperty(lookupStrings[26]);
      String osRoot = null;
      // On Java 8 or later the alternative root is the parent of a path from NativeEnvironment;
      // before that it comes from NativeSystem, with an environment variable as backup.
      boolean highResFlagged = JavaVersion.getCurrent().getMajor() >= 8;
      if (OsDetector.isWindowsXpOrLater()) {
         if (highResFlagged) {
            try {
               String exePath = NativeEnvironment.getPath(lookupStrings[28]);
               osRoot = new File(exePath).getParent();
            } catch (NativeLoadException exc) {
               // no alternate root available
            }
         } else {
            osRoot = NativeSystem.getFolderPath();
            if (osRoot == null) {
               osRoot = System.getenv(lookupStrings[43]);
            }
         }

         // An alternative root equal to the home directory, or missing on disk, is dropped, so
         // later steps only try a distinct folder that exists.
         if (osRoot != null) {
            if (osRoot.equals(userHome)) {
               osRoot = null;
            } else if (!new File(osRoot).exists()) {
               osRoot = null;
            }
         }
      }

      if (root == null) {
         baseDir = new File(userHome, lookupStrings[36]);
         // Example: if the folder is missing under home but exists under the alternative root,
         // that folder becomes baseDir and home is repointed there; osRoot is nulled so the
         // creation fallback below cannot pick it again.
         if (osRoot != null && !baseDir.exists()) {
            File osDirProbe = new File(osRoot, lookupStrings[36]);
            if (osDirProbe.exists()) {
               baseDir = osDirProbe;
               userHome = osRoot;
               osRoot = null;
            }
         }
      } else {
         baseDir = new File(root);
         // A relative root is rejected with a message that embeds it, rather than being resolved
         // against the working directory.
         if (!baseDir.isAbsolute()) {
            return lookupStrings[31] + root + lookupStrings[30];
         }

         baseDir = FileUtil.canonicalFileOf(baseDir);
      }

      // When creation fails, default roots get one more try. On Windows this uses the alternative
      // root only if it came from the pre-Java-8 lookup; elsewhere it uses a differently named
      // folder under home. Failures are only printed, and checkDirectory decides the outcome.
      if (!baseDir.exists() && !baseDir.mkdir()) {
         if (isDefaultRoot) {
            if (OsDetector.isWindows()) {
               if (osRoot != null && !highResFlagged) {
                  baseDir = new File(osRoot, lookupStrings[36]);
                  if (!baseDir.exists() && !baseDir.mkdir()) {
                     System.err.println(lookupStrings[34] + baseDir.getAbsolutePath() + lookupStrings[6]);
                  }
               } else {
                  System.err.println(lookupStrings[34] + baseDir.getAbsolutePath() + lookupStrings[6]);
               }
            } else {
               baseDir = new File(userHome, lookupStrings[27]);
               if (!baseDir.exists() && !baseDir.mkdir()) {
                  System.err.println(lookupStrings[34] + baseDir.getAbsolutePath() + lookupStrings[6]);
               }
            }
         } else {
            System.err.println(lookupStrings[34] + baseDir.getAbsolutePath() + lookupStrings[6]);
         }
      }

      // No dialog is shown here; the message decides whether to retry or return.
      String basePathProblem = checkDirectory(
            baseDir, lookupStrings[33], false, null);
      if (basePathProblem != null) {
         // The retry passes false, so a second failure returns its message instead of recursing
         // again. It runs only for default roots on Windows when the environment variable is set.
         if (isDefaultRoot && allowEnvFallback && OsDetector.isWindows()) {
            String altAppData = System.getenv(lookupStrings[43]);
            if (altAppData != null) {
               String altRoot = altAppData + File.separator + lookupStrings[36];
               return initDirectories(altRoot, false);
            }
         }

         return basePathProblem;
      }

      // Failures for this folder and its two children are printed but never returned; the children
      // are attempted only when this folder exists.
      File export = new File(baseDir, lookupStrings[32]);
      if (!export.exists() && !export.mkdir()) {
         System.err.println(lookupStrings[24] + export.getAbsolutePath() + lookupStrings[6]);
      }

      if (export.exists()) {
         File onceDir = new File(export, lookupStrings[44]);
         if (!onceDir.exists() && !onceDir.mkdir()) {
            System.err.println(lookupStrings[23] + onceDir.getAbsolutePath() + lookupStrings[6]);
         }

         File multiDir = new File(export, lookupStrings[35]);
         if (!multiDir.exists() && !multiDir.mkdir()) {
            System.err.println(lookupStrings[41] + multiDir.getAbsolutePath() + lookupStrings[6]);
         }
      }

      // Each remaining subdirectory is created, then checked, in order. The first failing check
      // ends the method, so later fields keep their earlier values, which are null on a first run.
      subDir = new File(baseDir, lookupStrings[3]);
      if (!subDir.exists() && !subDir.mkdir()) {
         System.err.println(lookupStrings[25] + subDir.getAbsolutePath() + lookupStrings[6]);
      }

      String subDirProblem = checkDirectory(
            subDir, lookupStrings[39], false, null);
      if (subDirProblem != null) {
         return subDirProblem;
      }

      cacheDir = new File(baseDir, lookupStrings[42]);
      if (!cacheDir.exists() && !cacheDir.mkdir()) {
         System.err.println(lookupStrings[29] + cacheDir.getAbsolutePath() + lookupStrings[6]);
      }

      String cacheProblem = checkDirectory(
            cacheDir, lookupStrings[22], false, null);
      if (cacheProblem != null) {
         return cacheProblem;
      }

      dirB = new File(baseDir, lookupStrings[38]);
      if (!dirB.exists() && !dirB.mkdir()) {
         System.err.println(lookupStrings[40] + dirB.getAbsolutePath() + lookupStrings[6]);
      }

      String dirBProblem = checkDirectory(
            dirB, lookupStrings[37], false, null);
      if (dirBProblem != null) {
         return dirBProblem;
      }

      return null;
   }

   
   public static boolean isConfigured() {
      return configured;
   }

   
   /**
    * Returns false on any failure. A relative path shows a dialog, a failed mkdir returns without
    * one, and checkDirectory failures show their own dialog because showAlert is true. selectedDir
    * is assigned before the subdirectory checks, so it can change even when false is returned.
    */
   public static boolean setDataRoot(
         String path, Component parent) {
      File newRoot = new File(path);
      if (!newRoot.isAbsolute()) {
         Dialogs.showMessage(parent,
               lookupStrings[7] + path + lookupStrings[2]);
         return false;
      } else if (!newRoot.exists() && !newRoot.mkdir()) {
         return false;
      }

      String rootProblem = checkDirectory(
            newRoot, lookupStrings[5], true, parent);
      if (rootProblem != null) {
         return false;
      }

      selectedDir = newRoot;
      selectedSubDir = new File(selectedDir, lookupStrings[3]);
      if (!selectedSubDir.exists() && !selectedSubDir.mkdir()) {
         System.err.println(lookupStrings[8] + selectedSubDir + lookupStrings[6]);
      }

      // A failed mkdir above is only printed; this line turns it into a false result.
      if (!selectedSubDir.exists()) { return false; }

      String subProblem = checkDirectory(
            selectedSubDir, lookupStrings[4], true, parent);
      if (subProblem != null) { return false; }

      // configured changes only when the write probe succeeds; otherwise the method still returns
      // true and the flag keeps its previous value.
      if (isWritable(selectedDir) && isWritable(selectedDir)) {
         configured = true;
      }

      return true;
   }

   /**
    * Returns null when the directory exists, passes FileCheck.isRealDirectory and can be listed;
    * otherwise it returns a message naming the label and path. Only when showAlert is true does it
    * also show that message in a dialog over parent.
    */
   private static String checkDirectory(
         File directory, String label, boolean showAlert, Component parent) {
      String errorMessage = null;
      if (!directory.exists()) {
         File parentDirectory = directory.getParentFile();
         // For a missing directory, the message depends on whether the parent is missing, present,
         // or absent altogether, as for a filesystem root.
         if (parentDirectory != null && !parentDirectory.exists()) {
            errorMessage =
                  lookupStrings[10] + label + lookupStrings[14]
                    + directory.getAbsolutePath()
                    + lookupStrings[16]
                    + lookupStrings[20]
                    + parentDirectory.getAbsolutePath()
                    + lookupStrings[19];
         } else if (parentDirectory != null) {
            errorMessage =
                  lookupStrings[10] + label + lookupStrings[14]
                    + directory.getAbsolutePath()
                    + lookupStrings[16]
                    + lookupStrings[11]
                    + parentDirectory.getAbsolutePath()
                    + lookupStrings[16];
         } else {
            errorMessage =
                  lookupStrings[10] + label + lookupStrings[14]
                    + directory.getAbsolutePath()
                    + lookupStrings[16]
                    + lookupStrings[12];
         }

      } else if (!FileCheck.isRealDirectory(directory)) {
         errorMessage =
               lookupStrings[18] + label + lookupStrings[9] + ""
                 + directory.getAbsolutePath()
                 + lookupStrings[13];

      } else if (directory.list() == null) {
         // File.list returns null on an I/O error or when reading is denied, so this catches a
         // directory that exists but cannot be read.
         errorMessage =
               lookupStrings[17] + label + lookupStrings[15] + ""
                 + directory.getAbsolutePath()
                 + lookupStrings[16]
                 + lookupStrings[21];
      }

      if (errorMessage != null && showAlert) {
         Dialogs.showMessage(parent, errorMessage);
      }

      return errorMessage;
   }

   
   /**
    * Probes by creating and then deleting a temporary file in the directory. Any IOException in
    * the try, such as creation failing in a read-only or missing directory, makes the result
    * false.
    */
   public static boolean isWritable(File directory) {
      try {
         File probe = File.createTempFile(lookupStrings[0].length() == 0 ? AppDirectories.class.getName() : lookupStrings[0], null, directory);
         FileUtil.deleteOrWarn(probe, lookupStrings[1]);
      } catch (IOException exc) {
         return false;
      }

      return true;
   }

   
   /**
    * true clears only the configured flag; false marks the class disposed and nulls the four paths
    * from initDirectories, leaving the selected paths and configured unchanged.
    */
   public static void reset(boolean onlyFlag) {
      if (onlyFlag) {
         configured = false;
      } else {
         disposed = true;
         baseDir = null;
         subDir = null;
         dirB = null;
         cacheDir = null;
      }

   }
 
   
   public static boolean isDisposed() {
      return disposed;
   }

   private static String[] lookupStrings = { fromXorChars(toXorChars("")), 
   fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), 
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
   /**
    * Changes only a one-character array, xoring that character with 109; arrays of any other
    * length pass through unchanged.
    */
   private static char[] toXorChars(String s) {
      char[] n = s.toCharArray();
      if (n.length == 1) {
         n[0] = (char)(n[0] ^ 109);
      }
      return n;
   }
   // decodes an entry of the string table with a five-key rotating xor
   private static String fromXorChars(char[] n) {
      // The key for index i is picked by i mod 5, so index 5 reuses the key for index 0. The array
      // is changed in place, and interning lets equal entries share one instance.
      int i = 0;
      while (i < n.length) {
         int key;
         switch (i % 5) {
            case 0:
               key = 59;
               break;
            case 1:
               key = 110;
               break;
            case 2:
               key = 123;
               break;
            case 3:
               key = 87;
               break;
            default:
               key = 109;
               break;
         }
         n[i] = (char)(n[i] ^ key);
         i++;
      }
      return new String(n).intern();
   }
}
