/*
 * A dialog listing qualified names in a table. reload fills it with two fixed entries, followed by
 * each line of the owner's settings label that parses, sorted and without duplicates. The add
 * command puts each selected row into the owner's model as a new QualifiedName2 and skips items
 * already present, while the close command hides the dialog. The owner supplies the parent dialog
 * and is also passed to the table and scroll pane.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solsavo.tool.SolsaVoDialog;

/**
 * A dialog listing entries parsed from the owner's settings text, from which selected entries can be added to the
 * owner's model.
 */
class EntryListDialog extends SolsaVoDialog implements ActionListener {
	/**
	 * Supplies the parent dialog, the settings text read by reload and the model that receives
	 * added entries.
	 */
	final EntryListDialog2 owner;

	private ListTableModel model;
	private LookAndFeelStyles list;

	EntryListDialog(EntryListDialog2 owner) {
		super(owner.dialog, false);
		this.owner = owner;

		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);

		list = new ViewportSizedTable(this, 2, null, owner);
		list.setShowGrid(false);
		// The cast assumes the table built above uses a ListTableModel; reload and actionPerformed
		// work through this reference.
		model = (ListTableModel)list.getModel();
		panel.add(new SyncedScrollPane2(this, list, owner), 543);

		panel.addButtonPanel(strings[4], strings[0], 515, this);
		panel.finish();
		setTitle(strings[5]);
	}

	public void reload() {
		// Starts from an empty table on each call, so repeated reloads do not stack rows.
		model.clearRows();
		try {
			// The two fixed rows go ahead of the sorted lines; a parse failure here is dropped
			// silently.
			model.addRow(new QualifiedName2(strings[3]));
			model.addRow(new QualifiedName2(strings[2]));
		} catch (AppException ex) {
		}

		List<QualifiedName2> rowList = new ArrayList();
		// One candidate per line; any line that fails to parse as a QualifiedName2 is skipped.
		String[] lines = owner.settings.getLabel().split("\n");
		for (String s : lines) {

			try {
				rowList.add(new QualifiedName2(s));
			} catch (AppException ex) {
			}
		}
		// Sorts by QualifiedName2's natural order; containsRow then skips any line equal to a
		// fixed row or to an earlier line.
		Collections.sort(rowList);
		for (QualifiedName2 path : rowList) {
			if (!model.containsRow((Object)path)) model.addRow(path);
		}

		// Resizes the dialog to fit the new rows.
		pack();
	}

	/** Handles button clicks. */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals(strings[0])) {

			// The selected indices are used directly as model row numbers.
			int[] i = list.getSelectedRows();
			for (int j = 0; j < i.length; j++) {

				QualifiedName2 path = (QualifiedName2)model.getRowValue(i[j]);
				path = new QualifiedName2(path);
				// containsItem keeps duplicates out when the same entry is added twice.
				if (!owner.model.containsItem(path)) owner.model.addItem(path);
			}
		} else if (cmd.equals(strings[1])) setVisible(false);
	}

	/**
	 * Index 0 is the add command and index 1 the close command; 2 and 3 are the fixed rows, 4 goes
	 * to the button panel with 0, and 5 is the title.
	 */
	private static String[] strings = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};

	private static char[] toChars(String str) {
		char[] ret = str.toCharArray();
		if (ret.length == 1) ret[0] ^= 0x15;
		return ret;
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then interns the resulting
	 * string.
	 */
	private static String decode(char[] temp) {
		for (int i = 0; i < temp.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 66; break;
				case 1: key = 92; break;
				case 2: key = 89; break;
				case 3: key = 80; break;
				default: key = 21; break;
			}
			temp[i] ^= key;
		}
		return new String(temp).intern();
	}
}
