package unnamed;

/** The languages that {@link LanguageSupport}'s table-driven lexer colours. */
public enum Language2 {
    /**
     * Every language except ADA and VHDL is lexed as C family, with slash comments, backslash
     * escapes and # lines.
     */
    CPP,
    C,
    ADA,
    VHDL,
    OBJC;

    /** Whether the language's words are the same in upper and lower case. */
    boolean ignoresCase() {
        return this == ADA || this == VHDL;
    }

    /** Whether comments start with two dashes and run to the end of the line. */
    boolean hasDashComments() {
        return this == ADA || this == VHDL;
    }
}
