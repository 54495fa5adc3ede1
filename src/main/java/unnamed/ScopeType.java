package unnamed;

/** How a run is connected to its process, as a command's macros choose it. */
public enum ScopeType {
    /** Through pipes to the run window. */
    PIPE_CONNECT,
    /** In a console window. */
    CONSOLE_CONNECT,
    /** In a DOS window. */
    DOSWIN_CONNECT,
    /** To the debugger. */
    DEBUG_CONNECT,
    /** Through Cygwin in a DOS window. */
    CYGWIN_DOS_CONNECT,
    /** Through Cygwin. */
    CYGWIN_CONNECT
}
