package unnamed;

import javax.swing.JComboBox;

/**
 * A combo box with an accessible name whose text is that of its editor
 * (or of the selected item when it is not editable).
 */
public class NamedComboBox extends JComboBox
{
	public NamedComboBox(String name)
	{
		getAccessibleContext().setAccessibleName(name);
	}

	public String getText()
	{
		// An editable box gives what was typed, even when it matches no item.
		Object item = isEditable() ? getEditor().getItem() : getSelectedItem();
		return item == null ? null : item.toString();
	}
}
