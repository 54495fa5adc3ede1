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

    /** Whether {@code other} holds the same characters with the same flags. */
    public boolean sameAs(TextChunk other) {
        // Only the first length characters count; spare capacity past them is ignored.
        if (other == null || other.length != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            // Flags are compared only when both chunks have them, so a chunk without flags matches
            // any flags.
            if (chars[i] != other.chars[i] || (flags != null && other.flags != null && flags[i] != other.flags[i])) {
                return false;
            }
        }
        return true;
    }
}
