/*
 * Handles an action by showing one named card in the dialog's content pane, making the close
 * button do nothing and enabling the dialog, but only while done[0] is false. The card name is
 * computed once at class load by running a constant through xorChars and then xorDecode.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

// Shows the card and enables the dialog unless the work is already done
class CardSwitchListener2 implements ActionListener {
    /**
     * The array is held by reference, so a later write to done[0] by whoever shares it turns this
     * listener into a no-op.
     */
    final boolean[] done;
    final CardLayout cardLayout;
    final JDialog dialog;
    private static String cardName = xorDecode(xorChars(""));

    CardSwitchListener2(boolean[] done, CardLayout cardLayout, JDialog dialog) {
        this.done = done;
        this.cardLayout = cardLayout;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        if (done[0]) {
            return;
        }
        cardLayout.show(dialog.getContentPane(), cardName);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setEnabled(true);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a single-character string is changed here, with its character XORed with 0x5b; any
        // other length passes through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char ch = chars[i];
            // The key repeats every five characters, so index 7 uses the case 2 key 0x67 and index
            // 9 the case 4 key 0x5b. Characters are overwritten in place before the interned
            // string is returned.
            switch (i % 5) {
                case 0:
                    ch ^= 0x5e;
                    break;
                case 1:
                    ch ^= 0xf;
                    break;
                case 2:
                    ch ^= 0x67;
                    break;
                case 3:
                    ch ^= 0x17;
                    break;
                case 4:
                default:
                    ch ^= 0x5b;
                    break;
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
