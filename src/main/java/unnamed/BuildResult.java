package unnamed;

/**
 * How starting a compile or run ended: started, failed, or held up for
 * want of a name (a file name, or a file or main class name).
 */
public enum BuildResult
{
	/**
	 * The two NEED values tell which kind of name must be supplied.
	 */
	SUCCESS, FAILURE, NEED_NAMED, NEED_NAMED_OR_MAIN
}
