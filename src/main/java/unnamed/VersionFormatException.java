package unnamed;

/**
 * Thrown when a version number text cannot be read.
 */
public class VersionFormatException extends Exception
{
    /**
     * The message states why the version text could not be read.
     */
    public VersionFormatException(String message)
    {
        super(message);
    }
}
