package unnamed;

/** How a line marker is drawn in the gutter of a {@link CodeView}. */
public enum MarkerStyle {
    /** A plain mark. */
    NORMAL,
    /** A highlighted mark. */
    HIGHLIGHT,
    /** The mark of the debugger's current line. */
    DEBUG
}
