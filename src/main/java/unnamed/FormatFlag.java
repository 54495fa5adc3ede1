package unnamed;

/** Options of a message that {@link Diagnostics} formats. */
public enum FormatFlag {
    /** The message points at or before the position. */
    AT_OR_BEFORE,
    /** The message gives no location. */
    NO_LOCATION,
    /** The message is put on one line. */
    SINGLE_LINE
}
