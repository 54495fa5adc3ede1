package unnamed;

/**
 * The place of a token or a parsed part in the source text: its first and last offset, its
 * line, the scanner state or token kind, its length and the value that the parser attached.
 */
public class TokenRange {
    public int start;
    public int end;
    public int line;
    public int state;
    public int length;
    public Object value;

    public TokenRange() {
    }

    /**
     * A shallow copy: both ranges share the same value object, so changes made inside it show in
     * both.
     */
    public TokenRange copy() {
        TokenRange range = new TokenRange();
        range.start = start;
        range.end = end;
        range.line = line;
        range.state = state;
        range.length = length;
        range.value = value;
        return range;
    }

}
