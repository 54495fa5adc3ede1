package solsavo.tool;

/** An interface for returning data from compiling and executing a program. */
public interface PostExecData {

	/** @return Returns the value returned by the program that was executed. */
	public int getExitValue();

	/** @return Returns true if the execution was aborted, false if not. */
	public boolean wasAborted();

	/** @return Returns true if errors were found, false if not. */
	public boolean hasErrors();
}
