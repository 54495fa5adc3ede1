package solsavo.tool;

/** The directories of a project, each named by one of the project's directory settings (93 to 100, in this order). */
public enum DirType {
	/** The source directory. */
	SOURCE,
	/** The class file directory. */
	CLASS,
	/** The class file directory of the tests. */
	TEST_CLASS,
	/** The archive directory. */
	JAR,
	/** The library directory. */
	LIBRARY,
	/** The test source directory. */
	TEST_SOURCE,
	/** The documentation directory. */
	DOCUMENTATION,
	/** The report directory. */
	REPORT
}
