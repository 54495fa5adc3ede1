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

    private static final int[] classes = new int[256];

    static {
        for (int c = 'A'; c <= 'Z'; c++) {
            classes[c] |= LETTER;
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
            classes[c] |= DIGIT | HEX_DIGIT;
            if (c <= '7') {
                classes[c] |= OCTAL_DIGIT;
            }
        }
        for (int c = 'a'; c <= 'f'; c++) {
            classes[c] |= HEX_DIGIT;
            classes[c - ('a' - 'A')] |= HEX_DIGIT;
        }
    }

    private CharClassifier() {
    }

    /** Whether {@code c} is in any of the classes of the bit mask {@code kinds}. */
    public static boolean hasClass(int c, int kinds) {
        return c >= 0 && c < 256 && (classes[c] & kinds) != 0;
    }

    public static boolean isDigit(int c) {
        return hasClass(c, DIGIT);
    }

    public static boolean isHexDigit(int c) {
        return hasClass(c, HEX_DIGIT);
    }
}
