package unnamed;

/** The kind of a runnable class: one with a main method, an applet or a MIDlet. */
enum Node4 {
    /**
     * An application is started through its main method; applets and MIDlets need a host to run
     * them.
     */
    APPLICATION,
    APPLET,
    MIDLET
}
