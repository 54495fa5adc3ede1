package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeCommandListener implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		ValueParser.setLayoutMode((ToolBarLayout)EnumParser.parse(ToolBarLayout.class, e.getActionCommand(), (ParsableEnum) ToolBarLayout.SINGLE));
	}

}
