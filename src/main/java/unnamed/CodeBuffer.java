package unnamed;

/**
 * Collects the marks that an InstructionEmitter puts on the source while it walks the parse
 * tree for reformatting: each mark is a position, whether it goes before (start) or after (end)
 * the character there, and its flags. KeyCodes begins a recording, lets the parser run,
 * collects the marks and ends the recording.
 */
public class CodeBuffer {
    /**
     * Three ints per mark: position, side (0 before, 1 after) and flags.
     */
    private static int[] marks;
    private static int markCount;
    private static int textLength;

    private CodeBuffer() {
    }

    /** Starts a recording for a text of length characters. */
    public static void begin(int length) {
        textLength = length;
        // Room for 64 marks; mark doubles the array when full.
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
        // Marks made outside a recording, or outside 0 to length, are dropped; length itself is
        // allowed.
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

    /**
     * The marks so far, as the rule list StructureFormatter walks: entry p (0 to the length)
     * holds the index of the first mark at position p, or 0; each mark is a pair of its flags
     * and the index of the next mark at its position. The marks before a character (flags with
     * the sign bit set) come first, the later one first, since a structure is marked after the
     * ones inside it; then the marks after it, in the order they were made.
     */
    public static Object collect() {
        // Heads for positions 0 to length, then two slots per mark; marks start at textLength + 1,
        // so 0 can mean none.
        int[] result = new int[textLength + 1 + 2 * markCount];
        // last holds the tail of each position's list, where end marks are appended.
        int[] last = new int[textLength + 1];
        int next = textLength + 1;
        for (int i = 0; i < markCount; i++) {
            int position = marks[3 * i];
            result[next] = marks[3 * i + 2];
            if (marks[3 * i + 1] == 0) {
                result[next] |= Integer.MIN_VALUE;
                // Starts are pushed at the head. Starts A, C and end B at position 1 give the
                // chain C, A, B.
                result[next + 1] = result[position];
                result[position] = next;
                // The first start pushed stays the tail, so end marks follow all starts.
                if (last[position] == 0) {
                    last[position] = next;
                }
            } else {
                if (last[position] == 0) {
                    result[position] = next;
                } else {
                    result[last[position] + 1] = next;
                }
                last[position] = next;
            }
            next += 2;
        }
        return result;
    }

    /** Ends the recording and lets go of its data. */
    public static void end() {
        // Until the next begin, later marks are ignored, because mark checks for null.
        marks = null;
        markCount = 0;
    }
}
