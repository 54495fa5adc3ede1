/*
 * Turns each action event into a call to the owner's handleCommand. It always passes the same
 * command key, false, and the controller's name, or null when no controller was given.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerCommandListener implements ActionListener {

	final NameSupplier controller;
    
    final ActionController owner;

	/**
	 * Built once at class load from xorInit and decode, then shared by all instances.
	 */
	private static String commandKey = decode(xorInit(""));

	ControllerCommandListener(ActionController owner,
			NameSupplier controller) {
		this.owner = owner;
		this.controller = controller;
	}

	public void actionPerformed(ActionEvent event) {
		// The event's own command string and source are ignored, so every event sends the same
		// key.
		owner.handleCommand(commandKey, false, controller == null ? null
				: controller.getName());
	}

	private static char[] xorInit(String cipherText) {
		char[] c = cipherText.toCharArray();
		if (c.length == 1)
			c[0] ^= 'E';
		return c;
	}

	private static String decode(char[] c) {
		for (int i = 0, cl = c.length; i < cl; ++i)
			c[i] ^= "\u001Fwd'E".charAt(i % 5);
		return new String(c).intern();
	}
}
