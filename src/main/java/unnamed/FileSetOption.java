package unnamed;

/**
 *  Naming option that only sets the scope on the entry and produces no name.
 *
 *
 */
class FileSetOption extends NameResolverBase {
	private ScopeType setting;

	FileSetOption(String name, ScopeType scope) {
		super(name);
		setting = scope;
	}

	@Override
	public String resolveName(boolean isInput, EntryInfo2 node,
			FileNode primary) {
		EntryInfo2.setScope(node, setting);
		return null;
	}
}
