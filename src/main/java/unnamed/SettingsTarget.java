package unnamed;

/**
 * A place in the source to run to: the file (its path, as breakpoints name it) and the line.
 */
public class SettingsTarget
{
	private final String target;
	private final int line;

	public SettingsTarget(String target, int line)
	{
		// Must name the file as breakpoints name it, or the two will not match.
		this.target = target;
		this.line = line;
	}

	public String getTarget()
	{
		return target;
	}

	public int getLine()
	{
		return line;
	}
}
