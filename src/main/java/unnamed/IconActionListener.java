package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Glue to match the action of a press of that button with the display of
 *     its popup menu
 *
 *
 */
class IconActionListener implements ActionListener {
	final ConfigEditor owner;

	IconActionListener(ConfigEditor dialog) {
		this.owner = dialog;
	}

	public void actionPerformed(ActionEvent ev) {
		Component comp = (Component) ev.getSource();
		Dimension dim = comp.getSize();
		if (Preferences.refreshCache())
			ConfigEditor.accessPopulateRomList(owner);
		ConfigEditor.accessRomList(owner).show(comp, 0, dim.height);
	}
}
