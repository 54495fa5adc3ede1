package unnamed;

/** How a character that the font cannot show is written instead: as its six-character Unicode escape. */
class CharNames {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private CharNames() {
    }

    /** The escape of {@code c}: a backslash, 'u' and four hexadecimal digits. */
    static char[] escape(char c) {
        return new char[] {'\\', 'u', HEX[(c >> 12) & 15], HEX[(c >> 8) & 15], HEX[(c >> 4) & 15], HEX[c & 15]};
    }
}
