/*
 * Static helpers for joining and splitting strings, counting and normalizing line breaks in char
 * arrays, Java-style escaping and unescaping, and case-insensitive prefix and suffix tests. The
 * text that escapes and position messages write comes from the strings table, filled once at class
 * load. unescapeUnicode reverses the strings[7] plus four-hex-digit form that escapeJava writes
 * for control and non-ASCII characters.
 */
package unnamed;

import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 *   String utility methods.
 */
public final class StringUtils {
    /**
     * Shared text table read by index: 0–9 by the escape methods, and 10–12 by describePosition.
     */
    private static String[] strings = {decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};
    /**
     * Locale with empty language, country and variant, so lowercasing does not vary with the
     * default locale.
     */
    private static Locale rootLocale = new Locale("", "", "");
    private StringUtils() {}
    
    /**
     *  Join strings to string, separated by a separator string.
     */
    public static String join(List strings, String sep) {
        // Elements are cast to String, so other types throw ClassCastException; ["a","b"] with ","
        // gives "a,b", and an empty list gives "".
        StringBuilder buf = new StringBuilder();
        
        for (int i = 0; i < strings.size(); i++) {
            if (i > 0) {
                buf.append(sep);
            }
            
            buf.append((String) strings.get(i));
        }
        
        return buf.toString();
    }
    
    /**
     *  Convert list of objects to string array.
     */
    public static String[] toStringArray(List data) {
        String[] array = new String[data.size()];
        
        for (int i = 0; i < array.length; i++) { 
            // A null element throws NullPointerException.
            array[i] = data.get(i).toString();
        }
        
        return array;
    }
    
    /**
     *  Split string by whitespace.
     */
    public static String[] tokenize(String s) {
        // Default StringTokenizer delimiters are space, tab, newline, carriage return and form
        // feed; runs of them collapse, so no empty tokens appear.
        StringTokenizer st = new StringTokenizer(s);
        int n = st.countTokens();
        String[] a = new String[n];
        
        for (int i = 0; i < n; i++) {
            a[i] = st.nextToken();
        }
        
        return a;
    }
    
    /**
     *  Split string by set of corresponding characters.
     */
    public static String[] tokenizeBy(String s, String sep) {
        // Each character of sep is a delimiter by itself: "a,,b;c" with ",;" gives ["a","b","c"].
        StringTokenizer st = new StringTokenizer(s, sep);
        int n = st.countTokens();
        String[] a = new String[n];
        
        for (int i = 0; i < n; i++) {
            a[i] = st.nextToken();
        }
        
        return a;
    }
    
    /**
     *  Split string into lines on line breaks.
     */
    public static String[] splitLines(String s) {
        // Consecutive newlines act as one delimiter, so blank lines are dropped and a "\r" before
        // "\n" stays on its line.
        StringTokenizer st = new StringTokenizer(s, "\n");
        int n = st.countTokens();
        String[] a = new String[n];
        
        for (int i = 0; i < n; i++) {
            a[i] = st.nextToken();
        }
        
        return a;
    }
    
    /**
     *  Count the number of DOS or UNIX lines in a character array.
     */
    public static int countLines(char[] chars) {
        // Starts at 1, so an empty array counts one line; "\r\n" counts once because the "\n" is
        // skipped, e.g. "a\r\nb\n" gives 3.
        int lines = 1;
        
        for (int i = 0; i < chars.length; i++) {
            if ((chars[i] == '\n') || (chars[i] == '\r')) {
                lines++;
                
                if ((chars[i] == '\r') && (i+1 < chars.length) && (chars[i+1] == '\n')) {
                    i++;
                }
            }
        }
        
        return lines;
    }
    
    /**
     * Gives the 1-based line on which index max lies, scanning only the first max characters; max
     * must not exceed chars.length.
     */
    public static int countLinesBefore(char[] chars, int max) {
        int lines = 1;
        
        for (int i = 0; i < max; i++) {
            if ((chars[i] == '\n') || (chars[i] == '\r')) {
                lines++;
                
                if ((chars[i] == '\r') && (i+1 < chars.length) && (chars[i+1] == '\n')) {
                    i++;
                }
            }
        }
        
        return lines;
    }
    
    /**
     *  Fix DOS or UNIX lines in a section of a character array.
     */
    public static int normalizeNewlines(char[] chars, int length) {
        // Compacts in place; w never passes r, so no unread character is overwritten: "a\r\nb\rc"
        // with length 6 becomes "a\nb\nc" and returns 5, leaving later slots unchanged.
        int w = 0;
        
        for (int r = 0; r < length; r++) {
            if (chars[r] == '\r') {
                if ((r+1 < length) && (chars[r+1] == '\n')) {
                    r++;
                }
                
                chars[w++] = '\n';
            }
            else {
                chars[w++] = chars[r];
            }
        }
        
        return w;
    }
    
    /**
     *  Decode unicode escape sequences into characters, keeping other escapes.
     */
    public static String unescapeUnicode(String s) {
        // Returns s itself when it contains no strings[7] marker.
        if (s.indexOf(strings[7]) < 0) {
            return s;
        }
        
        StringBuilder buf = new StringBuilder(s.length());
        int len = s.length();
        
        for (int i = 0; i < len; i++) {
            if (s.charAt(i) != '\\') {
                buf.append(s.charAt(i));
            }
            else {
                // A lone trailing backslash is dropped.
                if (++i >= len) {
                    break;
                }
                
                char c = s.charAt(i);
                
                if (c == '\\') {
                    // An escaped backslash stays escaped, so a following "u" is not taken as a
                    // unicode escape.
                    buf.append(strings[9]);
                }
                else if (c == 'u') {
                    for (; (i < len) && (s.charAt(i) == 'u'); i++);
                    
                    if ((i + 4) <= len) {
                        try {
                            buf.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        }
                        catch (NumberFormatException e) {}
                        
                        // Together with the loop's increment this steps past the four hex digits;
                        // if they do not parse, nothing is appended for them.
                        i += 3;
                    }
                }
                else {
                    // Other escapes are kept as written, backslash included.
                    buf.append('\\');
                    buf.append(c);
                }
            }
        }
        
        return buf.toString();
    }
    
    /**
     *  Unescape a character string.
     */
    public static String unescapeJava(String s) {
        if (s.indexOf('\\') < 0) {
            return s;
        }
        
        StringBuilder buf = new StringBuilder(s.length());
        int len = s.length();
        
        for (int i = 0; i < len; i++) {
            if (s.charAt(i) != '\\') {
                buf.append(s.charAt(i));
            }
            else {
                // A trailing backslash is dropped.
                if (++i >= len) {
                    break;
                }
                
                char c = s.charAt(i);
                
                if (c == '\\') {
                    buf.append('\\');
                }
                else if (c == 'b') {
                    buf.append('\b');
                }
                else if (c == 't') {
                    buf.append('\t');
                }
                else if (c == 'n') {
                    buf.append('\n');
                }
                else if (c == 'f') {
                    buf.append('\f');
                }
                else if (c == 'r') {
                    buf.append('\r');
                }
                else if (c == '"') {
                    buf.append('"');
                }
                else if (c == '\'') {
                    buf.append('\'');
                }
                else if ((c >= '0') && (c <= '8')) {
                    // Reads up to three octal-style digits; the third only when the first is at
                    // most '3': "\101" gives 8+0 then 64+1 = 65, while "\477" gives 39 followed by
                    // a literal '7'.
                    int     a = c - '0';
                    
                    if ((i + 1 < len) && (s.charAt(i + 1) >= '0') && (s.charAt(i + 1) <= '8')) {
                        a = (a << 3) + (s.charAt(++i) - '0');
                    }
                    
                    if ((i + 1 < len) && (c <= '3') && (s.charAt(i + 1) >= '0') && (s.charAt(i + 1) <= '8')) {
                        a = (a << 3) + (s.charAt(++i) - '0');
                    }
                    
                    buf.append((char) a);
                }
                else {
                    // Unknown escapes lose the backslash, so "\q" becomes "q".
                    buf.append(c);
                }
            }
        }
        
        return buf.toString();
    }
    
    /**
     *  Escape a character string.
     */
    public static String escapeJava(String s, boolean singlequote) {
        // singlequote selects which quote gets escaped: true escapes ' with strings[0] and leaves
        // ", false escapes " with strings[4] and leaves '.
        StringBuilder buf = new StringBuilder(s.length());
        
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            
            switch (c) {
                case 0:
                    buf.append(strings[2]);
                    break;
                case '\n':
                    buf.append(strings[1]);
                    break;
                case '\t':
                    buf.append(strings[6]);
                    break;
                case '\f':
                    buf.append(strings[8]);
                    break;
                case '\r':
                    buf.append(strings[5]);
                    break;
                case '\b':
                    buf.append(strings[3]);
                    break;
                case '"':
                    if (singlequote) { 
                        buf.append(c);
                    }
                    else { 
                        buf.append(strings[4]);
                    }
                    break;
                case '\'':
                    if (singlequote) { 
                        buf.append(strings[0]);
                    }
                    else { 
                        buf.append(c);
                    }
                    break;
                default:
                    // Other control characters and anything above 127 become strings[7] plus four
                    // uppercase hex digits, highest nibble first: 0x00E9 gives 0,0,E,9; 127 itself
                    // is kept as is.
                    if ((c < 32) || (c > 127)) {
                        buf.append(strings[7] + toHexDigit( c >> 12) + toHexDigit((c >> 8) & 0x000f) + toHexDigit((c >> 4) & 0x000f) + toHexDigit(c & 0xf));
                    }
                    else {
                        buf.append(c);
                    }
                    break;
            }
        }
        
        return buf.toString();
    }
    /**
     *  Map an integer to a hex-digit.
     */

    public static char toHexDigit(int y) {
        // Expects 0 to 15: 9 gives '9', 10 gives 'A', 15 gives 'F'.
        if (y < 10) {
            return ((char) ('0' + y));
        }
        else {
            return ((char) ('A' + (y - 10)));
        }
    }
    
    /**
     *  Escape backslashes and double quotes in a character string.
     */
    public static String escapeQuotes(String s) {
        // Escapes only backslash and double quote, with the same strings entries that
        // unescapeUnicode and escapeJava use.
        StringBuilder buf = new StringBuilder(s.length());
        
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            
            if (c == '\\') {
                buf.append(strings[9]);
            }
            else if (c == '"') {
                buf.append(strings[4]);
            }
            else {
                buf.append(c);
            }
        }
        
        return buf.toString();
    }
    
    /**
     *  Replace all instances of a character in a string.
     */
    public static String replaceChar(String s, char c, String substitute) {
        if (s.indexOf(c) < 0) {
            return s;
        }
        
        StringBuilder buf = new StringBuilder();
        int         index = 0;
        int         i;
        
        // Each pass appends the text before the next match and then the substitute: "a.b.c" with
        // '.' and "-" gives "a-b-c".
        for (; (i = s.indexOf(c, index)) >= 0; index = (i + 1)) {
            buf.append(s.substring(index, i));
            buf.append(substitute);
        }
        
        // Skipped when s ends with c, since nothing follows the last match.
        if (index < s.length()) {
            buf.append(s.substring(index));
        }
        
        return buf.toString();
    }
    
    public static int countChar(String s, char c) {
        int n = 0;
        
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                n++;
            }
        }
        
        return n;
    }
    
    /**
     * Returns -1 when ch is absent or start is at or past the end; a negative start throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int indexOfChar(char[] chars, int start, char ch) {
        for (int i = start; i < chars.length; i++) {
            if (chars[i] == ch) {
                return i;
            }
        }
        
        return -1;
    }
    
    public static String describePosition(char[] chars, int size, int position) {
        // Positions past size return strings[11] instead of a line and column.
        if (position > size) {
            return strings[11];
        }
        
        int line = 1;
        int col = 1;
        
        for (int i = 0; (i < position) && (i < size); i++) {
            col++;
            
            if ((chars[i] == '\n') || (chars[i] == '\r')) {
                line++;
                col = 1;
                
                if ((chars[i] == '\r') && (i + 1 < size) && (chars[i + 1] == '\n')) {
                    i++;
                }
            }
        }
        
        return (strings[10] + line + strings[12] + col);
    }
    
    public static boolean startsWithIgnoreCase(String s, String prefix) {
        int length = prefix.length();
        
        // A shorter s cannot match; an empty prefix always matches.
        if (s.length() < length) {
            return false;
        }
        
        return s.substring(0, length).equalsIgnoreCase(prefix);
    }
    
    public static boolean endsWithIgnoreCase(String s, String suffix) {
        int length = suffix.length();
        int end = s.length();
        
        // "Report.TXT" with ".txt" compares the last four characters and returns true.
        if (end < length) {
            return false;
        }
        
        return s.substring(end - length, end).equalsIgnoreCase(suffix);
    }
    
    public static String toLowerCaseRoot(String s) {
        return s.toLowerCase(rootLocale);
    }
    
    // string concealment methods
    private static char[] toChars(String s) {
        // A single-character input gets an extra XOR with 31 before decrypt.
        char[] cs = s.toCharArray();
        
        if (cs.length == 1) {
            cs[0] ^= 31;
        }
        
        return cs;
    }
    
    /**
     * XORs each character in place with a key chosen by its position modulo 5, then interns the
     * string.
     */
    private static String decrypt(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            switch (i % 5) {
                case 0: { cs[i] ^= 53; break; }
                case 1: { cs[i] ^= 10; break; }
                case 2: { cs[i] ^= 56; break; }
                case 3: { cs[i] ^= 28; break; }
                default: { cs[i] ^= 31; break; }
            }
        }
        
        return (new String(cs).intern());
    }
}
