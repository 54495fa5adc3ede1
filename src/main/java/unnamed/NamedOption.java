package unnamed;

import java.io.File;

abstract class NamedOption
{
private String name;
private boolean allowMultiple;

NamedOption(String name)
{
	this.name = name;
}

static String getName(NamedOption option)
{
	return option.name;
}

static boolean allowsMultiple(NamedOption option)
{
	return option.allowMultiple;
}

NamedOption(String name, boolean allowMultiple)
{
	this.name = name;
	this.allowMultiple = allowMultiple;
}

/**
 * Method to handle a command-line option.
 * @return a message, is null if there is no message.
 */
public abstract String execute(boolean allowErrors, EntryInfo2 parameters,
		FileNode node, boolean scratchFile, boolean silent,
		File cwd, String token, String arg, File extraFile,
		boolean previousEvent, boolean verbose);

}
