package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel to choose from a set of fields and the main panel.
 */
class ItemCheckPanel
extends JScrollPane
{
	/**
	 * The component within the scroll pane.
	 */
	private JComponent listPanel = new JPanel(false);

	/**
	 * Check box used to measure the preferred size, kept up to date by updateUI.
	 */
	private JCheckBox selectAllBox;

	/**
	 * Correspondence between itemBoxes and itemKeys.
	 */
	private List itemKeys;

	/**
	 * Check boxes corresponding to the visible itemTableItems.
	 */
	private List itemBoxes;

	private static String label = decodeString(xorToChars(""));

	/**
	 * Create an empty panel.
	 */
	ItemCheckPanel()
	{
		super();
		listPanel.setLayout(new BoxLayout(listPanel,BoxLayout.Y_AXIS));
		selectAllBox = new JCheckBox(label);
		setViewportView(listPanel);
	}

	/**
	 * Change the items in the list.
	 * @param items list of CheckItem
	 */
	public void setItems(List items)
	{
		JCheckBox	box;

		listPanel.removeAll();
		if (items == null)
		{
			return;
		}
		itemBoxes = new ArrayList(items.size());
		itemKeys = new ArrayList(items.size());
		for (Iterator i = items.iterator(); i.hasNext();)
		{
			CheckItem item = (CheckItem)i.next();
			itemKeys.add(item.sortName);
			box = new JCheckBox(item.sortName, item.ascending);
			itemBoxes.add(box);
			listPanel.add(box);
		}
	}

	/**
	 * Reset the visibility flags of the item boxes.
	 * Hide any keys in the given list.
	 * @param hideKeys list of String keys
	 */
	public void updateVisibility(List hideKeys)
	{
		for (int i = 0; i < itemBoxes.size(); i++)
		{
			((JCheckBox)itemBoxes.get(i)).setVisible(
				!hideKeys.contains(itemKeys.get(i)));
		}
	}

	/**
	 * Get the list of keys for the selected items.
	 * @param unwanted a key to leave out of the list even if it is selected
	 * @return list of String
	 */
	public List getSelectedKeysExcept(String unwanted)
	{
		List	result;

		result = new ArrayList();
		for (int i = 0, icount = 0; i < itemBoxes.size(); i++)
		{
			if (((JCheckBox)itemBoxes.get(i)).isSelected()  &&
				!((String)itemKeys.get(i)).equals(unwanted))
			{
				result.add(itemKeys.get(i));
			}
		}
		return result;
	}

	/**
	 * We need a preferred size in terms of lines so the dialog
	 * window builds properly.
	 * @return the preferred size in lines
	 */
	public Dimension getPreferredSize()
	{
		Dimension	result;

		result = selectAllBox.getPreferredSize();
		result.width = 0;
		result.height *= 5;
		return result;
	}

	/**
	 * Update the UI. The super class constructor calls this before
	 * selectAllBox is initialized, so it may still be null.
	 */
	public void updateUI()
	{
		super.updateUI();
		if (selectAllBox != null)
		{
			selectAllBox.updateUI();
		}
	}

	/**
	 * Convert an Xor-encoded string back to a normal string.
	 * @param c an encoded string
	 * @return normal string
	 */
	private static char[] xorToChars(String c)
	{
		final char[] b = c.toCharArray();
		if (b.length == 1)
			b[0] = (char)((char)56 ^ b[0]);
		return (b);
	}

	/**
	 * Convert an Xor-encoded char array back to a normal string.
	 * @param c encoded form in char array
	 * @return the string
	 */
	private static String decodeString(char[] c)
	{
		int i = c.length;
		char b[] = c;
		while (i > 0)
		{
			i = (int)(i) - 1;
			b[i] = (char)(b[i] ^
				(int)((i%5)==0?7:
				((i%5)==1?44:
				((i%5)==2?55:
				((i%5)==3?74:
				56)))));
		}
		return new String(b).intern();
	}

}
