package unnamed;

/**
 * Thrown when the list of the settings store's index files cannot be read
 * or written; the message says why.
 */
class IndexException extends Exception
{
    IndexException(String message)
    {
        super(message);
    }
}
