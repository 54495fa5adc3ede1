/*
 * Builds a non-modal dialog with a pin toggle button, a labelled text field and a two-button
 * panel, and reuses it on later calls. Closing only hides it, so show rebuilds nothing while the
 * instance exists. Only dispose drops it, and the next show then builds it afresh. A TipWindow
 * source picks a different title and pre-fills the field from that source. Clicks go to a
 * PinDialogListener that gets this object, the field and the toggle; the static getters let other
 * classes read the dialog and the source.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

class PinDialog
{
	final DropTargetHost host;

	private TipWindow source;

	private JDialog dialog;
	
	private static String[] strings =
	{
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		
	};

	PinDialog(DropTargetHost host, TipWindow source)
	{
	    this.host = host;
		this.source = source;
	}

	public void show(Component parentComponent)
	{
		// A dialog that already exists is just shown again, keeping whatever the field and toggle
		// held before.
		if (dialog != null)
		{
			dialog.setVisible(true);
			return;
		}

		dialog = SolsaVoDialog.createDialog(parentComponent, false);
		// Hiding instead of disposing is what allows the reuse at the top of show.
		dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		dialog.setTitle(source == null ? strings[2] : strings[4]);
		Container contentPane = dialog.getContentPane();
		GBLPanel panel = new GBLPanel();
		JToggleButton pinButton =
			new DualIconToggleButton(
				null,
				IconLoader.getIcon(IconName.PIN),
				false,
				strings[5]);
		pinButton.setToolTipText(strings[3]);
		pinButton.setMargin(new Insets(0, 0, 0, 0));
		panel.add(
			pinButton,
			33281);

		String text = strings[6];

		panel.addLabel(text, 1027);
		NamedTextField labelInputField = new NamedTextField(text);
		if(source != null)
			labelInputField.setText(TipWindow._access$1700(source));

		panel.add(labelInputField, 3);
		contentPane.add(panel);

		ActionListener buttonListener =
			new PinDialogListener(this, labelInputField, pinButton);
		panel.addButtonPanel(
			strings[0],
			strings[1],
			515,
			buttonListener);

		dialog.pack();
		dialog.setLocationRelativeTo(parentComponent);
		dialog.setVisible(true);
	}

	public void dispose()
	{
		if (dialog != null)
			dialog.dispose();
		// Clearing the reference makes the next show build a new dialog.
		dialog = null;
	}

	static JDialog getDialog(PinDialog pinDialog)
	{
		return pinDialog.dialog;
	}

	static TipWindow getSource(PinDialog pinDialog)
	{
		return pinDialog.source;
	}
	
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '`';
		return chars;
	}
	private static String decode(char[] chars)
	{
		for(int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= "T\u001dRl`".charAt(i % 5);
		return new String(chars).intern();
	}
}
