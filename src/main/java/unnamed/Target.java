package unnamed;

/** How the views of an {@link ActionPanel2} are split. */
public enum Target implements EnumDefault {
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
}
