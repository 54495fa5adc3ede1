/*
 * Resolves a name from the selected SDK version: null when bypassed or when the version equals the
 * second stored text, otherwise the first stored text followed by the version.
 */
package unnamed;

class PrefixedHostProvider extends NameResolverBase {
  PrefixedHostProvider(String name) {
    super(name);
  }

  @Override
  public String resolveName(boolean byPass2, EntryInfo2 entryInfo, FileNode fileNode) {
    if (byPass2) {
      return null;
    }

    String sdkVersion = SdkLocator.getSelectedVersion();

    // The stored text is the receiver of equals, so a null version goes to the else branch, where
    // string concatenation appends "null".
    if (PrefixedHostProvider.texts[1].equals(sdkVersion)) {
      return null;
    } else {
      return PrefixedHostProvider.texts[0] + sdkVersion;
    }

  }

  /**
   * Both texts are built once, at class load, by XORing each char with a key chosen by its index
   * modulo 5.
   */
  private static String[] texts = {PrefixedHostProvider.decodeString(PrefixedHostProvider.decodeChars("")), PrefixedHostProvider.decodeString(PrefixedHostProvider.decodeChars(""))};

  private static char[] decodeChars(String raw) {
    char[] res = raw.toCharArray();
    if (res.length== 1) {
      res[0] ^= 30;
    }

    return res;
  }

  private static String decodeString(char[] chars) {
    int len = chars.length;
    char[] res = chars;
    for (int i=0; (len = len)>i; i++) {
      char tmp = res[i];
      switch (i%5) {
        case 0 :
          tmp ^= 42;
          break;
        case 1 :
          tmp ^= 67;
          break;
        case 2 :
          tmp ^= 123;
          break;
        case 3 :
          tmp ^= 1;
          break;
        default :
          tmp ^= 30;
      }

      res[i] = tmp;
    }

    return new String(res).intern();
  }

}
