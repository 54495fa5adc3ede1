/*
 * When run, sends a fixed command to the debug session's action controller, and does nothing if
 * that controller is still null.
 */
package unnamed;

class RefreshRunnable implements Runnable {
  RefreshRunnable(DebugSession dcComponent) {
    this.controller = dcComponent;
  }

  public void run() {

    // The controller is read from the session on each run, not at construction, so one attached
    // later is still picked up.
    ActionController controller = this.controller.actionController;
    if (controller==null) {
      return; //do nothing
    }

    controller.handleCommand(RefreshRunnable.command, false, null);
  }

  final DebugSession controller;
  /**
   * The command text is computed once, at class load, by XORing each char with a key chosen by its
   * index modulo 5; decodeChars adds one extra XOR first for a single-char input.
   */
  private static String command = decodeString(decodeChars(""));

  private static char[] decodeChars(String raw) {
    char[] res = raw.toCharArray();
    if (res.length== 1) {
      res[0] ^= 64;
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
          tmp ^= 43;
          break;
        case 1 :
          tmp ^= 52;
          break;
        case 2 :
          tmp ^= 80;
          break;
        case 3 :
          tmp ^= 28;
          break;
        default :
          tmp ^= 64;
      }

      res[i] = tmp;
    }

    return new String(res).intern();
  }

}
