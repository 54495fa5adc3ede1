package solsavo.tool;

/** The kind of an execution: it decides how stdout and stderr are shown in the message window. */
public enum ExecType {
	/** A compile: its messages are scanned for error lines. */
	COMPILE,
	/** A run of a program, with its input and output in the run I/O window. */
	RUN,
	/** A run of a program under the debugger. */
	DEBUG
}
