package solsavo.tool;

/** The kind of date test made before an execution. */
public enum DateTestType {
	/** The sources are checked: unsaved or newer sources than their class files are reported. */
	SOURCES,
	/** As SOURCES, and each out-of-date file must be confirmed. */
	STRICT,
	/** Only the given target files are checked. */
	TARGETS
}
