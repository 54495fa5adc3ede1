/*
 * When run, shows a warning-style message dialog with a fixed title and the message given at
 * construction.
 */
package unnamed;

import javax.swing.JOptionPane;

class ErrorDialogRunnable implements Runnable {
  ErrorDialogRunnable(String msg) {
    message = msg;
  }

  public void run() {
    // Message type 2 is JOptionPane.WARNING_MESSAGE, and the null parent makes Swing use a default
    // frame.
    JOptionPane.showMessageDialog(null, message, title, 2);
  }

  final String message;
  /**
   * The title is computed once, at class load, and shared by every instance.
   */
  private static String title = decodeString(decodeChars(""));

  private static char[] decodeChars(String raw) {
    char[] res = raw.toCharArray();
    if (res.length== 1) {
      res[0] ^= 66;
    }

    return res;
  }

  /**
   * Each char is XORed in place with one of five keys picked by its index modulo 5, so indices 0
   * and 5 share a key; decodeChars applies one extra XOR first when its input has exactly one
   * char.
   */
  private static String decodeString(char[] chars) {
    int len = chars.length;
    char[] res = chars;
    for (int i=0; (len = len)>i; i++) {
      char tmp = res[i];
      switch (i%5) {
        case 0 :
          tmp ^= 80;
          break;
        case 1 :
          tmp ^= 101;
          break;
        case 2 :
          tmp ^= 3;
          break;
        case 3 :
          tmp ^= 63;
          break;
        default :
          tmp ^= 66;
      }

      res[i] = tmp;
    }

    return new String(res).intern();
  }

}
