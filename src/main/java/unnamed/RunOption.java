package unnamed;

/** How a run is started. */
public enum RunOption {
    /** Run in the debugger. */
    DEBUG,
    /** Debug with the canvas shown. */
    CANVAS,
    /** Debug with the canvas opened at the start. */
    CANVAS_OPEN,
    /** The run restarts one that was stopped for it. */
    RERUN,
    /** Look for MIDlets instead of applets. */
    J2ME
}
