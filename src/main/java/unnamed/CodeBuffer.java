package unnamed;

/**
 * Collects the marks that an InstructionEmitter puts on the source while it walks the parse
 * tree for reformatting: each mark is a position, whether it goes before (start) or after (end)
 * the character there, and its flags. KeyCodes begins a recording, lets the parser run,
 * collects the marks and ends the recording.
 */
public class CodeBuffer {
    private static int[] marks;
    private static int markCount;
    private static int textLength;

    private CodeBuffer() {
    }

    /** Starts a recording for a text of length characters. */
    public static void begin(int length) {
        textLength = length;
        marks = new int[3 * 64];
        markCount = 0;
    }

    /** Marks the place before the character at position. */
    public static void markStart(int position, int flags) {
        mark(position, 0, flags);
    }

    /** Marks the place after the character at position. */
    public static void markEnd(int position, int flags) {
        mark(position, 1, flags);
    }

    private static void mark(int position, int side, int flags) {
        if (marks == null || position < 0 || position > textLength) {
            return;
        }
        if (3 * markCount + 3 > marks.length) {
            int[] grown = new int[2 * marks.length];
            System.arraycopy(marks, 0, grown, 0, marks.length);
            marks = grown;
        }
        marks[3 * markCount] = position;
        marks[3 * markCount + 1] = side;
        marks[3 * markCount + 2] = flags;
        markCount++;
    }

    /** The marks so far: triples (position, side, flags), side 0 for start and 1 for end. */
    public static Object collect() {
        int[] result = new int[3 * markCount];
        if (marks != null) {
            System.arraycopy(marks, 0, result, 0, result.length);
        }
        return result;
    }

    /** Ends the recording and lets go of its data. */
    public static void end() {
        marks = null;
        markCount = 0;
    }
}
