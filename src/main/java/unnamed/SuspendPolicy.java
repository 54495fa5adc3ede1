package unnamed;

/**
 * What suspended a thread of the target: the kind of event it stopped at, or none.
 */
public enum SuspendPolicy {
    BREAKPOINT(""),
    STEP(""),
    WATCHPOINT(""),
    EXCEPTION(""),
    NOT_SUSPENDED_BY_EVENT("");

    private final String text;

    private SuspendPolicy(String text) {
        this.text = text;
    }

    /**
     * Shows the text given to the constant, not its name.
     */
    public String toString() {
        return text;
    }
}
