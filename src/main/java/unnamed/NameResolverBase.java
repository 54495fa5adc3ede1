/*
 * A named option whose execute ignores all arguments except nameOnly, node and tree. It passes
 * those three to the abstract resolveName and returns its string.
 */
package unnamed;

import java.io.File;

abstract class NameResolverBase extends NamedOption {

	NameResolverBase(String name) {
		super(name);
	}

	NameResolverBase(String name, boolean unique) {
		super(name, unique);
	}

	@Override
	public String execute(final boolean nameOnly, final EntryInfo2 node, FileNode tree, boolean fullName, boolean fullExt, final File overrideExport, final String defaultFd, final String defaultFile, final File commandFile, boolean newFileAllowed, boolean skipFilterCheck) {
		return resolveName(nameOnly, node, tree);
	}

	/**
	 * Subclasses compute the name from the entry and its file node, with nameOnly passed through
	 * unchanged.
	 */
	public abstract String resolveName(boolean nameOnly, final EntryInfo2 node, FileNode nodeFileNode);
}
