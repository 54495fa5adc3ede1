package unnamed;

/**
 * A copy of some text of an {@link ActionPanel2}: its characters, the flags
 * (style and diagram bits) of each character, and how many of them are used.
 */
public class TextChunk {
    /** The characters. */
    public char[] chars;
    /** The flags of each character. */
    public char[] flags;
    /** The number of characters used. */
    public int length;
}
