package unnamed;

/**
 * Gives a name on request (a document window's layout settings).
 */
public interface NameSupplier
{
    String getName();
}
