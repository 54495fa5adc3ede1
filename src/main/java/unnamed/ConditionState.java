package unnamed;

/** State of one open conditional section while {@link FileNode} expands macros. */
enum ConditionState {
    /** The section is taken: its text is kept. */
    TRUE,
    /** The section is skipped; a later else-if or else section may be taken. */
    FALSE,
    /** The condition is still being read. */
    EVAL,
    /**
     * A section of the conditional was taken, or the conditional lies in a skipped section: this and
     * the later sections are skipped.
     */
    DONE
}
