package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboItemTextListener
implements ItemListener {
	final ActionEditor owner;
	final ActionController controller;

	ComboItemTextListener(ActionEditor editor, ActionController actionController) {
		this.owner = editor;
		this.controller = actionController;
	}

	@Override
	public void itemStateChanged(ItemEvent itemEvent) {
		if (itemEvent.getStateChange() != 1) {
			return;
		}
		Object selectedItem = ((JComboBox)itemEvent.getSource()).getSelectedItem();
		String text = ActionController.access$200(this.owner.this$0, selectedItem.toString(), false);
		ActionEditor._access$300(this.owner).setText(text);
	}
}
