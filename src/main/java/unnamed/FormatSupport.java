package unnamed;

/**
 * Makes the structure diagram and the code profile of Ada text. The text is
 * read by the Ada lexer; the structures are known by their keywords, and the
 * Ada keyword table is blank in this program, so no structure is marked: the
 * text is only checked to scan (a literal must close on its line).
 */
class FormatSupport {
    private FormatSupport() {
    }

    /**
     * Scans the text for its structure diagram.
     *
     * @return null when it scanned, else the error message
     */
    static String format(Preferences prefs, char[] text, int length, String fileName) {
        // CSD mode scans for the structure diagram; formatText uses CPG mode for the code profile.
        return scan(new AdaLanguageSupport(), prefs, text, length, fileName, LexMode.CSD);
    }

    /** Scans the text for the code profile: its tokens, comments and newlines are recorded. */
    static String formatText(Preferences prefs, char[] text, int length, String fileName) {
        return scan(new AdaLanguageSupport(), prefs, text, length, fileName, LexMode.CPG);
    }

    /** The widths of the profile's token kinds: none are known, so the recording keeps each token's length. */
    static ColumnMetrics getOwner() {
        // Null means no width table, so each recorded token keeps its own length.
        return null;
    }

    /** Runs {@code lexer} over the text; its first error message, or null. */
    static String scan(LanguageSupport lexer, Preferences prefs, char[] text, int length, String fileName,
            LexMode mode) {
        // The text is loaded first; nextToken then reads it until it returns 0.
        lexer.write(prefs, text, length, fileName, mode);
        TokenRange range = new TokenRange();
        while (lexer.nextToken(range) != 0) {
        }
        // The message stays null when the whole text scanned.
        return lexer.getMessage();
    }
}
