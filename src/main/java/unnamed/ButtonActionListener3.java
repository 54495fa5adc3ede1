/*
 * Handles three dialog buttons of an entry list dialog by matching the action command against
 * three strings built at class load. One hides the dialog, one copies the dialog's text into the
 * settings label, and one does both, label first. A command that matches none of them does
 * nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener3 implements ActionListener {
    final EntryListDialog2 owner;
    private static String[] commands;

    static {
        // Array order differs from the check order below: index 0 hides, index 2 applies, and
        // index 1 applies then hides.
        commands = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    }

    ButtonActionListener3(EntryListDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(commands[0])) {
            this.owner.dialog.setVisible(false);
        } else if (command.equals(commands[2])) {
            this.owner.settings.setLabel(this.owner.toText());
        } else if (command.equals(commands[1])) {
            // The label is set before hiding, so the text is taken while the dialog is still
            // showing.
            this.owner.settings.setLabel(this.owner.toText());
            this.owner.dialog.setVisible(false);
        }
    }


    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // Only a one-character input gets this extra XOR with '|'; other lengths reach the
            // keyed pass unchanged.
            chars[0] ^= '|';
        }
        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key follows i % 5: index 0 uses 75, index 6 uses 124, index 8 uses 123.
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
