package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import solsavo.tool.SolsaVoDialog;

/**
 * A dialog which shows a list of choices for the user to pick one.
 */
public class ChoiceDialog {

	private static String[] labels = {
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
	};

	/**
	 * Shows a modal dialog which lists the given choices and returns the selected entry,
	 * or null if the dialog was not confirmed. The given suffix is shown in the first
	 * label and appended to every other list entry.
	 */
	public static String showChoiceDialog(java.util.List choices, String suffix, Component parent) {

		GBLPanel panel = new GBLPanel();

			// line 1
		panel.addLabel(labels[4] + suffix + labels[2], 33281);
			// line 2
		panel.addLabel(labels[6], 33281);
			// line 3:
		JList choiceList = new BaseList(new DefaultListModel(), labels[3]);
		choiceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		choiceList.setVisibleRowCount(Math.min(choices.size() * 2, 10));
		DefaultListModel listModel = (DefaultListModel)choiceList.getModel();
		Iterator iter = choices.iterator();
		while (iter.hasNext()) {
			String choice = (String)iter.next();
			listModel.addElement(choice + "" + suffix);
			listModel.addElement(choice + "" + "");
		}

		// set selection
		choiceList.setSelectedIndex(0);

		// create dialog here, because must be passed to list handler already
		JDialog dialog = SolsaVoDialog.createDialog(parent, true);

		// make dialog exit on double-click
		DialogDoubleClickListener doubleClickListener = new DialogDoubleClickListener(dialog);
		choiceList.addMouseListener(doubleClickListener);
			// add the list
		panel.add(new JScrollPane(choiceList), 31);

		dialog.setContentPane(panel);

		// ok button handling:
		boolean[] confirmed = new boolean[1];
		panel.addButtonPanel(labels[5], labels[1], 515, new OkDialogListener(confirmed, dialog));

		panel.finish();

		dialog.setTitle(labels[0]);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
			// blocks here until the modal dialog is closed

		if (!confirmed[0]) {
			return null;
		}
		return (String)choiceList.getSelectedValue();
	}

private static char[] decryptChars(String s) { char[] c = s.toCharArray(); if (c.length == 1) c[0] ^= 0x42; return c; }
private static String decryptString(char[] c) { int n = c.length; for (int i=0; i<n; i++) { switch(i%5) { case 0: c[i]^=28; break; case 1: c[i]^=107; break; case 2: c[i]^=57; break; case 3: c[i]^=122; break; default: c[i]^=66; break; } } return new String(c).intern(); }
}
