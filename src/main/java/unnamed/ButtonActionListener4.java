/*
 * Dispatches a button's action command to its owner: the first stored label fills the owner's
 * option fields, the second clears them, and any other command is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener4 implements ActionListener {
	final ActionHandler2 owner;

	ButtonActionListener4(ActionHandler2 owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		String cmd = event.getActionCommand();

		// A null action command throws NullPointerException here, since equals is called on it.
		if (cmd.equals(strings[0])) owner.fillOptionFields();
		else if (cmd.equals(strings[1])) owner.clearOptionFields();
	}

	/**
	 * Built once at class load; index 0 selects the fill command and index 1 selects the clear
	 * command.
	 */
	private static String[] strings = {
		decode(toChars("")),
		decode(toChars("")),
	};

	/**
	 * Turns the text into a char array; a one-char text has that char XORed with 0x23 before
	 * decode runs.
	 */
	private static char[] toChars(String str) {
		char[] ret = str.toCharArray();
		if (ret.length == 1) ret[0] ^= 0x23;
		return ret;
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then interns the result so
	 * equal labels share one instance.
	 */
	private static String decode(char[] temp) {
		for (int i = 0; i < temp.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 24; break;
				case 1: key = 120; break;
				case 2: key = 78; break;
				case 3: key = 43; break;
				default: key = 35; break;
			}
			temp[i] ^= key;
		}
		return new String(temp).intern();
	}
}
