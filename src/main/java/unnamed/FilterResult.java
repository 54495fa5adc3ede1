package unnamed;

/**
 * What the crash reporter does with an error, as decided by {@link ReportInfo#filter}.
 */
public enum FilterResult
{
    /** Show the report dialog and send the report. */
    SEND,
    /** The error was handled (or is ignored): show nothing. */
    DO_NOTHING,
    /** A known issue: show the known-issue message. */
    REPORT_KNOWN,
    /** A known harmless issue: show the harmless-issue message. */
    REPORT_KNOWN_HARMLESS,
    /** An issue that cannot be reported: show the unknown-issue message. */
    REPORT_UNKNOWN,
    /** The report deadline has passed: show the expired message. */
    REPORT_EXPIRED
}
