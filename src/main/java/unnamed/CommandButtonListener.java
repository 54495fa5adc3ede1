/*
 * Routes action commands from the arguments dialogue's two buttons to the owning ArgumentsDialog.
 * A command equal to sa[0] runs owner.onOk(), one equal to sa[1] disposes owner.dialog, and any
 * other command is ignored. The labels in sa are built once in the static initialiser through
 * toKeyChars and then fromKeyChars, so they exist before any event can arrive.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to handle action commands from either of the arguments dialogue buttons.
 */
class CommandButtonListener implements ActionListener
{
	private static String[] sa;
    final ArgumentsDialog owner;

	/**
	 * Constructs a CommandButtonListener object.
	 */
    CommandButtonListener(final ArgumentsDialog owner) {
        this.owner = owner;
    }
    
	/**
	 * Invoked when an action occurs.
	 * @param ae An ActionEvent object describing the event.     
	 */
	public void actionPerformed(ActionEvent ae)
	{
		final String ac;
		
		ac = ae.getActionCommand();
		
		// The stored label is the argument of equals, so a null action command throws
		// NullPointerException here rather than falling through.
		if (ac.equals(sa[0]))
		{
			owner.onOk();
		}
		else if (ac.equals(sa[1]))
		{
			owner.dialog.dispose();
		}
	}
    
    static {
        // Index 0 is the confirm path and index 1 the dismiss path; swapping the entries swaps
        // what each button does.
        sa = new String[] {
            unnamed.CommandButtonListener.fromKeyChars(unnamed.CommandButtonListener.toKeyChars("")),
            unnamed.CommandButtonListener.fromKeyChars(unnamed.CommandButtonListener.toKeyChars(""))
        }
        ;
    }
    
    /**
     * Only a one-character string is changed, by XORing its single char with 0x22; strings of any
     * other length come back as their plain char array.
     */
    private static char[] toKeyChars(final String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x22;
        }
        return ca;
    }
    
    /**
     * Each char is XORed in place with a key picked by its index modulo 5, so the keys repeat
     * every five chars. The result is interned, so equal labels share one String instance.
     */
    private static String fromKeyChars(final char[] ca) {
        char[] ca2 = ca;
        for (int n = ca.length, i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 34;
                    break;
            }
        	ca2[i] ^= (char) key;
        }
        return new String(ca2).intern();
    }
}
