package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;

/**
 * The buttons of the {@link CharsetChooser} dialog. The default button (OK)
 * keeps the charset chosen in the box, unless the check box turned the box
 * off; any other button keeps none. Either closes the dialog.
 */
class OkCancelAction implements ActionListener
{
	final JCheckBox checkBox;
	/**
	 * A one-element array, so the caller can read the choice after the dialog closes.
	 */
	final Charset[] selectedCharset;
	final JComboBox charsetBox;
	final JDialog dialog;

	OkCancelAction(JCheckBox checkBox, Charset[] selectedCharset, JComboBox charsetBox,
			JDialog dialog)
	{
		this.checkBox = checkBox;
		this.selectedCharset = selectedCharset;
		this.charsetBox = charsetBox;
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		// Only OK with the box active stores a choice; otherwise any earlier value in
		// selectedCharset stays.
		if(event.getSource() == dialog.getRootPane().getDefaultButton() && !checkBox.isSelected())
		{
			CharsetOption option = (CharsetOption)charsetBox.getSelectedItem();
			// An empty box stores null, so the caller gets no charset.
			selectedCharset[0] = option == null ? null : option.resolveCharset(null);
		}
		dialog.dispose();
	}
}
