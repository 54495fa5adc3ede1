/*
 * On any action, shows the owning host's message in an information dialogue. The title is
 * keyPrefix followed by the host's titleSuffix. When the host has no message, nothing is shown.
 * keyPrefix is built once in the static initialiser at the end of the class.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that shows the host's message, if there is one, in an information dialogue.
 */
class ReloadActionListener implements ActionListener
{
	final DropTargetHost owner;
	private static String keyPrefix;
	
	/**
	 * Constructs a ReloadActionListener object.
	 */
    ReloadActionListener(final DropTargetHost dropTargetHost) {
        super();
        this.owner = dropTargetHost;
    }
    
	/**
	 * Invoked when an action occurs.
	 * @param ae An ActionEvent object describing the event.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// The message is read at event time, so changes made to the host after construction are
		// seen.
		if (this.owner.message == null)
		{
			return;
		}
		
		// String concatenation turns a null titleSuffix into the text "null" rather than throwing.
		Dialogs.showInformation(this.owner, ReloadActionListener.keyPrefix + this.owner.titleSuffix,
			this.owner.message);
	}
    
    /**
     * A one-character string has its char XORed with 0x79; any other length is returned unchanged.
     */
    private static char[] toKeyChars(final String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x79;
        }
        return ca;
    }
    
    /**
     * The key repeats every five chars, chosen by index modulo 5; each char is XORed in place and
     * the result is interned.
     */
    private static String fromKeyChars(final char[] ca) {
        char[] ca2 = ca;
        for (int n = ca.length, i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 121;
                    break;
            }
        	ca2[i] ^= (char) key;
        }
        return new String(ca2).intern();
    }
    
    static {
        keyPrefix = fromKeyChars(toKeyChars(""));
    }
}
