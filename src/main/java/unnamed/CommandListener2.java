/*
 * Routes actions from a FileBrowserPanel to its navigation methods. Events from the path combo box
 * either jump to a listed root by index or change to the typed path. Other events are matched by
 * action command against entries of encodedStrings, and a menu item whose command lacks the prefix
 * in entry 3 is treated as a directory path. The panel's updating flags stop events that the panel
 * fires while filling its own widgets from causing navigation.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

class CommandListener2 implements ActionListener {
	final FileBrowserPanel panel;
	/**
	 * Built once at class load: each entry goes through xorChars and then decodeStrings and is
	 * interned, so the equals checks below compare against fixed texts.
	 */
	private static String[] encodedStrings = new String[] {
			CommandListener2.decodeStrings(CommandListener2.xorChars("")),
			CommandListener2.decodeStrings(CommandListener2.xorChars("")),
			CommandListener2.decodeStrings(CommandListener2.xorChars("")),
			CommandListener2.decodeStrings(CommandListener2.xorChars("")),
			CommandListener2.decodeStrings(CommandListener2.xorChars("")),
			CommandListener2.decodeStrings(CommandListener2.xorChars("")),
			CommandListener2.decodeStrings(CommandListener2.xorChars("")),
			CommandListener2.decodeStrings(CommandListener2.xorChars("")),
			CommandListener2.decodeStrings(CommandListener2.xorChars("")) };

	CommandListener2(FileBrowserPanel fileBrowserPanel) {
		this.panel = fileBrowserPanel;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		if (actionEvent.getSource() == this.panel.pathCombo) {
			// Events fired while the panel is filling its menu, roots or path are ignored, so that
			// updates made by the code do not start navigation.
			if (this.panel.updatingMenu || this.panel.updatingRoots) {
				return;
			}
			// When entry 1 is non-empty, only combo events that carry exactly that action command
			// go on.
			if (encodedStrings[1].length() > 0 && !actionEvent.getActionCommand().equals(encodedStrings[1])) {
				return;
			}
			if (this.panel.updatingPath) {
				return;
			}
			// A non-negative selected index means a listed root was picked. Otherwise the combo
			// holds edited text, which is acted on only when it is a String; the instanceof check
			// also rejects null.
			if (this.panel.pathCombo.getSelectedIndex() >= 0) {
				this.panel.navigateToRoot(((JComboBox) actionEvent.getSource()).getSelectedIndex());
				return;
			}
			Object object = this.panel.pathCombo.getSelectedItem();
			if (object != null && object instanceof String) {
				this.panel.changeDirectory(new File((String) object), true, false, false, true);
			}
			return;
		}
		String string = actionEvent.getActionCommand();
		// Any menu item whose command does not start with entry 3 is taken as a file path. All
		// other commands fall through to the fixed-command checks below.
		if (actionEvent.getSource() instanceof JMenuItem && !string.startsWith(encodedStrings[3])) {
			File file = new File(string);
			this.panel.changeDirectory(file, true, false, false, true);
		} else if (string.equals(encodedStrings[6])) {
			if (this.panel.currentFile == null) {
				return;
			}
			// The panel's file system is asked for the parent first, and File.getParentFile of the
			// current directory is the fallback. When both give null, as at a root, nothing
			// happens.
			File file = this.panel.fileSystem.getParent(this.panel.currentFile);
			if (file == null) {
				file = this.panel.currentDirectory.getParentFile();
			}
			if (file != null) {
				this.panel.changeDirectory(file, false, false, true, true);
			}
		} else if (string.equals(encodedStrings[5])) {
			// fileSystem.refresh runs before the reload so that the reload sees the refreshed
			// state.
			this.panel.fileSystem.refresh();
			this.panel.reloadCurrentDirectory();
		} else if (string.equals(encodedStrings[2])) {
			this.panel.createNewFolder();
		} else if (string.equals(encodedStrings[8])) {
			this.panel.goBack();
		} else if (string.equals(encodedStrings[7])) {
			this.panel.goForward();
		} else if (string.equals(encodedStrings[4])) {
			this.panel.bookmarkStore.showRelativeTo(this.panel);
		} else if (string.equals(encodedStrings[0])) {
			if (this.panel.currentFile == null) {
				return;
			}
			this.panel.bookmarkStore.show(this.panel, this.panel.currentFile.getName(),
					this.panel.currentFile.getAbsolutePath());
		}
	}

	/**
	 * A one-character input has its single char XORed with '\r' before decodeStrings runs; inputs
	 * of any other length pass through unchanged.
	 */
	private static char[] xorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ '\r');
		}
		return chars;
	}

	// Reverses the five-character XOR key applied to the stored strings.
	private static String decodeStrings(char[] chars) {
		char[] decoded = chars;
		int n = decoded.length;
		for (int i = 0; i < n; i++) {
			char key;
			switch (i % 5) {
				case 0: {
					key = '2';
					break;
				}
				case 1: {
					key = '!';
					break;
				}
				case 2: {
					key = 'O';
					break;
				}
				case 3: {
					key = '\u0013';
					break;
				}
				default: {
					key = '\r';
				}
			}
			decoded[i] = (char) (decoded[i] ^ key);
		}
		return new String(decoded).intern();
	}
}
