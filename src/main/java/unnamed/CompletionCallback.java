package unnamed;

/**
 * Told when an operation that was started asynchronously has finished.
 */
public interface CompletionCallback
{
	/** @param error  the error message, or null on success. */
	void done(String error);
}
