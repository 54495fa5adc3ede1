/*
 * On every action event it sends a fixed command string to the action controller's handleCommand,
 * with false and the UI controller's name. The string is built once, when the class loads, by a
 * character XOR routine.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionListener2 implements ActionListener {
    final UiController controller;
    final ActionController actionController;

    private static String encodedLabel = xorDecode(toXorChars(""));

    ControllerActionListener2(ActionController actionController, UiController controller) {
        this.actionController = actionController;
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent event) {
        actionController.handleCommand(encodedLabel, false, controller.getName());
    }

    /**
     * A one-character input has that character XORed with 0x68; other inputs come back as an
     * unchanged copy.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x68);
        }
        return chars;
    }

    /**
     * Each char i is XORed in place with key[i % 5] and the result is interned, so a one-char
     * input is XORed with 0x68 and then 0x0c.
     */
    private static String xorDecode(char[] encoded) {
        int keyInts[] = {0x0c, 0x2d, 0x56, 0x27, 0x68};
        char[] decoded = encoded;
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] ^= keyInts[i % 5];
        }
        return new String(decoded).intern();
    }
}
