package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The buttons of the regular expression tester, in their order: match the
 * whole text, find all matches, close.
 */
class ButtonAction2 implements ActionListener {
	final RegexDialog dialog;

	ButtonAction2(RegexDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		Container pane = dialog.getContentPane();
		// The button's position among the pane's JButtons, counted up to the source, picks the
		// action: 0 matches the whole text, 1 finds all, any later one closes.
		int index = 0;
		for (int i = 0; i < pane.getComponentCount(); i++) {
			Component c = pane.getComponent(i);
			if (c == e.getSource()) break;
			if (c instanceof JButton) index++;
		}
		if (index == 0) {
			dialog.resultArea.setText(dialog.runMatch(true));
		} else if (index == 1) {
			dialog.resultArea.setText(dialog.runMatch(false));
		} else {
			dialog.dispose();
		}
	}
}
