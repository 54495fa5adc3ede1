package unnamed;

/**
 * Thrown when a registry key asked for does not exist.
 */
public class RegistryKeyNotFoundException extends Exception
{
    public RegistryKeyNotFoundException(String key)
    {
        // The key becomes the message, so getMessage returns it.
        super(key);
    }
}
