package unnamed;

/** Which parts of the text a find or replace looks at. */
public enum ScopeType2 {
    /** All of the text. */
    ALL,
    /** Only comments. */
    COMMENTS,
    /** Only string and character literals. */
    STRINGS,
    /** Only code outside comments and literals. */
    TOKENS,
    /** Code and comments, not literals. */
    TOKENS_AND_COMMENTS,
    /** Code, comments and white space, not literals. */
    TOKENS_COMMENTS_WS;

    /** Whether the scope looks at code tokens (so matches must fall outside literals). */
    public boolean isTokenized() {
        // ALL, COMMENTS and STRINGS give false; a new constant that looks at code must be added
        // here.
        return this == TOKENS || this == TOKENS_AND_COMMENTS || this == TOKENS_COMMENTS_WS;
    }
}
