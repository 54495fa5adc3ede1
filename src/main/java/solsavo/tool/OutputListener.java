package solsavo.tool;

/** Receives the output of an executed process, one line at a time. */
public interface OutputListener {

	/**
	 * Called for each line the process writes.
	 * @param line The line, without its line separator.
	 */
	public void processLine(String line);
}
