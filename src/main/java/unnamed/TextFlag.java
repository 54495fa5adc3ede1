package unnamed;

/** Options for building a copy of the text of an {@link ActionPanel2}. */
public enum TextFlag {
    /** Keep the diagram's box characters. */
    BOXES,
    /** Keep the style codes of each character. */
    CODES,
    /** The selection is a column block. */
    COLUMNS,
    /** Turn tabs into spaces. */
    CONVERT_TABS,
    /** Turn the diagram's characters into spaces. */
    CSD_TO_SPACE,
    /** Write the diagram's characters as text. */
    EXPAND_CSD,
    /** Take the text of folded lines too. */
    FOLDED,
    /** Take hidden lines too. */
    GET_HIDDEN,
    /** Put the line numbers in front. */
    LINE_NUMS,
    /** Leave out the diagram. */
    STRIP_CSD,
    /** Leave out the fixed (read-only) text. */
    STRIP_FIXED,
    /** Leave out the leading indent. */
    STRIP_INDENT
}
