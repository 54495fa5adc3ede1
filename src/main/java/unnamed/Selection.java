package unnamed;

import java.io.File;

/**
 * A named file of a history or scratch list.
 */
class Selection implements Comparable
{
	private final String name;
	private final File file;

	Selection(String name, File file)
	{
		this.name = name;
		this.file = file;
	}

	String getName()
	{
		return name;
	}

	static File getFile(Selection s)
	{
		return s.file;
	}

	/** The file of the entry (SourceSelectListener opens it from the scratch menu). */
	File getSource()
	{
		return file;
	}

	public int compareTo(Object other)
	{
		// Compares names only, ignoring case, so two entries of the same name but different files
		// compare equal. The name must not be null.
		return name.compareToIgnoreCase(((Selection) other).name);
	}

	public String toString()
	{
		return name;
	}
}
