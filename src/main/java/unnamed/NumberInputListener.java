/*
 * Handles two action commands for a dialog that reads a number from host.input. Both parse and
 * apply the text through BaseWindow and then reset the input; labels[3] also hides the dialog. Any
 * other command is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NumberInputListener implements ActionListener {

    final DialogHost host;

    private static String[] labels = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    NumberInputListener(DialogHost host) {
        this.host = host;
    }

    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();

        if (action.equals(labels[1]) || action.equals(labels[3])) {
            try {
                String text = host.input.getText();

                // Blank input shows an error and returns without parsing, so the dialog stays
                // open.
                if (text.trim().length() == 0) {
                    Dialogs.showError(host.dialog, labels[2]);
                    return;
                }
                BaseWindow.apply(BaseWindow.parse(text));
                host.input.reset();
            } catch (NumberFormatException nfe) {
                Dialogs.showError(host.dialog, labels[0]);
                return;
            }

            if (action.equals(labels[3]))
                host.dialog.setVisible(false);

            return;
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ (char) 32);
        return chars;
    }

    /**
     * Same XOR scheme: each character is XORed with key entry i % 5 and the result is interned.
     */
    private static String fromXorChars(char[] chars) {
        int len = chars.length;
        char[] xor = chars;
        for (int i = 0; len > i; i++) xor[i] = (char) (xor[i] ^ (char) new int[] {0x7b, 0x19, 0x47, 0x2c,
        0x20}[i % 5]);
        return new String(xor).intern();
    }

}
