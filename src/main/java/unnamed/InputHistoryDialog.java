/*
 * Shows a small input dialog with an editable combo box, filled from explicit entries or from
 * remembered history. History is a static map shared by every instance and keyed by a history key.
 * One extra list, under a fixed shared key, receives every entry. addToHistory maintains those
 * lists, and populateComboBox reads them when the dialog is built. The constructor builds, sizes,
 * positions and shows the dialog in one go, and the listener created at field initialization
 * handles the buttons.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JToggleButton;

import solsavo.tool.SolsaVoDialog;

public class InputHistoryDialog {

	/**
	 * Maps each key to a List of entries, most recent first, with each list capped at 10. It is
	 * created on the first addToHistory call and stays null until then.
	 */
	private static Map recentEntries;

	String historyKey;

	JDialog dialog;

	HistoryComboBox comboBox;

	String contextName;

	private static String[] strings = {
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")) };

	/**
	 * Initialized before the constructor body runs, so it is ready when the button panel is added.
	 */
	private ActionListener actionListener = new SaveDialogListener(this);

	JToggleButton pinButton;

	MessageHandler2 callback;

	int mode;

	public InputHistoryDialog(Component parent, String key, String contextName, MessageHandler2 callback, String[] entries, String defaultValue, int mode) {
		this.callback = callback;
		this.contextName = contextName;
		this.historyKey = key;
		this.mode = mode;
		this.dialog = SolsaVoDialog.createDialog(parent, false);
		this.dialog.setTitle(strings[2] + historyKey);
		this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		GBLPanel panel = new GBLPanel();
		this.dialog.getContentPane().add(panel);
		this.pinButton = new DualIconToggleButton(null, IconLoader.getIcon(IconName.PIN), false, strings[0]);
		this.pinButton.setToolTipText(strings[5]);
		this.pinButton.setMargin(new Insets(0, 0, 0, 0));
		panel.add(pinButton, 33281);
		String label = strings[4];
		panel.addLabel(label, 34305);
		this.comboBox = new HistoryComboBox(false, label);
		panel.add(this.comboBox, 3);
		// Filled before setEditable and setSelectedItem, so the default value is selected only
		// after the list exists.
		populateComboBox(entries);
		this.comboBox.setEditable(true);
		this.comboBox.setSelectedItem(defaultValue);
		panel.addButtonPanel(strings[3], strings[1], 515, actionListener);
		// pack sizes the dialog before setLocationRelativeTo positions it, because placement
		// depends on the final size.
		this.dialog.pack();
		this.dialog.setLocationRelativeTo(parent);
		this.dialog.setVisible(true);
	}
	
	public static void addToHistory(String entry, String key) {
		if (recentEntries == null) {
			recentEntries = new HashMap();
		}
		List contextList = (List)recentEntries.get(key);
		if (contextList == null) {
			contextList = new ArrayList();
			recentEntries.put(key, contextList);
		}
		// A repeated entry is moved to the front instead of being duplicated; for example, adding
		// B to [A, B, C] gives [B, A, C].
		if (contextList.contains(entry)) {
			contextList.remove(entry);
		}
		contextList.add(0, entry);
		// Adding one entry to a full list of 10 makes 11, so the oldest entry is dropped to get
		// back to 10.
		if (contextList.size() > 10) {
			contextList.remove(contextList.size() - 1);
		}
		// Every entry is also recorded in the shared list, so it appears in the history for all
		// keys.
		List genericList = (List)recentEntries.get(strings[7]);
		if (genericList == null) {
			genericList = new ArrayList();
			recentEntries.put(strings[7], genericList);
		}
		if (genericList.contains(entry)) {
			genericList.remove(entry);
		}
		genericList.add(0, entry);
		if (genericList.size() > 10) {
			genericList.remove(genericList.size() - 1);
		}
	}

	private void populateComboBox(String[] entries) {
		// Explicit entries are used exactly as given, with no cap and no duplicate removal.
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				this.comboBox.addItem(entries[i]);
			}
		} else {
			int count = 0;
			Set uniqueItems = new HashSet();
			if (recentEntries != null) {
				List contextList = (List)recentEntries.get(this.historyKey);
				if (contextList != null) {
					// The key's own list comes first, then the shared list fills the remaining
					// places, skipping duplicates across both lists. For example, 7 own entries
					// plus a shared list holding 5 of those and 5 others gives 7 + 3 = 10.
					for (int i = 0; i < contextList.size() && count < 10; i++) {
						String entry = (String)contextList.get(i);
						if (!uniqueItems.contains(entry)) {
							this.comboBox.addItem(entry);
							uniqueItems.add(entry);
							count++;
						}
					}
				}
				List genericList = (List)recentEntries.get(strings[7]);
				if (genericList != null) {
					for (int i = 0; i < genericList.size() && count < 10; i++) {
						String entry = (String)genericList.get(i);
						if (!uniqueItems.contains(entry)) {
							this.comboBox.addItem(entry);
							uniqueItems.add(entry);
							count++;
						}
					}
				}
			}
			// The two fixed entries are added last, and only while there is room and they are not
			// already listed; a full list of 10 gets neither.
			if (count < 10 && !uniqueItems.contains(strings[6])) {
				this.comboBox.addItem(strings[6]);
				count++;
			}
			if (count < 10 && !uniqueItems.contains(strings[8])) {
				this.comboBox.addItem(strings[8]);
				count++;
			}
		}
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= (char) 66;
		}
		return chars;
	}

	/**
	 * XORs each character with a key picked by index modulo 5 and interns the result, building the
	 * nine stored strings at class load.
	 */
	private static String fromXorChars(char[] chars) {
		for (int i = 0, count = chars.length; i < count; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 81;
					break;
				}
				case 1: {
					chars[i] ^= 14;
					break;
				}
				case 2: {
					chars[i] ^= 39;
					break;
				}
				case 3: {
					chars[i] ^= 97;
					break;
				}
				default: {
					chars[i] ^= 66;
					break;
				}
			}
		}
		return new String(chars).intern();
	}
}
