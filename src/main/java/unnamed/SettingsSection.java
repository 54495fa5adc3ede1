package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes an ArchiveDialog's action commands by comparing each one with entries of a fixed string
 * table. A match can hide the dialog, open a file chooser, remove the selection, advance a page,
 * refresh the jar chooser and rebuild, or step back one card and restore the OK button. A command
 * that matches no entry is ignored.
 */
class SettingsSection implements ActionListener
{
	final ArchiveDialog owner;
	private static String[] strings = {decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

	SettingsSection(ArchiveDialog dialog)
	{
		owner = dialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		String s = actionevent.getActionCommand();
		// equals is called on the command itself, so a null action command would throw here; the
		// first branch that matches wins.
		if(s.equals(strings[1]))
			owner.setVisible(false);
		else
		if(s.equals(strings[6]))
			owner.showFileChooser();
		else
		if(s.equals(strings[3]))
			owner.removeSelected();
		else
		if(s.equals(strings[0]) || s.equals(strings[4]))
			owner.nextPage();
		else
		if(s.equals(strings[5]))
		{
			// The jar chooser is refreshed before build runs.
			owner.jarChooser.refresh();
			owner.build();
		} else
		if(s.equals(strings[2]))
		{
			// After flipping back to the previous card, the OK button is made the default and
			// given focus, so Enter acts on it.
			owner.cards.previous(owner.getContentPane());
			owner.getRootPane().setDefaultButton(owner.okButton);
			owner.okButton.requestFocusInWindow();
		}
	}

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            // Only a one-char input is pre-XORed, here with 0x78; longer inputs pass through
            // unchanged.
            c[0] ^= 0x78;
        }
        return c;
    }

    // Reverses the string obfuscation with a repeating five-value XOR key.
    private static String decodeXor(char[] c) {
        // The key depends on i % 5; positions 3 and 4 share key 120, so index 8 and index 9 use
        // the same key. The array is changed in place and the result interned.
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 120;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c).intern();
    }
}
