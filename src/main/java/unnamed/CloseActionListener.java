/*
 * Disposes the label-list dialog when an action event carries the one command string this class
 * holds, and ignores every other command. The string is built once, at class load, by passing a
 * literal through toChars and then decode.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
    final LabelListDialog dialog;
    private static String encodedStrings = decode(toChars(""));

    CloseActionListener(LabelListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent prevDocIcon) {
        // The stored string calls nothing here; equals is invoked on the event's command.
        if (prevDocIcon.getActionCommand().equals(encodedStrings)) {
            this.dialog.dispose();
        }
    }

    /**
     * Only a one-character input gets an extra XOR before decode runs; empty and longer inputs
     * pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constant.
    private static String decode(char[] chars) {
        // Each character is XORed with a key picked by its position modulo 5, so positions 0 and 5
        // share a key. Because XOR undoes itself, running the same keys twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled canonical instance of the result.
        return new String(chars).intern();
    }
}
