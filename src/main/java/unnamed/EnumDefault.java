package unnamed;

/**
 * An enum constant with a label that it is shown and looked up by
 * ({@link EnumUtil#findByLabel}).
 */
public interface EnumDefault
{
    /**
     * The text shown for the constant and matched when looking it up.
     */
    String getLabel();
}
