/*
 * Forwards every action event to the action controller as one fixed command, tagged with the UI
 * controller's current name.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionListener implements ActionListener {
  final UiController controller;
  final ActionController actionController;
  /**
   * Computed once when the class loads and reused for every event.
   */
  private static String lookupKey = decodeString(decodeChars(""));

  ControllerActionListener(ActionController actionController, UiController controller) {
    this.actionController = actionController;
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent event) {
    // The event's own contents are ignored; only the fixed key, the flag false and the controller
    // name are passed on.
    this.actionController.handleCommand(lookupKey, false, this.controller.getName());
  }

  /**
   * A one-character input gets an extra XOR with 0x51 before the positional pass.
   */
  private static char[] decodeChars(String s) {
    char[] c = s.toCharArray();
    if (c.length == 1) {
      c[0] ^= 0x51;
    }
    return c;
  }
  /**
   * Each character is XORed with one of five keys chosen by its index modulo 5, and the result is
   * interned.
   */
  private static String decodeString(char[] c) {
    for (int i = 0, j = c.length; i < j; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 29;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 13;
          break;
        case 3:
          key = 106;
          break;
        default:
          key = 81;
          break;
      }
      c[i] = (char)(c[i] ^ key);
    }
    return new String(c).intern();
  }
}
