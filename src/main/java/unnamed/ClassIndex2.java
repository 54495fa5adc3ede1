/*
 * A File subclass that also keeps a stored text form of its path, either absolute or encoded
 * relative to a base directory. relativizeTo builds the relative form by climbing from the base
 * until its path is a prefix of this file's path, adding one up-marker per level and escaping the
 * remainder. decode reverses this: it walks up one parent per "%u" and turns "%s" back into the
 * separator. The relative flag, encodedPath and relativeDir feed getRelativePath, toString and
 * equals, and the canonical file is computed once and cached.
 */
package unnamed;

import java.io.File;

public class ClassIndex2 extends File {
	/**
	 * True only after relativizeTo found an ancestor of the base that contains this path;
	 * getRelativePath, toString and rebase switch on it.
	 */
	private boolean relative;
	/**
	 * The stored form returned by getEncodedPath, encode and getStoredPath, and compared in
	 * equals.
	 */
	private String encodedPath;
	/**
	 * Directory part of the relative path, either ending in a separator or empty; null while the
	 * form is absolute, which makes getDirectoryPath fall back to the real parent.
	 */
	private String relativeDir;
	/**
	 * Filled by the first resolveCanonical call and never reset, and copy does not carry it over.
	 */
	private File resolved;
	/**
	 * Strings used by the encoding and decoding below, built once when the class loads.
	 */
	private static String[] encodedStrings = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

	/**
	 * Always yields an absolute form; a path that starts with the relative prefix gets a marker
	 * prepended so decode will not read it as relative.
	 */
	public ClassIndex2(String path) {
		super(path);
		this.relative = false;
		if(path.startsWith(encodedStrings[1])) {
			this.encodedPath = encodedStrings[4] + path;
		} else {
			this.encodedPath = path;
		}

	}

	/**
	 * Relativizes at once against base; with a null base the form stays absolute.
	 */
	public ClassIndex2(File file, File base) {
		super(file.getAbsolutePath());
		this.relativizeTo(base);
	}

	public static ClassIndex2 fromString(String path, File base) {
		String absolutePath = path;
		if(path.startsWith("")) {
			absolutePath = (new File(base, path)).getAbsolutePath();
		}

		// The result is always absolute, so relativizeTo must be called to get a relative form.
		String normalized = FileUtil.normalizePath(absolutePath);
		return new ClassIndex2(normalized);
	}

	public static ClassIndex2 decode(String path, File base) {
		// Checked before the relative prefix so an escaped absolute path is unwrapped rather than
		// read as relative; the isEmpty guards stop an empty marker from matching every path.
		if(!encodedStrings[4].isEmpty() && path.startsWith(encodedStrings[4])) {
			return new ClassIndex2(path.substring(4));
		}
		// Without a base, relative text cannot be resolved and falls through to a plain absolute
		// ClassIndex2.
		if(!encodedStrings[1].isEmpty() && path.startsWith(encodedStrings[1]) && base != null) {
			int length = path.length();
			File baseDir;
			// The same base rule as relativizeTo: a non-directory base stands for its parent, and
			// a base with no parent is used as is.
			if(FileCheck.isRealDirectory(base)) {
				baseDir = base;
			} else {
				baseDir = base.getParentFile();
				if(baseDir == null) {
					baseDir = base;
				}
			}

			File dir = baseDir;
			int pos = 2;

			// Each leading "%u" moves one directory up.
			while(pos < length - 1 && path.charAt(pos) == '%' && path.charAt(pos + 1) == 'u') {
				pos += 2;
				dir = dir.getParentFile();
				// Climbing past the root leaves dir null, and new File(null, child) then treats
				// the rest as a plain path.
				if(dir == null) {
					break;
				}
			}

			// "%s" stands for a separator, any other "%x" for x.
			char[] chars = new char[length];
			int count = 0;
			for(; pos < length; ++pos) {
				char ch = path.charAt(pos);
				// A lone trailing % is copied literally. For example, "a%sb" gives "a/b" on a
				// slash-separated system and "50%%" gives "50%".
				if(ch == '%' && pos != length - 1) {
					++pos;
					char escaped = path.charAt(pos);
					if(escaped == 's') {
						chars[count++] = File.separatorChar;
					} else {
						chars[count++] = escaped;
					}
				} else {
					chars[count++] = ch;
				}
			}

			String relativePath = new String(chars, 0, count);
			File file = new File(dir, relativePath);
			// The two-argument constructor relativizes again against baseDir, so the stored form
			// is recomputed rather than copied from the input.
			return new ClassIndex2(file, baseDir);
		}
		return new ClassIndex2(path);
	}

	public ClassIndex2 copy() {
		// The null base gives an absolute form, which the next lines overwrite so that the copy
		// matches this instance.
		ClassIndex2 copy = new ClassIndex2(this, (File) null);
		copy.relative = this.relative;
		copy.encodedPath = this.encodedPath;
		copy.relativeDir = this.relativeDir;
		return copy;
	}

	/**
	 * Returns false only when no ancestor of the base contains this path; in that case the
	 * absolute form is stored.
	 */
	public boolean relativizeTo(File base) {
		this.relative = false;
		this.relativeDir = null;
		String path = this.getAbsolutePath();
		// Adds a trailing separator so that a directory equal to the base matches: base /a/b and
		// directory /a/b give "/a/b/" against "/a/b/", with an empty rest.
		if(this.isDirectory() && !path.endsWith(File.separator)) {
			path = path + File.separatorChar;
		}

		if(base == null) {
			if(path.startsWith(encodedStrings[1])) {
				this.encodedPath = encodedStrings[4] + path;
			} else {
				this.encodedPath = path;
			}

			return true;
		}

		File baseDir;
		if(FileCheck.isRealDirectory(base)) {
			baseDir = base;
		} else {
			baseDir = base.getParentFile();
			if(baseDir == null) {
				baseDir = base;
			}
		}

		File dir = FileUtil.normalize(baseDir);
		String dirPath = dir.getAbsolutePath();
		if(!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separatorChar;
		}

		StringBuilder encoded = new StringBuilder(encodedStrings[1]);
		StringBuilder relativeBuilder = new StringBuilder();

		// Climb up from the base until it contains this path.
		while(!path.startsWith(dirPath)) {
			dir = dir.getParentFile();
			if(dir == null) {
				if(path.startsWith(encodedStrings[1])) {
					this.encodedPath = encodedStrings[4] + path;
				} else {
					this.encodedPath = path;
				}

				return false;
			}

			dirPath = dir.getAbsolutePath();
			if(!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separatorChar;
			}

			// Each level climbed adds one up-marker to the stored form and one parent step to
			// relativeDir.
			encoded.append(encodedStrings[5]);
			relativeBuilder.append(encodedStrings[3] + File.separatorChar);
		}

		this.relative = true;
		// Example: base /p/q and file /p/r/x.txt need one climb to "/p/". The rest is then
		// "r/x.txt", and relativeDir becomes the parent step plus "/r/".
		String rest = path.substring(dirPath.length());
		relativeBuilder.append(rest);
		this.relativeDir = relativeBuilder.toString();
		// Keeps only the directory part, up to and including the last separator; with no
		// separator, relativeDir becomes empty.
		int lastSeparator = this.relativeDir.lastIndexOf(File.separatorChar);
		if(lastSeparator >= 0 && lastSeparator < this.relativeDir.length() - 1) {
			this.relativeDir = this.relativeDir.substring(0, lastSeparator + 1);
		} else if(lastSeparator == -1) {
			this.relativeDir = "";
		}

		int length = rest.length();

		// Separators and percent signs are replaced by escapes so that decode, which reads
		// up-markers first, cannot mistake the remainder for them.
		for(int i = 0; i < length; ++i) {
			char ch = rest.charAt(i);
			if(ch == File.separatorChar) {
				encoded.append(encodedStrings[0]);
			} else if(ch == '%') {
				encoded.append(encodedStrings[2]);
			} else {
				encoded.append(ch);
			}
		}

		this.encodedPath = encoded.toString();
		return true;
	}

	/**
	 * For an absolute form this returns the file itself if it is a directory, else its parent,
	 * with a trailing separator; it returns empty when there is no parent.
	 */
	public String getDirectoryPath() {
		if(this.relativeDir == null) {
			File dir;
			if(this.isDirectory()) {
				dir = this;
			} else {
				dir = this.getParentFile();
			}

			if(dir == null) {
				return "";
			} else {
				String dirPath = dir.getAbsolutePath();
				if(dirPath.endsWith(File.separator)) {
					return dirPath;
				} else {
					dirPath = dirPath + File.separatorChar;
					return dirPath;
				}
			}
		} else {
			return this.relativeDir;
		}
	}

	/**
	 * Two ClassIndex2 objects must agree on the File path, the relative flag and the stored form,
	 * while a plain File is compared by path alone; hashCode stays consistent because it uses the
	 * path only.
	 */
	public boolean equals(Object other) {
		boolean result;
		if(other != null && other instanceof File) {
			if(other instanceof ClassIndex2) {
				ClassIndex2 otherIndex = (ClassIndex2)other;
				boolean same;
				if(otherIndex.relative == this.relative && super.equals(other) && otherIndex.encodedPath.equals(this.encodedPath)) {
					same = true;
				} else {
					same = false;
				}

				result = same;
			} else {
				result = super.equals(other);
			}
		} else {
			result = false;
		}

		return result;
	}

	public int hashCode() {
		return super.hashCode();
	}

	public String getEncodedPath() {
		return this.encodedPath;
	}

	public boolean isRelative() {
		return this.relative;
	}

	/**
	 * Absolute forms are left alone even when the base changes.
	 */
	public void rebase(File base) {
		if(this.relative) {
			this.relativizeTo(base);
		}

	}

	public String getFileName() {
		return this.isDirectory() ? "" : this.getName();
	}

	/**
	 * Relative: relativeDir plus the file name, with a directory's trailing separator dropped if
	 * longer than one character; absolute: the absolute path.
	 */
	public String getRelativePath() {
		if(this.relative) {
			String relativePath = this.relativeDir + (this.isDirectory() ? "" : this.getName());
			if(relativePath.length() == 0) {
				relativePath = "";
			} else if(relativePath.endsWith(File.separator) && this.isDirectory() && relativePath.length() > 1) {
				relativePath = relativePath.substring(0, relativePath.length() - 1);
			}

			return relativePath;
		} else {
			return this.getAbsolutePath();
		}
	}

	public String toString() {
		String result;
		if(this.relative) {
			if(this.relativeDir.startsWith("")) {
				result = this.relativeDir + (this.isDirectory() ? "" : this.getName());
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append("");
				builder.append(File.separatorChar);
				builder.append(this.relativeDir);
				result = builder.append(this.isDirectory() ? "" : this.getName()).toString();
			}
		} else {
			result = this.getAbsolutePath();
		}

		return result;
	}

	public File resolveCanonical() {
		if(this.resolved == null) {
			this.resolved = FileUtil.canonicalFileOf(this);
		}

		return this.resolved;
	}

	public static ClassIndex2 forFile(String path, File base) {
		return decode(path, base);
	}

	public static ClassIndex2 parse(String path, File base) {
		return fromString(path, base);
	}

	public static ClassIndex2 fromRelative(String path, File base) {
		return fromString(path, base);
	}

	public File key() {
		return this.resolveCanonical();
	}

	public String getStoredPath() {
		return this.encodedPath;
	}

	public String encode() {
		return this.encodedPath;
	}

	public boolean setRelativeTo(File base) {
		return this.relativizeTo(base);
	}

	public boolean makeRelativeTo(File base) {
		return this.relativizeTo(base);
	}

	public void relocate(File base) {
		this.rebase(base);
	}

	public String getPathString() {
		return this.getRelativePath();
	}

	public String getRelativeText() {
		return this.getRelativePath();
	}

	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x6a);
		}

		return chars;
	}

	/**
	 * Single-character inputs are first XORed in decodeChars; here each character is XORed with a
	 * key cycling through five values, and the result is interned.
	 */
	private static String decodeString(char[] chars) {
		for(int i = 0; i < chars.length; ++i) {
			int key;
			switch(i % 5) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 106;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return (new String(chars)).intern();
	}
}
