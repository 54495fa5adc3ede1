/*
 * Checked exception that carries only a message, with no cause.
 */
package unnamed;

public class LaunchException
extends Exception
{
    
    public LaunchException (String message)
    {
        super (message);
    }
}
