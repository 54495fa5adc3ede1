/*
 * Carries the arguments for one ActionPanel.openReport call so that the call can run later as a
 * Runnable. When flagged is set and the shared WindowManager is ready, it first refreshes and
 * repaints that view. It then opens the report against the main frame and drops its references to
 * the text, prefix and suffix.
 */
package unnamed;

import java.nio.charset.Charset;

class ReportTask implements Runnable {

    ReportTask(String text, int startLine, int startColumn, int flags, String prefix, String suffix, int kind, long timestamp, 
            int limit, int offset, Charset charset)
    {
        // End line, column and offset are not assigned anywhere else, so openReport always
        // receives -1 for all three.
        endLine = -1;
        endColumn = -1;
        endOffset = -1;
        this.text = text;
        this.startLine = startLine;
        this.startColumn = startColumn;
        this.flags = flags;
        this.prefix = prefix;
        this.suffix = suffix;
        this.kind = kind;
        this.timestamp = timestamp;
        this.limit = limit;
        this.offset = offset;
        this.charset = charset;
    }

    ReportTask(String text, int startLine, int startColumn, int flags, long timestamp)
    {
        // Short form: no prefix, suffix or charset, kind 0, limit -1 and offset 0.
        this(text, startLine, startColumn, flags, null, null, 0, timestamp, -1, 0, null);
    }

    ReportTask(String text, int startLine, int startColumn, boolean flagged, long timestamp, int limit)
    {
        // This form fixes flags at 16391 and is the only one that sets flagged, which turns on the
        // refresh before the report opens.
        this(text, startLine, startColumn, 16391, null, null, 0, timestamp, limit, 0, null);
        this.flagged = flagged;
    }

    public void run()
    {
        if(flagged && WindowManager.instance.ready)
        {
            WindowManager.instance.refreshView();
            WindowManager.instance.repaint();
        }
        ActionPanel.openReport(text, startLine, flags, WindowManager.getMainFrame(), startColumn, endLine, endColumn, endOffset, prefix, suffix, kind, timestamp, limit, charset, offset);
        // Clearing the strings after the call lets them be collected while the task object itself
        // is still referenced.
        text = null;
        prefix = null;
        suffix = null;
    }

    private String text;
    private int startLine;
    private int startColumn;
    private int endLine;
    private int endColumn;
    private int endOffset;
    private int flags;
    private String prefix;
    private String suffix;
    private int kind;
    private boolean flagged;
    private long timestamp;
    private int limit;
    private int offset;
    private Charset charset;
}
