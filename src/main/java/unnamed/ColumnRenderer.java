/*
 * Gives a node's label as its FileNode's sourceDirs, and gives null while hovering.
 */
package unnamed;

class ColumnRenderer extends NameResolverBase {
	
	ColumnRenderer(String name) {
		super(name);
	}

	@Override
	public String resolveName(boolean hover, EntryInfo2 node, FileNode userObject) {
		return hover ? null : userObject.sourceDirs;
	}	
}
