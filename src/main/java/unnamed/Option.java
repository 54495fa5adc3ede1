package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public final class Option extends FileFilter {

	public static final int ALL_FILES = -1;
	public static final int PROJECT_FILES = -2;

	private static Option[] instances;
	private static Option[] instancesWithExtras;

	private int type;
	private boolean withExtras;

	private static String[] strings = new String[] {
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
	};

	private Option(int pType, boolean pWithExtras) {
		type = pType;
		withExtras = pWithExtras;
	}

	public static Option ofType(int pType) {
		if (instances == null) {
			instances = new Option[KeyCodes.typeCount() + 2];
		}
		if (instances[pType + 2] == null) {
			instances[pType + 2] = new Option(pType, false);
		}
		return instances[pType + 2];
	}

	public static Option ofTypeWithExtras(int pType) {
		if (instancesWithExtras == null) {
			instancesWithExtras = new Option[KeyCodes.typeCount() + 2];
		}
		if (instancesWithExtras[pType + 2] == null) {
			instancesWithExtras[pType + 2] = new Option(pType, true);
		}
		return instancesWithExtras[pType + 2];
	}

	/**
	 * Tests whether the specified abstract pathname should be
	 * included in a pathname list.
	 *
	 * @param  pathname The abstract pathname to be tested
	 * @return  <code>true</code> if and only if <code>pathname</code>
	 *          should be included
	 */
	@Override
	public boolean accept(File pathname) {
		if (FileCheck.isRealDirectory(pathname)) {
			return true;
		}
		if (type == ALL_FILES) {
			return true;
		}

		List types = IndexedFileStore.lookupList(FileUtil.parentPath(pathname), pathname.getName());
		// with extras, files with the extra suffix are also accepted as type 3
		if (withExtras && pathname.getName().endsWith(strings[0])) {
			types = types == null ? new ArrayList() : new ArrayList(types);
			types.add(Integer.valueOf(3));
		}

		if (types == null) {
			if (type == PROJECT_FILES &&
				(Project.isProjectFile(pathname)
				 || StringUtils.endsWithIgnoreCase(pathname.getName(),
												   FileListUtil.getBackupSuffix()))) {
				return true;
			}
			return false;
		}

		for (int i = 0; i < types.size(); i++) {
			int t = ((Integer) types.get(i)).intValue();
			if (type == PROJECT_FILES) {
				if (t == 7) {
					if (Project.isProjectFile(pathname)) {
						return true;
					}
				} else {
					return true;
				}
			} else if (t == type) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the description of this filter.
	 * @return the description of this filter
	 **/
	@Override
	public String getDescription() {
		if (type == ALL_FILES) {
			return strings[3];
		}
		if (type == PROJECT_FILES) {
			return strings[4];
		}
		return KeyCodes.getName(type) + strings[5];
	}

	public String typeName() {
		if (type == ALL_FILES) {
			return strings[1];
		}
		if (type == PROJECT_FILES) {
			return strings[2];
		}
		return KeyCodes.getName(type);
	}

	/**
	 * Returns the string value of this option
	 * @return the string value of this option
	 **/
	@Override
	public String toString() {
		return getDescription();
	}

	/**
	 * Compares two Options for equality.
	 * @return true if the Options have the same file type
	 **/
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Option)) {
			return false;
		}
		return type == ((Option) obj).type;
	}

	/**
	 * Returns the hashcode for this option.
	 * @return the type id of this option
	 **/
	@Override
	public int hashCode() {
		return type;
	}

	/**
	 * Returns the type id (negative means ALL_FILES or PROJECT_FILES)
	 * @return the type id
	 *
	 **/
	public int getType() {
		return type;
	}

	/**
	 * Returns the list of extensions of this type, except that
	 * for negative types no extensions are returned.
	 * @return the list of extensions or an empty array
	 *
	 **/
	public String[] getExtensions() {
		if (type < 0) {
			return new String[0];
		}
		return KeyCodes.getWords(type);
	}

	// XOR encryption/decryption
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x47;
		}
		return chars;
	}
	private static String decrypt(char[] xorChars) {
		int len = xorChars.length;
		for (int i = 0; i < len; i++) {
			xorChars[i] ^= (i % 5 == 0) ? 0x13 : (i % 5 == 1) ? 0x6e : (i % 5 == 2) ? 0x4a : (i % 5 == 3) ? 0x31 : 0x47;
		}
		return new String(xorChars).intern();
	}
}
