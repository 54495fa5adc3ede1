/*
 * Checked exception carrying only a message, passed straight to Exception.
 */
package unnamed;

public class CompileException extends Exception
{
	public CompileException(String message)
	{
		super(message);
	}
}
