package unnamed;

/** Flags of a run handed to the source window. */
public enum ItemFlag {
    /** The classes were checked to be up to date. */
    CHECKED,
    /** The class is an applet or a MIDlet. */
    APPLET,
    /** Debug with the canvas shown. */
    CANVAS,
    /** Debug with the canvas opened at the start. */
    CANVAS_OPEN
}
