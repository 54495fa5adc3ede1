package unnamed;

import java.awt.Component;

/**
 * What the crash reporter asks of the application: how to classify an error,
 * the parent for its dialogs, the messages it shows and where reports go.
 */
public interface ReportInfo
{
    /** Classifies an error. */
    FilterResult filter(Throwable throwable);

    /** The component over which dialogs are shown. */
    Component getParentComponent();

    /** The host reports are sent to, or null to send none. */
    String getReportHost();

    /** The path on the report host, or null to send none. */
    String getReportPath();

    /** Message for an out-of-memory error, or null for the default. */
    String getOutOfMemoryMessage();

    /** Message for a known issue, or null for the default. */
    String getKnownIssueMessage();

    /** Message for a known harmless issue, or null for the default. */
    String getHarmlessIssueMessage();

    /** Message for an issue that is not reported, or null for the default. */
    String getUnknownIssueMessage();

    /** Message once the report deadline has passed, or null for the default. */
    String getExpiredMessage();

    /** Extra text appended to each report, or null. */
    String getExtraInfo();

    /** Contact shown when a report could not be sent. */
    String getContact();
}
