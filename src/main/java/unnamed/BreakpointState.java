package unnamed;

/** What is known of a breakpoint drawn in the gutter of a {@link CodeView}. */
public enum BreakpointState {
    /** The breakpoint could not be set at its line. */
    BAD,
    /** Not yet known whether the line takes a breakpoint. */
    UNKNOWN,
    /** The breakpoint is set on a line with code. */
    KNOWN
}
