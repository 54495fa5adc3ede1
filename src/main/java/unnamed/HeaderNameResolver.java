package unnamed;

// resolver returning the same label for all file nodes
class HeaderNameResolver extends NameResolverBase
{
	HeaderNameResolver(String n, boolean optSpecified)
	{
		super(n, optSpecified);
	}

	// returns the shared label string for all nodes
	public String resolveName(boolean sensitivity,
			   EntryInfo2 data,
			   FileNode node)
	{
		return (sensitivity) ? null : FileNode.overridePath;
	}
}
