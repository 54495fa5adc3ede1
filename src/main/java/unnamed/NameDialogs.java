/*
 * Builds and shows a naming dialog with a label, a text field and a button panel, then returns
 * whatever name ends up in a one-element result array once setVisible returns. handleDialogAction
 * checks a confirmed name: an empty name, a message from DataSource.validate or a name that
 * already exists each show an error and leave the dialog open. Otherwise the dialog is disposed
 * and the name is returned. The other command only disposes the dialog and yields null.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

/**
 * The NameDialogs class provides a dialog for entering a name that is
 * validated by a DataSource.
 *
 * @see DataSource
 */
public final class NameDialogs {
	/**
	 * Filled at class load, in index order, by passing each literal through toCharArray and then
	 * decodeString; the entries supply the title, label, field name, button commands and error
	 * messages.
	 */
	private static String[] decodedStrings = {decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray(""))};

	private NameDialogs() {
	}//Prevent instantiation

	// Shows a modal naming dialog and returns the accepted name, or null.
	public static String showNameDialog(Component comp, String initialName, final DataSource dataSource) {
		SolsaVoDialog nameDialog = SolsaVoDialog.createDialog(AwtSwingUtils.getAncestorWindowOrDefault(comp), true);
		nameDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		nameDialog.setTitle(decodedStrings [2]);

        // Name entry dialog's default layout
		Container nameContentPane = nameDialog.getContentPane();
		GBLPanel nameLayoutPanel = new GBLPanel();
		nameLayoutPanel.addLabel(decodedStrings [3], 1547);
		final JTextField nameField = new NamedTextField(decodedStrings [4]);
		nameLayoutPanel.add(nameField, 3);
		nameContentPane.add(nameLayoutPanel);
		// The one-element array is handed to the listener so it has a slot for the accepted name,
		// which is read back after setVisible returns.
		final String[] result = new String[1];
		ResultCapturingListener buttonListener = new ResultCapturingListener (result, nameDialog, dataSource, nameField);
		nameLayoutPanel.addButtonPanel(decodedStrings [1], decodedStrings[0],
				515, buttonListener);
		nameLayoutPanel.finish();
		
		nameField.setText(initialName);
		nameDialog.pack();
		nameDialog.setLocationRelativeTo(comp);
		nameDialog.setVisible(true);
		return result [0];
	}
	
	// Handles a button of the naming dialog; returns the accepted name, or null.
	static String handleDialogAction(ActionEvent ae, JDialog dialog, DataSource dataSource, JTextField nameField) {
		String result = null;
		String ac = ae.getActionCommand();
				   
		if (ac.equals(decodedStrings [0])) {
			String name = nameField.getText();

			// An empty name is rejected before validate is asked; returning null here leaves the
			// dialog open for another try.
			if (name.length() == 0) {
				Dialogs.showErrorMessage(dialog, decodedStrings [6]);
				return null;
			}

			String valid = dataSource.validate (name);
			// A non-null result from validate is itself the error message shown; null means the
			// name passed validation.
			if (valid != null) {
				Dialogs.showErrorMessage(dialog, valid);
			} else {
				if (dataSource.exists(name)) {
					Dialogs.showErrorMessage(dialog, decodedStrings [7]);
				} else {
					// The dialog is disposed only after every check has passed, so any failure
					// keeps it on screen.
					dialog.dispose();
					result = name;
				}
			}
		} else if(ac.equals(decodedStrings [5]))
			dialog.dispose();
		
		return result;
	}
    
    /**
     * A single-character input is XORed once here, before decodeString applies its own key to it.
     */
    private static char[] toCharArray(String s)
    {
        char[] carr = s.toCharArray();
        if(carr.length == 1) carr[0] = (char) (carr[0] ^ 0x4a);
        return carr;
    }

    /**
     * Rewrites the array in place, XORing each char with one of five keys chosen by its index
     * modulo 5, and returns the interned string.
     */
    private static String decodeString(char[] carr)
    {
        int n = carr.length;
        for(int i = 0; i < n; i++)
        {
            char c = carr[i];
            switch(i % 5)
            {
            case 0:
                c = (char) (c ^ 0x63);
                break;

            case 1:
                c = (char) (c ^ 7);
                break;

            case 2:
                c = (char) (c ^ 0x5c);
                break;

            case 3:
                c = (char) (c ^ 0x76);
                break;

            default:
                c = (char) (c ^ 0x4a);
                break;
            }
            carr[i] = c;
        }

        return (new String(carr)).intern();
    }
}
