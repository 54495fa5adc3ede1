package unnamed;

/**
 * A token or name of the parsed source: its kind (a token code), its stretch of the text, its
 * length, and its text.
 */
public interface Declaration extends ParseContext {
    int getType();

    int getLength();

    /**
     * Returns this token's text, taken from the given source characters.
     */
    String format(char[] source);
}
