/*
 * Syncs the project's editor when a file chooser dialog fires an action. That happens either when
 * the command equals a string built at class load or when the source dialog reports that it was
 * approved.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvokeActionListener implements ActionListener {
    final Project project;
    private static String command = xorDecode(toXorChars(""));


    InvokeActionListener(Project project) {
        this.project = project;
    }

    public void actionPerformed(ActionEvent event) {
        // Short-circuit: on a matching command the source is never cast; otherwise the source must
        // be a FileChooserDialog, or the cast throws ClassCastException.
        if (event.getActionCommand().equals(command) || ((FileChooserDialog) event.getSource()).isApproved()) {
            this.project.syncEditor();
        }
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // Only a one-character input gets this extra XOR with '{'; other lengths reach the
            // keyed pass unchanged.
            chars[0] ^= '{';
        }
        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key follows i % 5: index 0 uses 101, index 5 uses 101 again, index 9 uses 123.
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
