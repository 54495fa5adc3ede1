package unnamed;

/**
 * A parameter of a method as the invoke dialog lists it: its type with its name as shown,
 * the same without the full type names, and the name its field is labelled with.
 */
public interface TextItem {
    /**
     * The type, with its full type names, followed by the name.
     */
    String getDisplayText();

    String getPlainText();

    String getName();
}
