package unnamed;

/** What a {@link Tokenizer} scans for; it switches comment recording and checks. */
public enum LexMode {
    /** Building the structure diagram. */
    CSD,
    /** Building the code profile: comments and newlines are recorded. */
    CPG,
    /** Evaluating an expression: escapes are checked and bad tokens end the scan. */
    EVAL,
    /** Comparing files: comments become plain tokens. */
    COMP,
    /** Gathering information from the outermost level. */
    INFO,
    /** Gathering information below the outermost level. */
    INFO2,
    /** Gathering information, with bad tokens ending the scan as for EVAL. */
    INFO3
}
