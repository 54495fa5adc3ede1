package unnamed;

/** Whether typed input is echoed in the run window, as a command's macros choose it. */
public enum ValueType {
    /**
     * Typed input is shown in the run window as it is sent.
     */
    ECHO_ON,
    ECHO_OFF
}
