/*
 * Dialog that lists a FileHistory's entries and acts on them: closing, showing a popup dialog,
 * sorting, deleting the selected entry's file, and opening it. Each change to the history's
 * entries is mirrored in the list model and reported through owner.owner.updateEntries. Button
 * labels and commands are looked up by index in a static table decoded at class load, and
 * disposing clears the history's dialog reference.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.ListSelectionModel;

import solsavo.tool.SolsaVoDialog;

/**
 *  Dialog for managing the entries of a file history.
 *
 *
 */
public class ListManagerDialog extends SolsaVoDialog implements ActionListener {
	/** Component displaying the list itself **/
	private DropIndicatorList itemList;

	/** Contents of the itemList component **/
	private DefaultListModel listModel;

	/** Buttons row of dialog **/
	private GBLPanel.ButtonBox buttonBox;

	/**
	 * Created on the first showHelp call and reused afterwards.
	 */
	private NewScratchFileDialog helpPopup;

	final FileHistory owner;

	/**
	 * Indexes into this table select both button labels and the commands that actionPerformed
	 * matches, so the two must agree.
	 */
	private static String[] strings = { decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")) };

	/**
	 * @param history owner 
	 * @param parent parent frame
	 */
	public ListManagerDialog(FileHistory history, JFrame parent) {
		super(parent);
		this.owner = history;
		buildUi();
	}

	/**
	 * @param history owner 
	 * @param parent parent dialog
	 */
	public ListManagerDialog(FileHistory history, JDialog parent) {
		super(parent);
		this.owner = history;
		buildUi();
	}

	/** Standard UI construction **/
	public void buildUi() {
		// Closing the window calls dispose, so the override below also clears the history's
		// reference.
		this.setDefaultCloseOperation(SolsaVoDialog.DISPOSE_ON_CLOSE);
		this.setTitle(strings[2]);

		GBLPanel panel = new GBLPanel();
		this.getContentPane().add(panel);

		itemList = new ReorderHandler(this, strings[2]);

		this.listModel = new DefaultListModel();
		itemList.setModel(listModel);
		refreshList();
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemList.addListSelectionListener(new SelectionEnabler2(this));
		panel.add(new SizeBoundedScrollPane(itemList, 15, 1),
				542, 3);

		buttonBox = panel
				.addButtonBox(strings[1], 1,
						this,
						16913);
		panel.addButtonPanel(strings[0], strings[0], 515,
				this);

		panel.finish();
		this.pack();
		// Nothing is selected yet, so the buttons that depend on a selection start disabled.
		updateButtons(false);
	}

	private void updateButtons(boolean sel) {
		// Sets every button at once, then overrides two: strings[7] needs owner.directory, and
		// strings[4] stays enabled whatever the selection.
		buttonBox.setButtonsEnabled(sel);
		buttonBox.getButton(strings[7]).setEnabled(
				owner.directory != null);
		buttonBox.getButton(strings[4]).setEnabled(true);
	}

	/** Perform an action **/
	public void actionPerformed(ActionEvent ev) {
		String command = ev.getActionCommand();
		if (command.equals(strings[0])) {
			dispose();
		}
		else if (command.equals(strings[7])) {
			showHelp(null);
		}
		else if (command.equals(strings[4])) {
			// Sorts the history's list in place by the entries' natural order, then rebuilds the
			// model from it.
			Collections.sort(owner.entries);
			refreshList();
			owner.owner.updateEntries(owner.getEntries());
		}
		else if (command.equals(strings[5])) {
			int row = itemList.getSelectedIndex();
			Selection fe = (Selection) listModel.getElementAt(row);
			int response = Dialogs.showQuestion(this, strings[3]
					+ fe.getName() + strings[9], strings[6],
					strings[12], strings[0]).getChoice();
			// Only choice 0 goes ahead; any other answer leaves everything unchanged.
			if (response != 0)
				return;
			File file = Selection.getFile(fe);
			// A file that is already gone counts as deleted; only a failed delete of an existing
			// file aborts, before the history changes.
			if (file.exists() && !file.delete()) {
				Dialogs.showErrorMessage(this, strings[8]
						+ file.getAbsolutePath() + strings[10]);
				return;
			}

			// Removes the entry from the model, the name map and the list so all three stay
			// consistent.
			listModel.remove(row);
			owner.entriesByName.remove(fe.getName());
			owner.entries.remove(fe);
			owner.owner.updateEntries(owner.getEntries());
		}
		else if (command.equals(strings[11])) {
			int row = itemList.getSelectedIndex();
			Selection fe = (Selection) listModel.getElementAt(row);
			if (fe != null) {
				owner.owner.openFile(Selection.getFile(fe));
			}
		}
	}

	/**
	 *  Shows the popup dialog, placed relative to the given component while
	 *     this dialog is hidden, else relative to this dialog.
	 *
	 * @param owner  component to place the popup relative to, may be null
	 */
	public void showHelp(Component owner) {
		if (helpPopup == null) {
			helpPopup = new NewScratchFileDialog(this);
		}
		// The given component places the popup only while this dialog is hidden.
		if (owner != null && !isVisible()) {
			helpPopup.setLocationRelativeTo(owner);
		}
		else {
			helpPopup.setLocationRelativeTo(this);
		}
		// The form is reset on every showing, so a reused popup starts fresh.
		NewScratchFileDialog.resetForm(helpPopup);
		helpPopup.setVisible(true);
	}

	@Override
	public void dispose() {
		super.dispose();
		owner.dialog = null;
	}

	private void refreshList() {
		listModel.removeAllElements();
		for(int k = 0; k < owner.entries.size(); k ++) {
			listModel.addElement(owner.entries.get(k));
		}
	}

	/**
	 * Static accessors let same-package helpers reach this dialog's private list and methods.
	 */
	static void refreshListOf(ListManagerDialog dialog) {
		dialog.refreshList();
	}

	static DropIndicatorList itemListOf(ListManagerDialog dialog) {
		return dialog.itemList;
	}

	static void updateButtonsOf(ListManagerDialog dialog, boolean sel) {
		dialog.updateButtons(sel);
	}

	private static char[] xorChars(String text2) {
		char[] text = text2.toCharArray();
		// Only single-character input is XORed with a constant; other lengths pass through
		// unchanged.
		if (text.length == 1) {
			text[0] ^= 0x64;
		}
		return text;
	}

	private static String decodeString(char[] data) {
		int len = data.length;
		// XORs each character in place with a repeating five-character key; interning lets equal
		// results share one instance.
		for (int i = 0; i < len; ++ i) {
			data[i] ^= ("A\u0010I\td".charAt(i % 5));
		}
		return new String(data).intern();
	}

}
