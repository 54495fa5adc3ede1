package unnamed;

/**
 * The product's name and version, as the build records them in the manifest
 * of the archive that holds this class (empty when there is none).
 */
public final class Product
{
    private Product()
    {
    }

    public static String getName()
    {
        // getPackage can return null, hence the check.
        Package p = Product.class.getPackage();
        String name = p == null ? null : p.getImplementationTitle();
        // Returns an empty string rather than null when the manifest has no title.
        return name == null ? "" : name;
    }

    public static String getVersion()
    {
        Package p = Product.class.getPackage();
        String version = p == null ? null : p.getImplementationVersion();
        return version == null ? "" : version;
    }
}
