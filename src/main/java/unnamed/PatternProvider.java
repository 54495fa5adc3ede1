/*
 * Supplies a regular expression and a handler for its matches, but only while the debug runner
 * reports a debug run. getPattern compiles strings[0] at most once, into a static field shared by
 * all instances. formatMatch takes group 1 of a match and shows an information message on the
 * manager, built from that group and many fragments. It returns null, so a match is reported to
 * the user rather than rewritten.
 */
package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class PatternProvider
    implements PatternReplacer {
  final WindowManager manager;
  /** The pattern of the lines it replaces, compiled once. */
  private static Pattern replacePattern;
  /**
   * Twenty fragments decoded at class load. Index 0 is the pattern source; the others are joined
   * in formatMatch in a fixed, non-sequential order, so reordering this array changes the message.
   */
  private static String[] strings = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")) };

  PatternProvider(WindowManager param) {
    manager = param;
  }

  public Pattern getPattern() {
    if (!ConfirmDialogs.getDebugRunner().isDebugRunning()) {
      // Outside a debug run, no pattern is supplied and nothing is compiled.
      return null;
    }
    if (replacePattern == null) {
      try {
        replacePattern = Pattern.compile(strings[0]);
      }
      catch (PatternSyntaxException patternSyntaxException) {}
    }
    return replacePattern;
  }

  public String formatMatch(MatchResult result) {
    String matchGroup = null;
    // Group 1 is read only when the pattern has exactly one capturing group; otherwise no message
    // is shown.
    if (result.groupCount() == 1) {
      matchGroup = result.group(1);
    }
    if (matchGroup == null) {
      return null;
    }
    Dialogs.showInformationMessage(manager,
                                   strings[3] + matchGroup +
                                   strings[6] +
                                   strings[19] + strings[13] +
                                   strings[5] +
                                   strings[17] + strings[4] + strings[16] +
                                   strings[9] +
                                   strings[12] + strings[1] + strings[8] +
                                   strings[11] +
                                   strings[7] + strings[10] + strings[15] +
                                   strings[18] +
                                   strings[14] + strings[2]);
    // Null is returned even after the message has been shown.
    return null;
  }

  /**
   * XORs each char in place with a key that repeats every five positions, then interns the result.
   */
  private static String xorDecode(char[] array) {
    int index = 0;
    int limit = array.length;
    while (index < limit) {
      int param5;
      switch (index % 5) {
        case 0:
          param5 = 84;
          break;
        case 1:
          param5 = 10;
          break;
        case 2:
          param5 = 109;
          break;
        case 3:
          param5 = 57;
          break;
        default:
          param5 = 112;
      }
      array[index] = (char) (array[index] ^ param5);
      ++index;
    }
    return new String(array).intern();
  }

  private static char[] toXorChars(String in) {
    char[] chunk = in.toCharArray();
    // Only a one-char input is changed before decoding.
    if (chunk.length == 1) {
      chunk[0] = (char) ( (int) chunk[0] ^ 0x70);
    }
    return chunk;
  }
}
