/*
 * Handles the two command buttons of an input history dialog. One records the typed text and
 * passes it to the dialog's callback; the other clears the context name and closes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveDialogListener implements ActionListener {
    final InputHistoryDialog owner;
    private static String[] s =
   {fromScrambled(toScrambled("")), fromScrambled(toScrambled("")), fromScrambled(toScrambled(""))
    };

    SaveDialogListener(InputHistoryDialog dialog) {
        this.owner = dialog;
    }

    /**
     * The command equal to s[1] saves and reports the input; the one equal to s[0] cancels. Any
     * other command does nothing.
     */
    public void actionPerformed(ActionEvent actionevent) {
        String s1 = actionevent.getActionCommand();
        if (s1.equals(s[1])) {
            String s2 = owner.comboBox.getText();
            // Null or empty input shows s[2] in a dialog and returns before anything is stored.
            if (s2 == null || s2.length() == 0) {
                Dialogs.show(owner.dialog, s[2]);
                return;
            }
            InputHistoryDialog.addToHistory(s2, owner.historyKey);
            // The dialog stays open only while the pin button is selected. The callback runs
            // either way, after the history entry is added.
            if (!owner.pinButton.isSelected()) {
                owner.dialog.dispose();
            }
            owner.callback.showMessage(owner.contextName, s2, owner.dialog,
                    owner.mode);
        } else if (s1.equals(s[0])) {
            owner.contextName = null;
            owner.dialog.dispose();
        }
    }

    /**
     * A one-character input is XORed with 't'; any other input is unchanged.
     */
    private static char[] toScrambled(String s1) {
        char[] ac = s1.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 't';
        }
        return ac;
    }

    /**
     * Keys by index mod 5 are 0x2f, 0x4a, 6, 0x6b and 0x74, applied in place before interning.
     */
    private static String fromScrambled(char[] ac) {
        int k = 0;
        for (int j = ac.length; j > k; k++) {
            switch (k %
                    5) {
            case 0: // '\0'
                ac[k] ^= 0x2f;
                break;

            case 1: // '\001'
                ac[k] ^= 0x4a;
                break;

            case 2: // '\002'
                ac[k] ^= 6;
                break;

            case 3: // '\003'
                ac[k] ^= 0x6b;
                break;

            default:
                ac[k] ^= 0x74;
                break;
            }
        }

        return (new String(ac)).intern();
    }
}
