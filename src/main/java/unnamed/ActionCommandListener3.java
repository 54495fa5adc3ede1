/*
 * Refreshes the settings list when an action event's command equals one string, which is built
 * once at class load by passing a literal through two character-transforming helpers in turn.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener3 implements ActionListener {
    final Settings settings;
    /**
     * Built once per class load and interned; the check below still compares with equals, not
     * identity.
     */
    private static String command = xorDecode(toXorChars(""));

    ActionCommandListener3(Settings settings) {
        this.settings = settings;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(command)) {
            this.settings.refreshList();
        }
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character input gets this extra XOR with '@' before the keyed pass; inputs of
        // any other length go through unchanged.
        if (chars.length == 1) {
            chars[0] ^= '@';
        }
        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is picked by i % 5, so indices 0 and 5 both use 50 and index 7 uses 100.
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
