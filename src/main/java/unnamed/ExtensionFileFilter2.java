package unnamed;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

/**
 * Filters files to those that have one of the specified extensions.
 */
public class ExtensionFileFilter2 extends FileFilter {

  /**
   * Sets the specified extension list as the one the filter will use.
   *
   * @param theExtensionList the extension list
   */
  public ExtensionFileFilter2(String theExtensionList) {
    this(theExtensionList, false);
  }

  /**
   * Sets the specified extension list as the one the filter will use.
   *
   * @param theExtensionList the extension list
   * @param theBracketedFlag if description is to be bracketed
   */
  public ExtensionFileFilter2(String theExtensionList, boolean theBracketedFlag) {
    bracketed = theBracketedFlag;
    setExtensionList(theExtensionList);
  }

  /**
   * Changes the extension list used.
   *
   * @param theExtensionList the extension list
   */
  public void setExtensionList(String theExtensionList) {
    if (theExtensionList.equals(description)) {
      return;
    }

    description = theExtensionList;
    StringTokenizer t = new StringTokenizer(description);
    int count = t.countTokens();
    extensions = new String[count];
    acceptAll = false;
    for (int i = 0; i < count; i++) {
      String nextToken = t.nextToken();
      if (nextToken.startsWith(".")) {
        extensions[i] = nextToken;
      }
      else if (nextToken.startsWith(strings[1])) {
        extensions[i] = nextToken.substring(1);
      }
      else {
        extensions[i] = "." + nextToken;
      }
      if (extensions[i].equals(strings[0])) {
        acceptAll = true;
      }
    }
  }

  // Accepts directories and files whose names end with one of the extensions
  @Override
  public boolean accept(File f) {
    if (acceptAll || FileCheck.isDirectory(f)) {
      return true;
    }
    String fileExt = f.getName();
    for (int i = 0; i < extensions.length; i++) {
      if (StringUtils.endsWithIgnoreCase(fileExt, extensions[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the number of extensions controlled by the file filter.
   *
   * @return the number of extensions
   */
  public int getExtensionCount() {
    return extensions.length;
  }

  /**
   * Returns the extension at the specified index.
   *
   * @param index index of the desired extension
   * @return the extension at the specified index
   */
  public String getExtension(int index) {
    return extensions[index];
  }

  // Brackets the description if requested
  @Override
  public String getDescription() {
    if (bracketed) {
      return ("[" + description + ']');
    }
    else {
      return description;
    }
  }

  @Override
  public String toString() {
    return getDescription();
  }

  private String[] extensions;
  private String description;
  private boolean acceptAll;
  private boolean bracketed;

  // Encoded strings
  private static final String[] strings = {
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars(""))
  };

  private static char[] toXorChars(final String source) {
    final char[] chars = source.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x10);
    }
    return chars;
  }
  
  private static String xorDecode(final char[] chars) {
    int len = chars.length;
    int idx = 0;
    while (len > idx) {
      int decodeKey;
      switch (idx % 5) {
        case 0: decodeKey = 0x30; break;
        case 1: decodeKey = 0x2F; break;
        case 2: decodeKey = 0x16; break;
        case 3: decodeKey = 0x51; break;
        default: decodeKey = 0x10;
      }
      chars[idx] = (char)(decodeKey ^ chars[idx]);
      ++idx;
    }
    return new String(chars).intern();
  }

}
