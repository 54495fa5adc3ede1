/*
 * Shows an error dialog on the scope dialog's host when no scope was supplied; otherwise fills
 * that dialog's fields from the scope.
 */
package unnamed;

import solsavo.viewer.jgrdi.Scope;

class ScopeOpenTask implements Runnable {
	final ScopeRefresher refresher;
	final Scope scope;
	ScopeOpenTask(ScopeRefresher refresher,
			Scope scope){
		
		this.refresher = refresher;
		this.scope = scope;
	}
	/**
	 * Built once when the class loads, through toXorChars and then decryptString, which XORs
	 * characters in a cycle of five keys.
	 */
	private static String errorMessage = decryptString(toXorChars(""));
	public void run(){
		if (this.scope == null){
			Dialogs.showErrorMessage(refresher.scopeDialog.host, errorMessage);
		}else{
			ScopeDialog.fillFieldsOf(refresher.scopeDialog, scope);
		}
	}
	/**
	 * A one-character input is XORed with 63 here and then with 44 at index 0 in decryptString.
	 */
	private static char[] toXorChars(String str) {
		char[] values = str.toCharArray();
		if (values.length == 1) values[0] ^= 63;
		return values;
	}
	
	private static String decryptString(char[] xorChars) {
		for (int i = 0, n = xorChars.length; i < n; i++) {
			char xor;
			switch (i % 5) {
				case 0: xor = 44; break;
				case 1: xor = 126; break;
				case 2: xor = 51; break;
				case 3: xor = 117; break;
				default: xor = 63;
			}
			xorChars[i] ^= xor;
		}
		
		return new String(xorChars).intern();
	}
}
