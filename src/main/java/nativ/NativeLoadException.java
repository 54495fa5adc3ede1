package nativ;

/**
 * Thrown when a native service of the platform cannot be used: the platform
 * lacks it, or the lookup failed.
 */
public class NativeLoadException extends Exception
{
    /**
     * The message is kept as the exception's detail message.
     */
    public NativeLoadException(String message)
    {
        super(message);
    }
}
