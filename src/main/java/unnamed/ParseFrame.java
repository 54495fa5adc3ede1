/*
 * Mutable record of positions, a name and a value as char arrays, counters, child indices and a
 * payload, chained into a singly linked list through next.
 */
package unnamed;

/**
 * 帧结构，通过 next 字段链接。
 */
class ParseFrame {
    public int startIndex;

    public int endIndex;

    public int lineNumber;

    public int columnNumber;

    public char[] nameChars;

    public char[] valueChars;

    public int count;

    public int capacity;

    public int offset;

    public int size;

    public int flags;

    public int[] children;

    public Object payload;

    /**
     * 下一个帧
     */
    public ParseFrame next;

    private ParseFrame() {
    }

    /**
     * The only constructor reachable from outside the class; the AccessMarker argument is ignored.
     */
    ParseFrame(AccessMarker marker) {
        this();
    }
}
