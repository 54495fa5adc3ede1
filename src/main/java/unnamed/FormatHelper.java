package unnamed;

/**
 * Makes the structure diagram of Python text. The text is read by the Python tokenizer (which
 * also checks the indentation); with its keyword tables blank in this program no structure is
 * marked, and the text is only checked to scan.
 */
class FormatHelper {
    private FormatHelper() {
    }

    /** @return null when the text scanned, else the error message */
    static String format(Preferences prefs, char[] text, int length, String fileName) {
        PythonTokenizer tokenizer = new PythonTokenizer();
        tokenizer.write(prefs, text, length, fileName, LexMode.CSD);
        TokenRange range = new TokenRange();
        // Tokens are drained until nextToken returns 0. Only the scan's result is wanted, so the
        // loop body is empty.
        while (tokenizer.nextToken(range) != 0) {
        }
        return tokenizer.getResult();
    }
}
