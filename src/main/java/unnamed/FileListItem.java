package unnamed;

import java.io.File;

class FileListItem implements Comparable
{
	private File file;
	private File canonicalFile;
	private long lastModifiedCache;

	// cached content
	private Object cachedContent;
	private String cachedDisplayName;
    final FileBrowserPanel owner;
	
	/**
	 * Constructs an item for the given file.
	 */
    FileListItem(final FileBrowserPanel fileBrowserPanel, final File file) {
        super();
        this.owner = fileBrowserPanel;
        this.file = file;
        this.canonicalFile = FileUtil.canonicalFileOf(this.file);
    }
	
	/**
	 * Returns the descriptive name of this object.
	 * @return A String, denoting the descriptive name.
	 */
	public String toString()
	{
        return this.owner.fileSystem.getDisplayName(this.file);
	}
	
	public int compareFile(FileListItem fli)
	{
		if (this.file == null && fli.file == null)
		{
			return 0;
		}
		else if (this.file != null && fli.file != null)
		{
			return this.file.compareTo(fli.file);
		}
		else
		{
			return (this.file == null) ? -1 : 1;
		}
	}
	
	/**
	 * Returns whether this object is identical to another object.  This method is defined such
	 * that a FileListItem is only equal to another FileListItem referencing an equal java.io.File
	 * object.
	 * @return A boolean, indicating whether this object is identical to the argument.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof FileListItem))
		{
			return false;
		}
		if (this.file == null)
		{
			return(((FileListItem)obj).file == null);
		}
		return this.file.equals(((FileListItem)obj).file);
	}
	
	/**
	 * Returns the hash code of this object.
	 * @return An integer, denoting the hash code of this object.
	 */
	public int hashCode()
	{
		return (this.file == null) ? 0 : this.file.hashCode();
	}
	
	public void refreshCache(int mode)
	{
		if (mode == 3)
		{
			this.lastModifiedCache = this.file.lastModified();
		}
		else if (mode == 1)
		{
			this.cachedContent = this.owner.fileSystem.loadContent(this.file);
		}
		if (mode == 1 || mode == 2)
		{
			this.cachedDisplayName = this.owner.fileSystem.getDisplayName(this.file);
		}
	}
	
	public void clearCache()
	{
		this.cachedContent = null;
		this.cachedDisplayName = null;
	}
	
	static File getFile(FileListItem item)
	{
		return item.file;
	}

	static File getCanonicalFile(FileListItem item)
	{
		return item.canonicalFile;
	}

	static File fileOf(FileListItem item)
	{
		return item.file;
	}

	static long getLastModified(FileListItem item)
	{
		return item.lastModifiedCache;
	}

	static Object getCachedContent(FileListItem item)
	{
		return item.cachedContent;
	}

	static String getCachedDisplayName(FileListItem item)
	{
		return item.cachedDisplayName;
	}

	// Comparable implementation
	public int compareTo(Object obj)
	{
		return this.compareFile((FileListItem)obj);
	}
}
