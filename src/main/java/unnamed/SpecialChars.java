package unnamed;

/**
 * Properties of the structure diagram's characters (the cells flagged 0x200,
 * in the range 0 to 255): whether a character is part of a block, which
 * character continues it on the next line, and property bits (16: the guide
 * ends below). The diagram's glyph table is made from its glyph strings,
 * which are blank in this program: no character has a property or a
 * continuation until it is filled.
 */
class SpecialChars {
    static final int BLOCK = 1;
    private static final int[] properties = new int[256];
    /**
     * Both tables are indexed by the character code from 0 to 255.
     */
    private static final char[] continuations = new char[256];

    private SpecialChars() {
    }

    static boolean hasProperty(char c, int property) {
        // Characters above 255 have no properties instead of indexing past the table.
        return c < 256 && (properties[c] & property) != 0;
    }

    static boolean isBlockChar(char c) {
        return hasProperty(c, BLOCK);
    }

    /** The character that continues {@code c} on the next line, or 0 for none. */
    static char continuation(char c) {
        // The same guard applies here: characters past 255 have no continuation and give 0.
        return c < 256 ? continuations[c] : 0;
    }
}
