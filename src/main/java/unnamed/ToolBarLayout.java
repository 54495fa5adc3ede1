package unnamed;

/**
 * How a view window inside the main window shows its tool bar: merged into one tool bar
 * (SINGLE) or each view with its own (SEPARATE).
 */
public enum ToolBarLayout implements EnumDefault {
    SINGLE(""),
    SEPARATE("");

    private final String label;

    private ToolBarLayout(String label) {
        this.label = label;
    }

    /**
     * The text given to the constant when it was declared.
     */
    public String getLabel() {
        return label;
    }
}
