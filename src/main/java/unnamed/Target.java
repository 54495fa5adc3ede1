package unnamed;

/** How the views of an {@link ActionPanel2} are split. */
public enum Target implements EnumDefault, ChangeNotifier {
    /** One view. */
    NONE,
    /** Two views side by side. */
    HORZ,
    /** Two views one above the other. */
    VERT;

    /** The name the menu's action commands carry. */
    public String getLabel() {
        return name();
    }

    /** The number the saved state of a panel stores for the split. */
    public int getIndex() {
        // The saved state stores the ordinal, so reordering these constants changes what saved
        // states mean.
        return ordinal();
    }

    public String getID() {
        return name();
    }
}
