package unnamed;

import solsavo.tool.PostExecData;

/**
 * What a finished compile or run hands its listener: the exit value,
 * whether it was cut short and whether errors were found (a non-zero exit
 * value is one).
 */
class SearchOptions implements PostExecData
{
	private final int exitValue;
	private final boolean aborted;
	private final boolean errors;

	SearchOptions(int exitValue, boolean aborted, boolean errors)
	{
		this.exitValue = exitValue;
		this.aborted = aborted;
		this.errors = errors;
	}

	public int getExitValue()
	{
		return exitValue;
	}

	public boolean wasAborted()
	{
		return aborted;
	}

	public boolean hasErrors()
	{
		// A non-zero exit value counts as errors even when the errors flag is false.
		return errors || exitValue != 0;
	}
}
