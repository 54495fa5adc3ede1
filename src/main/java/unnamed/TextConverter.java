package unnamed;

import java.nio.charset.Charset;

/**
 * Makes the structure diagram of Objective-C text. The text is read by the Objective-C lexer;
 * with its keyword table blank in this program no structure is marked, and the text is only
 * checked to scan.
 */
class TextConverter {
    private TextConverter() {
    }

    /** @return null when the text scanned, else the error message */
    static String convert(Preferences prefs, char[] text, int length, Charset charset, String fileName) {
        // Scans in diagram mode with the file's charset and returns the scanner's result
        // unchanged.
        return FormatSupport.scan(new ObjcCharset(charset), prefs, text, length, fileName, LexMode.CSD);
    }
}
