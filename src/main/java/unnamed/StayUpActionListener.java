package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JToggleButton;

/**
 * Action listener for the buttons of a PinDialog.
 *
 * @see PinDialog
 * @see TipWindow
 */
class StayUpActionListener implements ActionListener {
	final NamedTextField textField;
	final JToggleButton stayUp;
	final PinDialog pinDialog;
	private static String[] decodedStrings = new String[]{decodeString(toCharArray("")), decodeString(toCharArray(""))};

	/**
	 * Constructor for this class
	 */
	StayUpActionListener(PinDialog pinDialog, NamedTextField textField, JToggleButton stayUp) {
		this.pinDialog = pinDialog;
		this.textField = textField;
		this.stayUp = stayUp;
	}

	/**
	 * Hides the dialog, or applies the text of the text field to the tip window.
	 */
    public void actionPerformed(ActionEvent ae) {
        final String command = ae.getActionCommand();
        
        if (command.equals (decodedStrings [1])) {
			PinDialog.getDialog(pinDialog).setVisible(false);
        } else if (command.equals (decodedStrings[0])) {
			final String newText = textField.getText();
            if (newText == null) return;
            if (PinDialog.getSource(pinDialog) == null) {
				// No tip window yet: create one and select it.
                final TipWindow tip = pinDialog.owner.addTip
					(pinDialog.owner.getParentFrame(), newText, false, true);
                
                try {
					TipWindow._access$1200(tip).setSelected(true);
                } catch (PropertyVetoException e) {
                    // Selection vetoed; ignore.
                }
            } else {
                // Change the title of the existing tip window.
                final boolean changed = !newText.equals
					(TipWindow._access$1700(PinDialog.getSource (pinDialog)));
                TipWindow._access$1702(PinDialog.getSource(pinDialog), newText);
			    TipWindow._access$1100(PinDialog.getSource(pinDialog)).setText(newText);
				TipWindow._access$1200(PinDialog.getSource(pinDialog)).pack();
                if (changed)
                    pinDialog.owner.refreshLayout();
            }
            
            //If the stayUp button is not pressed close the dialog
            if (!stayUp.isSelected())
				PinDialog.getDialog(pinDialog).setVisible(false);
        }
    }
      
    private static char[] toCharArray(String s)
    {
        char[] carr = s.toCharArray();
        if(carr.length == 1) carr[0] = (char) (carr[0] ^ 0x5);
        return carr;
    }

    private static String decodeString(char[] carr)
    {
        int n = carr.length;
        for(int i = 0; i < n; i++)
        {
            char c = carr[i];
            switch(i % 5)
            {
            case 0:
                c = (char) (c ^ 0x66);
                break;

            case 1:
                c = (char) (c ^ 0x7c);
                break;

            case 2:
                c = (char) (c ^ 0x7f);
                break;

            case 3:
                c = (char) (c ^ 0x60);
                break;

            default:
                c = (char) (c ^ 5);
                break;
            }
            carr[i] = c;
        }

        return (new String(carr)).intern();
    }
      
}
