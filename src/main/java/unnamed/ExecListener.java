package unnamed;

import solsavo.tool.PostExecData;

/**
 * A listener which receives the data of a finished execution.
 */
public interface ExecListener {

	/**
	 * Called after an execution ends.
	 */
	void handlePostExec(PostExecData data);

}
