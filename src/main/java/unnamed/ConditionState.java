package unnamed;

/** State of one open conditional section while {@link FileNode} expands macros. */
enum ConditionState {
    /** The section is taken: its text is kept. */
    TRUE,
    /** The section is skipped. */
    FALSE,
    /** The condition is still being read. */
    EVAL
}
