/*
 * A word with a type code and a case flag, matched against the leading chars of a char buffer.
 * matches picks the exact or the case-insensitive check, and both require the given length to
 * equal the word's length.
 */
package unnamed;

public class Keyword {
    private char[] chars;
    private int mode;
    private boolean ignoreCase;

    public Keyword(String word, int mode) {
        this(word, mode, false);
    }

    public Keyword(String word, int mode, boolean ignoreCase) {
        this.chars = word.toCharArray();
        this.mode = mode;
        this.ignoreCase = ignoreCase;
    }

    /**
     * Exact check of a string against the first length chars of arr; arr must hold at least length
     * chars.
     */
    public static boolean matchesString(String word, char[] arr, int length) {
        if (word.length() != length) {
            return false;
        }
        int i = 0;
        while (i < length && word.charAt(i) == arr[i]) {
            i++;
        }
        return i == length;
    }

    public int getType() {
        return this.mode;
    }

    public boolean isIgnoreCase() {
        return this.ignoreCase;
    }

    /** Whether the first {@code length} characters of {@code arr} are this keyword, ignoring case if it is so made. */
    boolean matches(char[] arr, int length) {
        return this.ignoreCase ? matchesIgnoreCase(arr, length) : matchesExact(arr, length);
    }

    boolean matchesIgnoreCase(char[] arr, int length) {
        if (length != this.chars.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (this.chars[i] != arr[i]) {
                // Differing chars still match when they differ only in bit 32 and the keyword's
                // char is an ASCII letter. For example, 'A' (65) and 'a' (97) both give 97, while
                // '@' (64) and '`' (96) both give 96 but are rejected because they are not
                // letters.
                if ((this.chars[i] | 32) != (arr[i] | 32) || ((this.chars[i] | 32) < 97 || (this.chars[i] | 32) > 122)) {
                    return false;
                }
            }
        }
        return true;
    }

    boolean matchesExact(char[] arr, int length) {
        if (length != this.chars.length) {
            return false;
        }
        int i = 0;
        // Stops at the first differing char; the word matches only if all length chars are equal.
        while (i < length && arr[i] == this.chars[i]) {
            i++;
        }
        return i == length;
    }
}
