package unnamed;

/** How the find panel reads its find text. */
public enum FormatType {
    /** As plain text. */
    PLAIN_TEXT,
    /** As a regular expression. */
    REG_EXPR
}
