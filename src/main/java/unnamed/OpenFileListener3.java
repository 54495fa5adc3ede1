/*
 * Reacts only to one specific action command. A missing selection does nothing, and a failed
 * file-to-URL conversion shows an error dialog on the chooser and adds nothing. On success the URL
 * string is appended and setAccepted(false) is called on the chooser.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Adds the URL of the chooser's selected file to the panel's URL list
 * when the matching command is received.
 * 
 */
class OpenFileListener3 implements ActionListener {
	
	/**
	 * Both entries are built when the class loads, by passing each literal through toXorChars and
	 * then decryptString; strings[1] is the matched command and strings[0] is the error-message
	 * prefix.
	 */
	private static String[] strings = {
		decryptString(toXorChars("")),
		decryptString(toXorChars("")),
	};
	
	private final FileChooserPanel panel;
	
	OpenFileListener3(FileChooserPanel panel) {
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent event){
		String command = event.getActionCommand();
		if (command.equals(strings[1])){
			File currentFile = panel.chooser.getSelectedFile();
			// With no file selected, the event is ignored.
			if (currentFile == null) return;
			
			URL url = null;
			try{
				url = currentFile.toURI().toURL();
			}catch(MalformedURLException e){
				Dialogs.showErrorMessage(panel.chooser, strings[0]
						+ e.getMessage());
				return;
			}catch(IllegalArgumentException e){
				Dialogs.showErrorMessage(panel.chooser, strings[0]
						+ e.getMessage());
				return;
			}
			
			panel.urlList.add(url.toString());
			
			panel.chooser.setAccepted(false);
		}
	}
	
	/**
	 * A one-character input is XORed with 2 here and then again with 116 by decryptString.
	 */
	private static char[] toXorChars(String str) {
		char[] values = str.toCharArray();
		if (values.length == 1) values[0] ^= 2;
		return values;
	}
	
	/**
	 * XORs each character in place with a key picked by index mod 5 (116, 120, 52, 125, 2), so
	 * index 5 reuses 116; the result is returned interned.
	 */
	private static String decryptString(char[] xorChars) {
		for (int i = 0, n = xorChars.length; i < n; i++) {
			char xor;
			switch (i % 5) {
				case 0: xor = 116; break;
				case 1: xor = 120; break;
				case 2: xor = 52; break;
				case 3: xor = 125; break;
				default: xor = 2;
			}
			xorChars[i] ^= xor;
		}
		
		return new String(xorChars).intern();
	}
}
