package unnamed;

/** How a run is connected to its process, as a command's macros choose it. */
public enum ScopeType {
    /** Through pipes to the run window. */
    PIPE_CONNECT(0),
    /** In a console window. */
    CONSOLE_CONNECT(4),
    /** In a DOS window. */
    DOSWIN_CONNECT(8),
    /** To the debugger, through pipes. */
    DEBUG_CONNECT(0),
    /** Through Cygwin in a DOS window. */
    CYGWIN_DOS_CONNECT(8 | 16),
    /** Through Cygwin. */
    CYGWIN_CONNECT(16);

    /**
     * PIPE_CONNECT and DEBUG_CONNECT share 0, so the value alone cannot tell them apart;
     * CYGWIN_DOS_CONNECT is 24, both the DOS and the Cygwin bit.
     */
    private final int flagValue;

    ScopeType(int flagValue) {
        this.flagValue = flagValue;
    }

    /** The bits of the connection in the flags given to the process launcher (4 console, 8 DOS window, 16 Cygwin). */
    public int getFlagValue() {
        return flagValue;
    }
}
