package unnamed;

import java.nio.charset.Charset;

/**
 * Makes the structure diagram of C and C++ text. The text is read by the C or C++ lexer; the
 * structures are known by their keywords, and those keyword tables are blank in this program,
 * so no structure is marked: the text is only checked to scan.
 */
class CharDecoder {
    private CharDecoder() {
    }

    /**
     * Scans the text for its structure diagram, with the C++ lexer when the current language is
     * C++, else with the C lexer.
     *
     * @return null when it scanned, else the error message
     */
    static String decode(Preferences prefs, char[] text, int length, Charset charset, String fileName) {
        // Either lexer gets the charset the text was read with, so both decode it the same way.
        LanguageSupport lexer = KeyCodes.isQuoteKind(prefs.getCurrentLanguage()) ? (LanguageSupport) new CppSourceFormat(charset) : new CharsetPreset(charset);
        // The result of scan is returned unchanged: null when the text scanned, else the message.
        return FormatSupport.scan(lexer, prefs, text, length, fileName, LexMode.CSD);
    }
}
