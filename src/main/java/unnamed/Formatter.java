package unnamed;

/**
 * Makes the structure diagram of VHDL text. The text is read by the VHDL
 * lexer; with the VHDL keyword table blank in this program no structure is
 * marked, and the text is only checked to scan.
 */
class Formatter {
    private Formatter() {
    }

    /**
     * Scans the text for its structure diagram.
     *
     * @return null when it scanned, else the error message
     */
    static String format(Preferences prefs, char[] text, int length, String fileName) {
        // Shares the Ada scan loop. Only the diagram mode is offered, since VHDL has no code
        // profile here.
        return FormatSupport.scan(new VhdlSyntaxSupport(), prefs, text, length, fileName, LexMode.CSD);
    }
}
