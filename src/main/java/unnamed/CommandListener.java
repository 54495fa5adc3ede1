package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {

	final ActionPanel actionPanel;

	private static String actionCommand = decode(xorInit(""));

	CommandListener(ActionPanel actionPanel) {
		this.actionPanel = actionPanel;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		String command = actionEvent.getActionCommand();
		if (command.equals(actionCommand)) {
			ActionPanel.handleCommand(actionPanel, actionEvent);
		}
	}

	private static char[] xorInit(String cipherText) {
		char[] c = cipherText.toCharArray();
		if (c.length == 1)
			c[0] ^= '\u000B';
		return c;
	}

	private static String decode(char[] c) {
		for (int i = 0, cl = c.length; i < cl; ++i)
			c[i] ^= "\u0019R\u0016\u0012\u000B".charAt(i % 5);
		return new String(c).intern();
	}
}
