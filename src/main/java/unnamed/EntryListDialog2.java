/*
 * Dialog that edits a list of QualifiedName2 entries stored in a settings label as
 * newline-separated text. show loads the label into the table model, and the button box and the
 * menu-shortcut keys route their commands through onAction. toText writes the model back one entry
 * per line, putting '-' before disabled entries. In both loading and pasting, lines that throw
 * AppException are skipped and entries already in the model are not added again.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import solsavo.tool.SolsaVoDialog;

public class EntryListDialog2 {
	/**
	 * Compiled once in the static block; normalizeEntry uses its first match to split an entry
	 * into an owner part and a member part.
	 */
	private static Pattern separatorPattern;
	Labeled2 settings;
	SolsaVoDialog dialog;
	CheckTable table;
	RowTableModel model;
	private GBLPanel.ButtonBox buttons;
	/**
	 * These child dialogs are created on first use and then reused, so each open clears or reloads
	 * their contents instead of building new ones.
	 */
	private EntryEditDialog2 addDialog;
	private EntryEditDialog2 editDialog;
	private EntryListDialog optionsDialog;
	/**
	 * Labels, messages and action commands looked up by index; onAction and updateButtons identify
	 * buttons by comparing commands with entries of this table.
	 */
	private static String[] strings = { fromXorChars(toXorChars("")),
	/* INDEX 1 */fromXorChars(toXorChars("")),
	/* INDEX 2 */fromXorChars(toXorChars("")),
	/* INDEX 3 */fromXorChars(toXorChars("")),
	/* INDEX 4 */fromXorChars(toXorChars("")),
	/* INDEX 5 */fromXorChars(toXorChars("")),
	/* INDEX 6 */fromXorChars(toXorChars("")),
	/* INDEX 7 */fromXorChars(toXorChars("")),
	/* INDEX 8 */fromXorChars(toXorChars("")),
	/* INDEX 9 */fromXorChars(toXorChars("")),
	/* INDEX 10 */fromXorChars(toXorChars("")),
	/* INDEX 11 */fromXorChars(toXorChars("")),
	/* INDEX 12 */fromXorChars(toXorChars("")),
	/* INDEX 13 */fromXorChars(toXorChars("")),
	/* INDEX 14 */fromXorChars(toXorChars("")),
	/* INDEX 15 */fromXorChars(toXorChars("")),
	/* INDEX 16 */fromXorChars(toXorChars("")),
	/* INDEX 17 */fromXorChars(toXorChars("")),
	/* INDEX 18 */fromXorChars(toXorChars("")),
	/* INDEX 19 */fromXorChars(toXorChars("")),
	/* INDEX 20 */fromXorChars(toXorChars("")),
	/* INDEX 21 */fromXorChars(toXorChars("")),
	/* INDEX 22 */fromXorChars(toXorChars("")),
	/* INDEX 23 */fromXorChars(toXorChars("")),
	/* INDEX 24 */fromXorChars(toXorChars("")),
	/* INDEX 25 */fromXorChars(toXorChars("")),
	/* INDEX 26 */fromXorChars(toXorChars("")),
	/* INDEX 27 */fromXorChars(toXorChars("")),
	/* INDEX 28 */fromXorChars(toXorChars("")),
	/* INDEX 29 */fromXorChars(toXorChars("")),
	/* INDEX 30 */fromXorChars(toXorChars("")),
	/* INDEX 31 */fromXorChars(toXorChars("")),
	/* INDEX 32 */fromXorChars(toXorChars("")),
	/* INDEX 33 */fromXorChars(toXorChars("")),
	/* INDEX 34 */fromXorChars(toXorChars("")),
	/* INDEX 35 */fromXorChars(toXorChars("")),
	/* INDEX 36 */fromXorChars(toXorChars("")),
	/* INDEX 37 */fromXorChars(toXorChars("")),
	/* INDEX 38 */fromXorChars(toXorChars("")),
	/* INDEX 39 */fromXorChars(toXorChars("")),
	/* INDEX 40 */fromXorChars(toXorChars("")), };
	static {
		separatorPattern = Pattern.compile(fromXorChars(toXorChars("")));
	}

	/**
	 * Builds the table, its scroll panel, the vertical button box and the bottom button panel on
	 * one GBLPanel. It then binds the menu-shortcut C and V keys on the root pane to the same
	 * ActionDelegate2 as the buttons, so those keys reach onAction with the copy and paste
	 * commands.
	 */
	public EntryListDialog2(Frame parent, Labeled2 settings) {
		this.settings = settings;
		dialog = new SolsaVoDialog(parent);
		GBLPanel contentPanel = new GBLPanel();
		dialog.setContentPane(contentPanel);
		table = new PreferredSizeTable(this, 2, null);
		table.setShowGrid(false);
		// With no transfer handler the table does no clipboard transfer of its own; copy and paste
		// go through onAction instead.
		table.setTransferHandler(null);
		// The cast relies on PreferredSizeTable installing a RowTableModel.
		model = (RowTableModel) table.getModel();
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setColumnSelectionAllowed(false);
		table.getSelectionModel().addListSelectionListener(
				new RowSelectionListener(this));
		ScrollViewportPanel tableScrollPanel = new ScrollViewportPanel(this,
				table, 15, 1);
		contentPanel.addLabel(strings[17], 34305);
		contentPanel.add(tableScrollPanel, 542, 3);
		ActionDelegate2 actionDelegate = new ActionDelegate2(this);
		buttons = contentPanel.addButtonBox(strings[18], SwingConstants.VERTICAL,
				actionDelegate, 16913);
		ButtonActionListener3 buttonListener = new ButtonActionListener3(this);
		contentPanel.addButtonPanel(strings[16], strings[13], 515,
				buttonListener);
		contentPanel.finish();
		KeyBinder.bindKey(dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
				KeyEvent.VK_C, AwtSwingUtils.menuShortcutMask, dialog.getRootPane()
						.getActionMap(), strings[9], actionDelegate);
		KeyBinder.bindKey(dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
				KeyEvent.VK_V, AwtSwingUtils.menuShortcutMask, dialog.getRootPane()
						.getActionMap(), strings[6], actionDelegate);
		dialog.pack();
		// No row is selected yet, so the buttons start in their zero-selection state.
		updateButtons(0);
	}

	/**
	 * Trims the entry, rejects it when empty, strips four patterns and maps two whole values to
	 * fixed results. Otherwise it splits the entry at the first separator match. With no
	 * separator, the whole entry must pass the identifier check. With a separator, a nonempty
	 * owner is checked and the member is handled either as a plain name or as a signature that
	 * SignatureParser parses. Parse errors are rethrown as AppException.
	 */
	static String normalizeEntry(String rawEntry) throws AppException {
		rawEntry = rawEntry.trim();
		if (rawEntry.length() == 0) {
			throw new AppException(strings[36]);
		}
		// replaceAll treats these table strings as regular expressions, and each one runs on the
		// result of the one before it.
		rawEntry = rawEntry.replaceAll(strings[37], "");
		rawEntry = rawEntry.replaceAll(strings[35], "");
		rawEntry = rawEntry.replaceAll(strings[34], "");
		rawEntry = rawEntry.replaceAll(strings[38], "");
		if (rawEntry.equals(strings[32])) {
			return strings[40];
		}
		if (rawEntry.equals(strings[21])) {
			return strings[33];
		}
		String member;
		Matcher m = separatorPattern.matcher(rawEntry);
		// find(0) resets the matcher and searches from the start of the entry.
		if (!m.find(0)) {
			String invalid = SignatureParser.findInvalidIdentifier(rawEntry, false);
			if (invalid != null) {
				throw new AppException(invalid);
			}
			return rawEntry;
		}
		String owner = rawEntry.substring(0, m.start());
		if (!owner.equals("")) {
			String invalid = SignatureParser.findInvalidIdentifier(owner, false);
			if (invalid != null) {
				throw new AppException(invalid);
			}
		}
		member = rawEntry.substring(m.end());
		// A member with no further separator match is handled as a single name; otherwise the
		// whole member goes to the signature parser at the end.
		if (!separatorPattern.matcher(member).find(0)) {
			if (member.startsWith(owner + "")) {
				String signature = strings[39]
						+ member.substring(owner.length());
				try {
					String[] parts = SignatureParser.parseMethodSignature(signature);
					return owner + "" + parts[1] + parts[0];
				} catch (MessageException me) {
					throw new AppException(me.getMessage());
				}
			}
			if (!member.equals(strings[26])
					&& !member.equals(strings[19])) {
				String invalid = SignatureParser.findInvalidIdentifier(member, false);
				if (invalid != null) {
					throw new AppException(invalid);
				}
			}
			// A member spelled the same as its owner is rewritten to the fixed name exempted
			// above, so both spellings give one result.
			if (member.equals(owner)) {
				member = strings[26];
			}
			return owner + "" + member;
		}
		try {
			String[] parts = SignatureParser.parseMethodSignature(member);
			return owner + "" + parts[1] + parts[0];
		} catch (MessageException me) {
			throw new AppException(me.getMessage());
		}
	}

	/**
	 * Splits a stored entry into two strings: index 0 holds display text and index 1 holds a fixed
	 * kind string from the table. The display text is either the owner and member joined by a
	 * space or the owner followed by a SignatureParser signature. The case that matches picks the
	 * kind: no separator, a plain member, one of two special member names, or a signature.
	 */
	static String[] splitEntry(String entry) throws AppException {
		int colonIndex;
		String member;
		String invalid;
		String[] split = new String[2];
		entry = entry.trim();
		colonIndex = entry.indexOf(35);
		if (colonIndex < 0) {
			invalid = SignatureParser.findInvalidIdentifier(entry, false);
			if (invalid != null) {
				throw new AppException(invalid);
			}
			split[0] = entry;
			split[1] = strings[28];
			return split;
		}
		String[] parts = entry.split("");
		if (parts.length != 2) {
			throw new AppException(strings[31]);
		}
		if (!parts[0].equals("")) {
			invalid = SignatureParser.findInvalidIdentifier(parts[0], false);
			if (invalid != null) {
				throw new AppException(invalid);
			}
		}
		// An opening parenthesis marks a signature; without one, parts[1] is a bare member name.
		colonIndex = parts[1].indexOf('(');
		if (colonIndex < 0) {
			if (!parts[1].equals(strings[26])
					&& !parts[1].equals(strings[19])) {
				invalid = SignatureParser.findInvalidIdentifier(parts[1], false);
				if (invalid != null) {
					throw new AppException(invalid);
				}
			}
			// This test runs before the chain below, so with a nonempty owner the result is the
			// owner twice, joined by a space. With an empty owner it falls through to the fixed
			// pair further down.
			if (parts[1].equals(strings[26])
					&& !parts[0].equals("")) {
				split[0] = parts[0] + ' ' + parts[0];
				split[1] = strings[29];
				return split;
			}
			if (parts[1].equals(strings[19])) {
				split[0] = strings[32];
				split[1] = strings[25];
			} else if (parts[1].equals(strings[26])) {
				split[0] = strings[21];
				split[1] = strings[29];
			} else {
				split[0] = parts[0] + ' ' + parts[1];
				split[1] = strings[20];
			}
			return split;
		}
		String name = parts[1].substring(0, colonIndex);
		member = parts[1].substring(colonIndex);
		if (name.equals(strings[26])) {
			invalid = SignatureParser.toSignature(member, parts[0], null);
			final String constructorTag = strings[23];
			// The tag is stripped once from the front of the signature when it is present.
			if (invalid.startsWith(constructorTag)) {
				invalid = invalid.substring(constructorTag.length());
			}
			split[0] = parts[0] + ' ' + invalid;
			split[1] = strings[27];
			return split;
		}
		if (name.equals(strings[19])
				&& member.equals(strings[22])) {
			final String constructorTag = strings[23];
			split[0] = parts[0] + ' '
					+ SignatureParser.toSignature(member, name, null);
			split[1] = strings[24];
			return split;
		}
		split[0] = parts[0] + ' '
				+ SignatureParser.toSignature(member, name, null);
		split[1] = strings[30];
		return split;
	}

	/**
	 * Sets the whole box from the selection count first, then forces four buttons on in every
	 * state. The edit button is enabled only when exactly one row is selected. These later calls
	 * override whatever setButtonsEnabled set for those buttons.
	 */
	void updateButtons(int selected) {
		buttons.setButtonsEnabled(selected > 0);
		buttons.getButton(strings[3]).setEnabled(true);
		buttons.getButton(strings[5]).setEnabled(true);
		buttons.getButton(strings[4])
				.setEnabled(selected == 1);
		buttons.getButton(strings[6]).setEnabled(true);
		buttons.getButton(strings[2]).setEnabled(true);
	}

	/**
	 * Dispatches on the action command, comparing it with table strings in this order: add,
	 * options, edit, delete, copy, paste and sort. Add and edit reuse the lazily created
	 * EntryEditDialog2 instances, and delete asks for confirmation before removing anything.
	 */
	public void onAction(ActionEvent e) {
		final String command = e.getActionCommand();
		if (command.equals(strings[5])) {
			if (addDialog == null) {
				addDialog = new EntryEditDialog2(this, true);
			}
			addDialog.clearFields();
			addDialog.setLocationRelativeTo(dialog);
			addDialog.setVisible(true);
		} else if (command.equals(strings[3])) {
			if (optionsDialog == null) {
				optionsDialog = new EntryListDialog(this);
			}
			optionsDialog.reload();
			optionsDialog.setLocationRelativeTo(dialog,
					SolsaVoDialog.Location.RIGHT);
			optionsDialog.setVisible(true);
		} else if (command.equals(strings[4])) {
			int selectedRow = table.getSelectedRow();
			if (selectedRow < 0) {
				return;
			}
			if (editDialog == null) {
				editDialog = new EntryEditDialog2(this, false);
			}
			editDialog.loadEntry(selectedRow);
			editDialog.setLocationRelativeTo(dialog);
			editDialog.setVisible(true);
		} else if (command.equals(strings[7])) {
			int[] indices = table.getSelectedRows();
			if (indices.length == 0) {
				return;
			}
			if (Dialogs.showQuestion(
					dialog,
					indices.length > 1 ? strings[14]
							+ indices.length + strings[8]
							: strings[12] + model.getItem(indices[0]) + strings[15],
					strings[10], strings[11], strings[13]).getSelectedIndex() != JOptionPane.YES_OPTION) {
				return;
			}
			// Rows are removed from the highest index down so that each removal leaves the lower
			// indices still to be removed unchanged; selected rows {1, 3} remove row 3 and then
			// row 1.
			for (int i = indices.length - 1; i >= 0; --i) {
				model.removeItemAt(indices[i]);
			}
		} else if (command.equals(strings[9])) {
			int[] indices = table.getSelectedRows();
			if (indices.length == 0) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			final char lf = '\n';
			// Copies one line per selected row, joined by '\n', with '-' in front of disabled
			// entries. It uses getName, whereas toText writes getFullName.
			for (int i = 0; i < indices.length; ++i) {
				if (i > 0) {
					sb.append(lf);
				}
				QualifiedName2 entry = (QualifiedName2) model
						.getItem(indices[i]);
				if (!QualifiedName2.isEnabled(entry)) {
					sb.append('-');
				}
				sb.append(QualifiedName2.getName(entry));
			}
			StringSelection contents = new StringSelection(sb.toString());
			// The StringSelection serves as both the contents and the clipboard owner.
			TransferUtil.setContents(
					dialog.getToolkit().getSystemClipboard(), contents,
					contents, true, dialog);
		} else if (command.equals(strings[6])) {
			Transferable contents = TransferUtil.getContents(
					dialog.getToolkit().getSystemClipboard(), this, true, dialog);
			if (contents == null) {
				return;
			}
			Object data = TransferUtil.getData(contents,
					DataFlavor.stringFlavor);
			if (!(data instanceof String)) {
				return;
			}
			final String input = (String) data;
			pasteEntries(input);
		} else if (command.equals(strings[2])) {
			Object[] entries = model.getItems();
			// Arrays.sort uses natural ordering, so the items must be mutually Comparable; the
			// sorted items are then written back row by row, and the row count stays the same.
			Arrays.sort(entries);
			for (int i = 0; i < entries.length; ++i) {
				model.setItemAt((Toggleable) entries[i], i);
			}
		}
	}

	/**
	 * When the dialog is already open it is only retitled and raised, so unsaved table edits are
	 * not replaced by a reload from settings.
	 */
	public void show(Component parent, String classSimpleName) {
		dialog.setTitle(strings[1] + classSimpleName
				+ strings[0]);
		if (dialog.isVisible()) {
			dialog.toFront();
			return;
		}
		loadEntries(settings.getLabel());
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}

	/**
	 * Returns null rather than an empty string when the table has no rows.
	 */
	final String toText() {
		if (model.getRowCount() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		final char lf = '\n';
		for (int i = 0; i < model.getRowCount(); ++i) {
			QualifiedName2 entry = (QualifiedName2) model.getItem(i);
			if (i > 0) {
				sb.append(lf);
			}
			if (!QualifiedName2.isEnabled(entry)) {
				sb.append('-');
			}
			sb.append(QualifiedName2.getFullName(entry));
		}
		return sb.toString();
	}

	/**
	 * Clears the model first, so a null label leaves the table empty. Lines go to QualifiedName2
	 * unchanged, without normalizeEntry, and invalid lines are dropped silently.
	 */
	private void loadEntries(String rawEntries) {
		model.clearItems();
		if (rawEntries == null) {
			return;
		}
		final char lf = '\n';
		String[] split = rawEntries.split(String.valueOf(lf));
		for (String line : split) {
			// lines carrying the one-character prefix are added disabled
			boolean enabled;
			if (line.startsWith("")) {
				enabled = false;
				line = line.substring(1);
			} else {
				enabled = true;
			}
			try {
				QualifiedName2 entry = new QualifiedName2(line);
				if (!enabled) {
					QualifiedName2.setEnabled(entry, false);
				}
				// containsItem skips duplicates, keeping the first occurrence.
				if (!model.containsItem(entry)) {
					model.addItem(entry);
				}
			} catch (AppException e) {
			}
		}
	}

	/**
	 * Unlike loadEntries, this adds to the current rows without clearing them and runs each line
	 * through normalizeEntry first. Lines that fail normalization or construction are skipped.
	 */
	private void pasteEntries(String rawEntries) {
		if (rawEntries == null) {
			return;
		}
		final char lf = '\n';
		String[] split = rawEntries.split(String.valueOf(lf));
		for (String entry : split) {
			boolean enabled;
			if (entry.startsWith("")) {
				enabled = false;
				entry = entry.substring(1);
			} else {
				enabled = true;
			}
			try {
				entry = normalizeEntry(entry);
				QualifiedName2 name = new QualifiedName2(entry);
				if (!enabled) {
					QualifiedName2.setEnabled(name, false);
				}
				if (!model.containsItem(name)) {
					model.addItem(name);
				}
			} catch (AppException ae) {
			}
		}
	}

	/**
	 * Returns the characters of input; when input has exactly one character, that character is
	 * XORed with 98.
	 */
	private static char[] toXorChars(String input) {
		char[] toXorChars = input.toCharArray();
		if (toXorChars.length == 1) {
			toXorChars[0] ^= 98;
		}
		return toXorChars;
	}

	/**
	 * XORs each character in place with one of five keys chosen by index modulo 5, then returns
	 * the interned string.
	 */
	private static String fromXorChars(char[] input) {
		for (int i = 0, iEndX = input.length; i < iEndX; ++i) {
			char c = input[i];
			int keyIndex = i % 5;
			char key;
			switch (keyIndex) {
			case 0:
				key = '.';
				break;
			case 1:
				key = 97;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = '*';
				break;
			default:
				key = 98;
				break;
			}
			input[i] = (char) (c ^ key);
		}
		return new String(input).intern();
	}
}
