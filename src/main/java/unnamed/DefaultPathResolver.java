/*
 * Option whose execute returns the given name unchanged, or null when canceled, ignoring all other
 * arguments.
 */
package unnamed;

import java.io.File;

class DefaultPathResolver extends NamedOption {

	DefaultPathResolver(String pName) {
		super(pName);
	}

	@Override
	public String execute(boolean canceled, EntryInfo2 info, FileNode file, boolean tempCopy, boolean doDelete, File f,
			String packagePath, String name, File inFile, boolean setPrevPath, boolean actLikePath) {
		return canceled ? null : name;
	}
}
