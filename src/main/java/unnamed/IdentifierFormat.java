package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

/**
 * The C language in {@link KeyCodes}' table: coloured by the C lexer
 * ({@link CharsetPreset}); its diagram is made by the C and C++ generator.
 */
class IdentifierFormat extends TextFormat {
    /**
     * A single renderer shared by all instances, made on first use.
     */
    private static ScanFilter sharedRenderer;

    IdentifierFormat() {
        super(null);
        name = "";
        text = "";
        mnemonic = 'C';
        padChar = 'C';
        color = new Color(235, 150, 110);
        index = 3;
        italic = true;
    }

    @Override
    protected String formatWithCharset(Preferences prefs, char[] text, int length, Charset charset, String fileName) {
        // Decoding uses the charset passed in, not a field.
        return CharDecoder.decode(prefs, text, length, charset, fileName);
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    public ScanFilter getRenderer() {
        if (sharedRenderer == null) {
            sharedRenderer = new CharsetPreset(null);
        }
        return sharedRenderer;
    }

    @Override
    public FlagsLookup getEditor() {
        // Unlike the renderer, a new editor is made on every call.
        return new CharsetPreset(null);
    }
}
