/*
 * Turns local files or URL strings into URLs and hands them to BrowserLauncher. A missing file, a
 * malformed URL or a failed launch shows a message dialog over the parent component instead of
 * throwing. openFile, openFileWithEntry and openUrl all lead into openUrlWithEntry, which chooses
 * between the plain launch and the launch that takes an appended reference plus an entry URL.
 * sanitizeVersion separately rewrites a reference string depending on a Java major version.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//**************************************************************************
// FileOpener Class
//**************************************************************************

/**
 * Opens files and URLs in a browser.
 */
public final class FileOpener {
   /**
    * Private so the class cannot be created from outside; every member is static.
    */
   private FileOpener() {}
   
   
   /**
    * Message and pattern strings by use: 0 prefixes URL errors, 1 reports a missing file, 2
    * prefixes launch errors, and 3 to 5 feed sanitizeVersion's replacements.
    */
   private static String strings[] = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
   };
   
   
   /**
    * Opens the given file in a web browser.
    */
   public static void openFile(File file, boolean hashCodeConvention, Component parent) {
      // A missing file only shows the message; nothing is opened.
      if (!file.exists())
         Dialogs.showMessage(parent, strings[1]);
      else {
         try {
            // Passing no reference and no entry URL makes openUrlWithEntry take the plain launch
            // branch.
            openUrlWithEntry(
               file.toURI().toURL(),
               null, null,
               hashCodeConvention,
               parent);
         }
         catch (MalformedURLException e) {
            // URI.toURL declares MalformedURLException.
            Dialogs.showMessage(parent, strings[0] + e.getMessage());
         }
         catch (IllegalArgumentException e) {
            // URI.toURL also throws IllegalArgumentException for a non-absolute URI; it is
            // reported the same way, with the message appended.
            Dialogs.showMessage(parent, strings[0] + e.getMessage());
         }
      }
   }
   
   
   /**
    * Opens the given documentation file with the given reference appended,
    * passing the entry file along. If the documentation file does not exist,
    * the entry file is opened instead.
    */
   public static void openFileWithEntry(File docFile, String typeKey,
      File entryFile, boolean hashCodeConvention, Component parent) {
         
      // The entry file is checked first and nothing opens if it is missing. A missing
      // documentation file then falls back to opening the entry file plainly, which drops typeKey.
      if (!entryFile.exists())
         Dialogs.showMessage(parent, strings[1]);
      else if (!docFile.exists())
         openFile(entryFile, hashCodeConvention, parent);
      else {
         try {
            URI docUri = docFile.toURI();
            URI entryUri = entryFile.toURI();
            // typeKey is appended to the documentation URL's string. A null typeKey still reaches
            // the plain launch branch.
            openUrlWithEntry(docUri.toURL(),
               typeKey, entryUri.toURL(),
               hashCodeConvention,
               parent);
         }
         catch (MalformedURLException e) {
            Dialogs.showMessage(parent, strings[0] + e.getMessage());
         }
         catch (IllegalArgumentException e) {
            Dialogs.showMessage(parent, strings[0] + e.getMessage());
         }
      }
   }
   
   
   /**
    * Opens the given URL.
    */
   public static void openUrl(String urlName, boolean hashCodeConvention,
      Component parent) {
         
      try {
         // The URL constructor rejects a string without a known protocol with
         // MalformedURLException, which is shown like the file cases.
         openUrlWithEntry(new URL(urlName), null, null, hashCodeConvention, parent);
      }
      catch (MalformedURLException e) {
         Dialogs.showMessage(parent, strings[0] + e.getMessage());
      }
   }
   
   
   /**
    * Opens the given URL, with the given reference appended and the entry
    * URL passed along when a reference is given.
    */
   public static void openUrlWithEntry(URL docUrl, String typeKey,
      URL entryUrl, boolean hashCodeConvention, Component parent) {
      
      try {
         // A null typeKey opens only the documentation URL. Otherwise the reference is joined to
         // the URL string with no separator, and entryUrl must then be non-null or its toString
         // call throws.
         if (typeKey == null)
            BrowserLauncher.openUrl(docUrl.toString());
         else
            BrowserLauncher.openUrlForOs(docUrl.toString()+ typeKey,
               entryUrl.toString());
      }
      catch (IOException e) {
         // BrowserLauncher failures arrive as IOException and are shown, not rethrown.
         Dialogs.showMessage(parent, strings[2] + e.getMessage());
      }
   }
   
   
   /**
    * Returns the reference unchanged for Java versions before 8, otherwise
    * rewritten for the newer documentation format.
    */
   public static String sanitizeVersion(String version, String javaVer) {
      // A given javaVer string is parsed. When it is null, the running JVM's major version decides
      // instead.
      if (javaVer != null) {
         Matcher matcher = versionPattern.matcher(javaVer);
         try {
            // The reference stays unchanged only for a match with exactly one capture group whose
            // text parses below 8. For example, a captured "7" returns version as is, while "11"
            // or unparsable text falls through to the rewrite.
            if (matcher.find() && matcher.groupCount() == 1
                  && Integer.parseInt(matcher.group(1)) < 8)
               return version;
                  
         }
         catch (NumberFormatException e) {
            // treated as a newer version.
         }
      }
      else if (JavaVersion.getCurrent().getMajor() < 8)
         return version;
      
      // The rewrite removes every match of strings[4], replaces matches of strings[5] with
      // strings[3], then strips all spaces. replaceAll treats both of the first arguments as
      // regular expressions.
      return version.replaceAll(strings[4], "").replaceAll(strings[5], strings[3])
         .replace(" ", "");
   }
   
   /**
    * Compiled once at class load; sanitizeVersion relies on it having exactly one capturing group.
    */
   private static Pattern versionPattern = Pattern.compile(decodeString(decodeChars("")));
   
   /**
    * A one-character input gets an extra XOR with 0x74 before decodeString applies its key cycle.
    */
   private static char[] decodeChars(String string) {
      char chars[] = string.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x74;
      return chars;
   }
   
   /**
    * XORs each character with a key chosen by its index modulo 5, then interns the result. For
    * example, index 7 uses the key for 7 % 5 = 2, which is 25.
    */
   private static String decodeString(char chars[]) {
      char c;
      int i = 0;
      int n = chars.length;
      for (n = chars.length; i < n; i++) {
         switch (i % 5) {
         case 0:  c = 63; break;
         case 1:  c = 9;  break;
         case 2:  c = 25; break;
         case 3:  c = 47; break;
         default:  c = 116; break;
         };
         chars[i] ^= c;
      }
      return new String(chars).intern();
   }
}
