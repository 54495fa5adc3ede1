package unnamed;

/**
 * Collects what a {@link Tokenizer} meets while it scans a file for the code
 * profile ({@link LexMode#CPG}): each token with its kind, each newline and
 * each comment. {@link KeyCodes} begins a recording, lets the language's
 * generator scan, builds the result and ends the recording.
 */
public class CommentRecorder {
    /**
     * All state is static, so only one recording can run at a time. Record and add calls outside
     * begin and end do nothing, as the arrays are null then.
     */
    private static int[] tokens;
    private static int tokenCount;
    private static int[] newlines;
    private static int newlineCount;
    private static int[] comments;
    private static int commentCount;
    private static int textLength;
    /** The structure records: each is its kind (1 to 7, as the add methods below) and its values. */
    private static int[] structures;
    private static int structureLength;

    private CommentRecorder() {
    }

    /** Starts a recording for a text of {@code length} characters. */
    public static void begin(int length) {
        textLength = length;
        // Starting room for 64 tokens of three ints, 64 newlines, 16 comments of two ints and 64
        // structure ints; grow adds more.
        tokens = new int[3 * 64];
        tokenCount = 0;
        newlines = new int[64];
        newlineCount = 0;
        comments = new int[2 * 16];
        commentCount = 0;
        structures = new int[64];
        structureLength = 0;
    }

    /** Records a token from {@code start} to {@code end} inclusive, of kind {@code kind}. */
    public static void recordToken(int start, int end, short kind) {
        if (tokens == null) {
            return;
        }
        // Makes room for the next triple: with 64 tokens recorded, 195 ints are needed, and the
        // array of 192 doubles to 384.
        tokens = grow(tokens, 3 * tokenCount + 3);
        tokens[3 * tokenCount] = start;
        tokens[3 * tokenCount + 1] = end;
        tokens[3 * tokenCount + 2] = kind;
        tokenCount++;
    }

    /** Records a newline at {@code position}. */
    public static void recordNewline(int position) {
        if (newlines == null) {
            return;
        }
        newlines = grow(newlines, newlineCount + 1);
        newlines[newlineCount++] = position;
    }

    /** Records a comment from {@code start} to {@code end} inclusive. */
    public static void recordComment(int start, int end) {
        if (comments == null) {
            return;
        }
        comments = grow(comments, 2 * commentCount + 2);
        comments[2 * commentCount] = start;
        comments[2 * commentCount + 1] = end;
        commentCount++;
    }

    /**
     * Each record is its kind followed by its values, with no length stored: addRange(3, 9)
     * appends 2, 3, 9. A reader needs the kind to know how many values follow.
     */
    private static void recordStructure(int kind, int[] values) {
        if (structures == null) {
            return;
        }
        structures = grow(structures, structureLength + 1 + values.length);
        structures[structureLength++] = kind;
        System.arraycopy(values, 0, structures, structureLength, values.length);
        structureLength += values.length;
    }

    /** Records the position of a structure. */
    public static void addPosition(int position) {
        recordStructure(1, new int[] {position});
    }

    /** Records a structure from {@code start} to {@code end}. */
    public static void addRange(int start, int end) {
        recordStructure(2, new int[] {start, end});
    }

    /** Records a structure that takes the line at {@code position}. */
    public static void addLine(int position) {
        recordStructure(3, new int[] {position});
    }

    /** Records a structure with its start, end and three inner positions. */
    public static void addFullRange(int start, int end, int a, int b, int c) {
        recordStructure(4, new int[] {start, end, a, b, c});
    }

    /** Records a structure with its start, end and one inner position. */
    public static void addShortRange(int start, int end, int a) {
        recordStructure(5, new int[] {start, end, a});
    }

    /** Records a structure with its start, end and three more values. */
    public static void addWideRange(int start, int end, int a, int b, int c) {
        recordStructure(6, new int[] {start, end, a, b, c});
    }

    /** Records a pair of values of a structure. */
    public static void addPair(int first, int second) {
        recordStructure(7, new int[] {first, second});
    }

    /**
     * Builds the result of the recording: an array of the token triples (start,
     * end, kind), the newline positions, the comment pairs (start, end) and the
     * width of each token as {@code metrics} gives it for its kind (in
     * thousandths; -1 for a fixed one), the structure records and the length
     * of the text. Each kind below the length of
     * {@code kindCounts} is counted there.
     */
    public static Object build(ColumnMetrics metrics, int[] kindCounts) {
        // build must run before end: end drops the arrays that build reads.
        int[] widths = new int[tokenCount];
        for (int i = 0; i < tokenCount; i++) {
            short kind = (short) tokens[3 * i + 2];
            // Negative kinds and kinds past the end of kindCounts are not counted.
            if (kindCounts != null && kind >= 0 && kind < kindCounts.length) {
                kindCounts[kind]++;
            }
            if (metrics == null) {
                // Without metrics the width is the character count, end being inclusive: a token
                // from 4 to 6 is 3 wide.
                widths[i] = tokens[3 * i + 1] - tokens[3 * i] + 1;
            } else if (metrics.isFixed(kind)) {
                widths[i] = -1;
            } else {
                // The larger of width and minimum width, in thousandths and rounded: 0.6 and 0.5
                // give 600.
                widths[i] = (int) Math.round(1000.0 * Math.max(metrics.getWidth(kind), metrics.getMinWidth(kind)));
            }
        }
        // The copies are cut to the used length, so no spare capacity reaches the caller.
        int[] tokenCopy = new int[3 * tokenCount];
        System.arraycopy(tokens, 0, tokenCopy, 0, tokenCopy.length);
        int[] newlineCopy = new int[newlineCount];
        System.arraycopy(newlines, 0, newlineCopy, 0, newlineCount);
        int[] commentCopy = new int[2 * commentCount];
        System.arraycopy(comments, 0, commentCopy, 0, commentCopy.length);
        int[] structureCopy = new int[structureLength];
        System.arraycopy(structures, 0, structureCopy, 0, structureLength);
        return new Object[] {tokenCopy, newlineCopy, commentCopy, widths, structureCopy, Integer.valueOf(textLength)};
    }

    /** Ends the recording and lets go of its data. */
    public static void end() {
        // textLength is kept; the next begin sets it anew.
        tokens = null;
        newlines = null;
        comments = null;
        structures = null;
        structureLength = 0;
        tokenCount = 0;
        newlineCount = 0;
        commentCount = 0;
    }

    private static int[] grow(int[] array, int needed) {
        if (needed <= array.length) {
            return array;
        }
        // Grows to at least double, so a long run of appends copies each int only a few times.
        int[] grown = new int[Math.max(needed, 2 * array.length)];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }
}
