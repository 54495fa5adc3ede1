package solsavo.tool;

/** An action invoked when an execution started by a tool has finished. */
public interface PostExecAction {

	/**
	 * @param context The context the execution was started in.
	 * @param data The result of the execution.
	 */
	public void execute(ActionContext context, PostExecData data);
}
