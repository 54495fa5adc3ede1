package unnamed;

/** What the run window's input handler did with a line typed at the prompt. */
public enum CompletionStatus {
    /** The line was taken. */
    DONE,
    /** The line was taken and the prompt line stays for more input. */
    CONTINUED,
    /** The line will be taken later: the window waits. */
    LATER
}
