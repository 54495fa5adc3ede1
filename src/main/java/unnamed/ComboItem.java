package unnamed;

import java.io.File;

/**
 * An item pairing a file with its display label.
 */
class ComboItem {

	File file;

	String label;

	private static String labelKey = decryptString(decryptChars(""));

	// convenience constructor; an empty filename means no file
	ComboItem(String filename) {
		this(filename.equals("") ? null : new File(filename));
	}

	// create an item labelled with the file name minus its first 7 and last 4 characters
	ComboItem(File file) {
		this.file = file;
		if (file == null) {
			label = labelKey;
		}
		else {
			String fullName = file.getName();
			String name = fullName.substring(7, fullName.length() - 4);
			if (name.length() <= 1) {
				label = name;
			}
			else {
				label = name.substring(0, 1) + "" + name.substring(1);
			}
		}
	}

	ComboItem(File file, String label) {
		this.file = file;
		this.label = label;
	}

  public String toString() {
    return label;
  }

	public boolean equals(Object obj) {
		if (!(obj instanceof ComboItem)) {
			return false;
		}
		ComboItem other = (ComboItem)obj;
		if (file == null && other.file != null) {
			return false;
		}
		if (file != null && !file.equals(other.file)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		if (file == null) {
			return 0;
		}
		else {
			return file.hashCode();
		}
	}

private static char[] decryptChars(String s) { char[] c = s.toCharArray(); if (c.length == 1) c[0] ^= 0x70; return c; }
private static String decryptString(char[] c) { int n = c.length; for (int i=0; i<n; i++) { switch(i%5) { case 0: c[i]^=35; break; case 1: c[i]^=20; break; case 2: c[i]^=4; break; case 3: c[i]^=95; break; default: c[i]^=112; break; } } return new String(c).intern(); }
}
