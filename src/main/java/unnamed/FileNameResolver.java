/*
 * Name resolver that yields the last path component of the node's source location, or null
 * whenever sensitivity is true.
 */
package unnamed;

import java.io.File;

// resolver that returns the node's file name
class FileNameResolver extends NamedOption
{
	FileNameResolver(String n)
	{
		super(n);
	}

	public String execute(boolean sensitivity,
			   EntryInfo2 data,
			   FileNode node,
			   boolean selected,
			   boolean isOpen,
			   File selectedDir,
			   String linkTarget,
			   String modifier1,
			   File selectedEntry,
			   boolean format,
			   boolean isRoot)
	{
		return (sensitivity) ? null : node.sourceLocation.getName();
	}
}
