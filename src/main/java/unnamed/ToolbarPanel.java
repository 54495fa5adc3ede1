/*
 * Builds a dialog that lists run targets from three lists. A list becomes a type in the combo box
 * only when it is not empty. The type box's listener refills the item list through the static
 * populateList, and the button panel's dispatcher calls handleButton. handleButton fills result,
 * which showDialog returns after setVisible, or null when nothing was accepted. Title and labels
 * come from the strings table, built once when the class loads.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;

import solsavo.tool.SolsaVoDialog;

/**
 *  Dialog for choosing a run target, first by type and then by name.
 */
class ToolbarPanel {
	private SolsaVoDialog dialog;

	private List applicationItems;

	private List appletItems;

	private List midletItems;

	private JComboBox typeBox;

	private JList itemList;

	private StateHolder result;

	/**
	 * Each entry goes through xorChars, which flips a one-character input with a constant, and
	 * then decodeString, which XORs every character with a five-character key repeated by position
	 * and interns the result.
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
			decodeString(xorChars("")) };

	ToolbarPanel(Component owner, List usable, List runnable, List launchable,
			String selected, boolean executable) {
		dialog = SolsaVoDialog.createDialog(owner, true);
		dialog.setDoublePack(true);
		String action = executable ? strings[1] : strings[7];
		dialog.setTitle(strings[0] + action + strings[5]);
		dialog.setDefaultCloseOperation(SolsaVoDialog.DISPOSE_ON_CLOSE);
		GBLPanel panel = new GBLPanel();
		dialog.getContentPane().add(panel);

		applicationItems = usable;
		appletItems = runnable;
		midletItems = launchable;

		Node4 selectedType = null;
		String selectedName = null;
		// A preselection counts only when it splits into exactly two parts; an unknown type name
		// leaves the type unselected, but the name is still kept for the list.
		if (selected != null) {
			String[] splitName = selected.split("");
			if (splitName.length == 2) {
				try {
					selectedType = Enum.valueOf(Node4.class, splitName[0]);
				}
				catch (IllegalArgumentException iae) {} // ignore
				selectedName = splitName[1];
			}
		}

		typeBox = new EditableComboBox(action + strings[4]);
		ListItem selectedTypeItem = null;
		if (applicationItems.size() > 0) {
			ListItem appItem = new ListItem(applicationItems,
					Node4.APPLICATION);
			typeBox.addItem(appItem);
			if (selectedType == Node4.APPLICATION) {
				selectedTypeItem = appItem;
			}
		}
		if (appletItems.size() > 0) {
			ListItem appletItem = new ListItem(appletItems, Node4.APPLET);
			typeBox.addItem(appletItem);
			if (selectedType == Node4.APPLET) {
				selectedTypeItem = appletItem;
			}
		}
		if (midletItems.size() > 0) {
			ListItem midletItem = new ListItem(midletItems, Node4.MIDLET);
			typeBox.addItem(midletItem);
			if (selectedType == Node4.MIDLET) {
				selectedTypeItem = midletItem;
			}
		}

		// With a single type the combo box stays off the panel and gets no listener, yet
		// populateList still reads its selected item.
		if (typeBox.getModel().getSize() > 1) {
			panel.addLabel(action + strings[4], 768);
			panel.add(typeBox, 33289);
			typeBox.addActionListener(new ResetActionListener(this));
			if (selectedTypeItem != null) {
				typeBox.setSelectedItem(selectedTypeItem);
			}
		}
		// The 512 bit is added to the layout flags only when no type row is shown.
		panel.addLabel(action + strings[3], 0x8401
				| (typeBox.getModel().getSize() > 1 ? 0
						: 512));
		itemList = new BaseList(new DefaultListModel(), action + strings[3]);
		itemList.addMouseListener(new DoubleClickAdapter(this));
		populateList(selectedName);
		panel.add(new JScrollPane(itemList), 31);

		panel.addButtonPanel(strings[2], strings[6], 515,
				new CommandDispatcher(this));
		panel.finish();

		dialog.pack();
		dialog.setLocationRelativeTo(owner);
	}

	public StateHolder showDialog() {
		dialog.setVisible(true);
		return result;
	}

	private void populateList(String selectedName) {
		// A type selection made in the constructor happens before itemList exists, so a refill at
		// that point does nothing; the constructor fills the list afterwards.
		if (itemList == null) {
			return;
		}
		DefaultListModel model = (DefaultListModel) itemList.getModel();
		ListItem currentType = (ListItem) typeBox.getSelectedItem();
		model.clear();
		// Sizing the model first lets each slot be set by its index.
		model
				.setSize(((ListItem.getItems(currentType)).size()));
		int selectedIndex = -1;
		for (int k = 0; k < (ListItem.getItems(currentType))
				.size(); k++) {
			NamedItem2 item = (NamedItem2) (ListItem
					.getItems(currentType)).get(k);
			model
					.set(
							k,
							item);
			// Only the first item whose label equals the preselected name is selected.
			if (selectedIndex < 0 && selectedName != null
					&& (NamedItem2.getLabel(item)).equals(selectedName)) {
				selectedIndex = k;
			}
		}
		if (selectedIndex >= 0) {
			itemList.setSelectedIndex(selectedIndex);
		}
	}

	public void handleButton(String command) {
		// This command disposes of the dialog and leaves result null, so showDialog returns null.
		if (command.equals(strings[9])) {
			dialog.dispose();
			return;
		}
		ListItem selectedRequest = (ListItem) typeBox.getSelectedItem();
		NamedItem2 selectedItem = (NamedItem2) itemList
				.getSelectedValue();
		// A list with a single item counts as chosen even when the user selected nothing.
		if (selectedItem == null && itemList.getModel().getSize() == 1) {
			selectedItem = (NamedItem2) itemList.getModel()
					.getElementAt(0);
		}
		// With no choice the dialog stays open after the error message.
		if (selectedItem == null) {
			Dialogs.showErrorMessage(dialog, strings[8]);
			return;
		}
		result = new StateHolder(null);
		StateHolder.setMainItem(
				result,
				ListItem.getValue(selectedRequest));
		StateHolder.setAuxItem(
				result,
				selectedItem);
		// The label joins the type's enum name and the item's label.
		StateHolder
				.setLabel(
						result,
						StateHolder.getMainItem(result).name()
								+ ""
								+ NamedItem2.getLabel(selectedItem));
		dialog.dispose();
	}

	/** Lets the type box listener refill the item list. **/
	static void populateList(ToolbarPanel target, String selectedName) {
		target.populateList(selectedName);
	}

	private static char[] xorChars(String text2) {
		char[] text = text2.toCharArray();
		if (text.length == 1) {
			text[0] ^= 0x5b;
		}
		return text;
	}

	private static String decodeString(char[] data) {
		int len = data.length;
		for (int i = 0; i < len; ++ i) {
			data[i] ^= ("W\u0019J}[".charAt(i % 5));
		}
		return new String(data).intern();
	}
}
