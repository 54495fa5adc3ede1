package unnamed;

/**
 * Classes of the characters 0 to 255, as bits: {@link #LETTER},
 * {@link #IDENT_EXTRA}, {@link #SPACE}, {@link #DIGIT}, {@link #HEX_DIGIT} and
 * {@link #OCTAL_DIGIT}. A character outside that range is in no class.
 */
public class CharClassifier {
    /** A to Z and a to z. */
    public static final int LETTER = 1;
    /** Characters other than letters that may start an identifier: '_' and '$'. */
    public static final int IDENT_EXTRA = 2;
    /** Space, tab and the line ends. */
    public static final int SPACE = 4;
    /** 0 to 9. */
    public static final int DIGIT = 8;
    /** 0 to 9, a to f and A to F. */
    public static final int HEX_DIGIT = 16;
    /** 0 to 7. */
    public static final int OCTAL_DIGIT = 32;

    /**
     * One bit mask per character code; only codes 0 to 255 are looked up.
     */
    private static final int[] classes = new int[256];

    static {
        for (int c = 'A'; c <= 'Z'; c++) {
            classes[c] |= LETTER;
            // Adding the case offset gives the lowercase letter, so one pass marks both cases.
            classes[c + ('a' - 'A')] |= LETTER;
        }
        classes['_'] |= IDENT_EXTRA;
        classes['$'] |= IDENT_EXTRA;
        classes[' '] |= SPACE;
        classes['\t'] |= SPACE;
        classes['\n'] |= SPACE;
        classes['\r'] |= SPACE;
        classes['\f'] |= SPACE;
        for (int c = '0'; c <= '9'; c++) {
            // Every decimal digit is also a hex digit; 0 to 7 are octal too.
            classes[c] |= DIGIT | HEX_DIGIT;
            if (c <= '7') {
                classes[c] |= OCTAL_DIGIT;
            }
        }
        for (int c = 'a'; c <= 'f'; c++) {
            classes[c] |= HEX_DIGIT;
            // Subtracting the offset gives the uppercase form, for example 'c' to 'C'.
            classes[c - ('a' - 'A')] |= HEX_DIGIT;
        }
    }

    /**
     * The variants of the structure diagram's glyphs (characters 128 to 255 in
     * diagram cells): the plain form of a glyph, its closing form and its
     * joined form. They come from the diagram's glyph strings, which are blank
     * in this program, so the tables are empty and every glyph is its own variant.
     */
    private static final char[] baseForms = new char[256];
    private static final char[] closingForms = new char[256];
    private static final char[] joinedForms = new char[256];

    private CharClassifier() {
    }

    private static char variant(char[] forms, char c) {
        // A zero entry means no variant, so the glyph maps to itself; codes from 256 up never
        // index the table.
        return (c < 256 && forms[c] != 0) ? forms[c] : c;
    }

    /** The plain form of the diagram glyph {@code c}. */
    public static char base(char c) {
        return variant(baseForms, c);
    }

    /** The form of the diagram glyph {@code c} that closes a structure. */
    public static char closing(char c) {
        return variant(closingForms, c);
    }

    /** The form of the diagram glyph {@code c} that joins the line below. */
    public static char joined(char c) {
        return variant(joinedForms, c);
    }

    /** Whether {@code c} is in any of the classes of the bit mask {@code kinds}. */
    public static boolean hasClass(int c, int kinds) {
        // Negative codes and codes from 256 up are in no class instead of indexing outside the
        // table.
        return c >= 0 && c < 256 && (classes[c] & kinds) != 0;
    }

    public static boolean isDigit(int c) {
        return hasClass(c, DIGIT);
    }

    public static boolean isHexDigit(int c) {
        return hasClass(c, HEX_DIGIT);
    }
}
