/*
 * Handles three toolbar commands for a document frame by matching the action command against
 * strings built at class load. One activates the frame through the object that
 * DocumentFrame._access$7800 returns, and one deselects the frame and sends it to the back. The
 * third calls DropTargetHost.access$7900 while the static updating flag is raised. A command that
 * matches none does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

class ToolbarActionListener implements ActionListener {
    final DropTargetHost host;
    final DocumentFrame owner;
    private static String[] commands;


    static {
        // Order differs from the checks below: index 1 activates, index 2 sends the frame back,
        // and index 0 runs the update.
        String[] decoded = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
        commands = decoded;
    }

    ToolbarActionListener(DocumentFrame owner, DropTargetHost host) {
        this.owner = owner;
        this.host = host;
    }

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(commands[1])) {
            DocumentFrame._access$7800(this.owner).activate(this.owner);
        } else if (command.equals(commands[2])) {
            try {
                // Deselects before calling toBack; a veto is ignored, and toBack still runs.
                this.owner.setSelected(false);
            } catch (PropertyVetoException e) {
                ;
            }

            this.owner.toBack();
        } else if (command.equals(commands[0])) {
            // The flag is true only for the duration of the call, so code that reads it during the
            // call sees true and reads false afterwards.
            DropTargetHost.updating = true;
            DropTargetHost.access$7900(this.owner.outer, DocumentFrame._access$7800(this.owner));
            DropTargetHost.updating = false;
        }

    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // Only a one-character input gets this extra XOR with 2; other lengths reach the keyed
            // pass unchanged.
            chars[0] ^= 2;
        }
        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key follows i % 5: index 0 uses 56, index 1 uses 74, index 8 uses 17.
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
