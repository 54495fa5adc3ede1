/*
 * Handles the two buttons of an error dialogue. A command equal to commandLabels[0] reports the
 * stored throwable and extra text through CrashReporter.sendReport, with dialogParent as parent,
 * and then disposes the dialog. A command equal to commandLabels[1] only disposes it, and other
 * commands do nothing. All four fields are fixed at construction.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Listener for buttons shown in a dialogue window.
 */
class ErrorDialogListener implements ActionListener
{
	private static String[] commandLabels;
	final Throwable throwable;
    final String moreInfo;
    final Component dialogParent;
    final JDialog dialog;
	
	/**
	 * Constructs a ErrorDialogListener object.
	 */
    ErrorDialogListener(final Throwable throwable, final String moreInfo, final Component dialogParent, final JDialog dialog) {
        this.throwable = throwable;
        this.moreInfo = moreInfo;
        this.dialogParent = dialogParent;
        this.dialog = dialog;
    }
    
	/**
	 * Invoked when an action occurs.
	 * @param ae An ActionEvent object describing the event.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		final String ac;
		
		ac = ae.getActionCommand();
		
		if (ac.equals(commandLabels[0]))
		{
			// The report goes out before dispose, so the dialog closes only after sendReport
			// returns; if sendReport throws, the dialog stays open.
			CrashReporter.sendReport(this.throwable, this.moreInfo, this.dialogParent);
			this.dialog.dispose();
		}
		else if (ac.equals(commandLabels[1]))
		{
			this.dialog.dispose();
		}
	}
    
    static {
        // The labels are built once at class load; index 0 selects the report path and index 1 the
        // close-only path.
        commandLabels = new String[] {
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars(""))
        }
        ;
    }
    
    /**
     * Only a one-character input is altered, by XOR with 0x2f; inputs of other lengths pass
     * through unchanged.
     */
    private static char[] toKeyChars(final String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x2f;
        }
        return ca;
    }
    
    /**
     * The key cycles through five values by char index modulo 5, each char is XORed in place, and
     * the result is interned.
     */
    private static String fromKeyChars(final char[] ca) {
        char[] ca2 = ca;
        for (int n = ca.length, i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 47;
                    break;
            }
        	ca2[i] ^= (char) key;
        }
        return new String(ca2).intern();
    }
}
