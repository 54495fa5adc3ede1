/*
 * Name resolver returning null when allowNull is set, and the shared FileNode library path
 * otherwise.
 */
package unnamed;

class NamedOptionProvider extends NameResolverBase {
	NamedOptionProvider(String name) {
		super(name);
	}

	@Override
	public String resolveName(boolean allowNull, EntryInfo2 entry, FileNode target) {
		return allowNull ? null : FileNode.libraryPath;
	}
}
