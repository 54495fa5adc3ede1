package unnamed;

/** The state of a window. */
public enum ViewState2 {
    /**
     * The state a window is in: normal, maximized or iconified.
     */
    NORMAL,
    MAXIMIZED,
    ICONIFIED
}
