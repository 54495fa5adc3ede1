/*
 * Handles clicks on popup menu items whose menu was opened from a DragComponent and acts on that
 * component's tab. The command is matched against six decoded strings. One sets the host helper's
 * active state, commands with one prefix toggle the helper's enabled state, three set the tab's
 * view state, and one closes the tab. Items outside a popup, or from any other invoker, are
 * ignored.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

class WindowMenuListener implements ActionListener {
	final DragHost host;
	/**
	 * Six commands decoded once at class load; actionPerformed dispatches on these indexes, so
	 * their order must stay as it is.
	 */
	private static String[] strings = new String[]{(new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern()};

	WindowMenuListener(DragHost host) {
		this.host = host;
	}

	public void actionPerformed(ActionEvent event) {
		Container parent = ((Component) event.getSource()).getParent();
		if (!(parent instanceof JPopupMenu)) {
			return;
		}

		Component invoker = ((JPopupMenu) parent).getInvoker();
		if (!(invoker instanceof DragComponent)) {
			return;
		}

		// Looked up before the command is known, so it is fetched even for the helper commands
		// that never use it.
		EditorPanel2 panel = DragComponent.getTab((DragComponent) invoker);
		String command = event.getActionCommand();
		if (command.equals(strings[3])) {
			// A source that is not a checkbox item counts as false, so that command then
			// deactivates the helper.
			boolean state = event.getSource() instanceof JCheckBoxMenuItem && ((JCheckBoxMenuItem) event.getSource()).getState();
			this.host.helper.setActive(state);
		} else if (command.startsWith(strings[2])) {
			this.host.helper.setEnabled(!this.host
					.helper.getEnabled());
		} else if (command.equals(strings[4])) {
			panel.setState(ViewState2.NORMAL);
		} else if (command.equals(strings[1])) {
			panel.setState(ViewState2.MAXIMIZED);
		} else if (command.equals(strings[5])) {
			panel.setState(ViewState2.ICONIFIED);
		} else if (command.equals(strings[0])) {
			panel.close();
		}

	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 84);
		}

		return chars;
	}

	// XOR-decodes an obfuscated string literal.
	private static String decrypt(char[] input) {
		char[] chars;
		int length = (chars = input).length;

		for(int i = 0; i < length; ++i) {
			// Overwrites the input array, XORing char i with the key at i % 5, so KEY_4's 84
			// applies to indexes 4, 9 and so on, and the result is interned.
			chars[i] = (char)(chars[i] ^ WindowMenuListener.EncryptionConstant.values()[i % 5].key);
		}

		return (new String(chars)).intern();
	}

	private static enum EncryptionConstant {
		KEY_0(26),
		KEY_1(32),
		KEY_2(120),
		KEY_3(1),
		KEY_4(84);

		final int key;

		private EncryptionConstant(int key) {
			this.key = key;
		}
	}
}
