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

    static ScanSource _access$2100(ScanState2 state) {
        return state.source;
    }

    ScanState2(EmptyHolder holder) {
        this();
    }

    static char[] _access$2702(ScanState2 state, char[] buffer) {
        state.buffer = buffer;
        return buffer;
    }

    static int _access$2802(ScanState2 state, int offset) {
        state.offset = offset;
        return offset;
    }

    static int _access$2902(ScanState2 state, int position) {
        state.position = position;
        return position;
    }

    static int _access$3002(ScanState2 state, int end) {
        state.end = end;
        return end;
    }

    static ScanSource _access$2102(ScanState2 state, ScanSource source) {
        state.source = source;
        return source;
    }

    static boolean _access$3102(ScanState2 state, boolean done) {
        state.done = done;
        return done;
    }

    static char[] _access$2700(ScanState2 state) {
        return state.buffer;
    }

    static int _access$2800(ScanState2 state) {
        return state.offset;
    }

    static int _access$2900(ScanState2 state) {
        return state.position;
    }

    static int _access$3000(ScanState2 state) {
        return state.end;
    }

    static boolean _access$3100(ScanState2 state) {
        return state.done;
    }
}
