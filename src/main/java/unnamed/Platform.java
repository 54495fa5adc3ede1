package unnamed;

/** The operating system family {@link OsDetector} found. */
public enum Platform {
    MAC,
    WIN,
    /**
     * Every system that is neither Windows nor macOS.
     */
    NOT_WIN_OR_MAC
}
