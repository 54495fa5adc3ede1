/*
 * Holds a scanner's state: its source, a character buffer, an offset, an end, a position and a
 * done flag. All access goes through static getters and setters that take the instance. Each
 * setter returns the value it stored, so a set can sit inside an expression. No method here checks
 * the numeric fields against each other or against the buffer, so callers keep them consistent.
 */
package unnamed;

class ScanState2 {
    private ScanSource source;
    private char[] buffer;
    private int offset;
    private int end;
    private int position;
    private boolean done;

    private ScanState2() {
    }

    static ScanSource getSource(ScanState2 state) {
        return state.source;
    }

    /**
     * The holder argument is not used; it only selects this package-visible constructor over the
     * private one.
     */
    ScanState2(EmptyHolder holder) {
        this();
    }

    static char[] setBuffer(ScanState2 state, char[] buffer) {
        state.buffer = buffer;
        return buffer;
    }

    static int setOffset(ScanState2 state, int offset) {
        state.offset = offset;
        return offset;
    }

    static int setPosition(ScanState2 state, int position) {
        state.position = position;
        return position;
    }

    static int setEnd(ScanState2 state, int end) {
        state.end = end;
        return end;
    }

    static ScanSource setSource(ScanState2 state, ScanSource source) {
        state.source = source;
        return source;
    }

    static boolean setDone(ScanState2 state, boolean done) {
        state.done = done;
        return done;
    }

    static char[] getBuffer(ScanState2 state) {
        return state.buffer;
    }

    static int getOffset(ScanState2 state) {
        return state.offset;
    }

    static int getPosition(ScanState2 state) {
        return state.position;
    }

    static int getEnd(ScanState2 state) {
        return state.end;
    }

    static boolean isDone(ScanState2 state) {
        return state.done;
    }
}
