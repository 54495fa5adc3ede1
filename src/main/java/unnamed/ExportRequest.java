package unnamed;

/**
 * Holds an export's panel, preferences, title and print format, which are set at construction and
 * never changed. They are read through static accessors that take the request as their argument.
 */
final class ExportRequest
{

    private ActionPanel2 panel;
    private Preferences prefs;
    private String title;
    private PrintFormat format;

    private ExportRequest(ActionPanel2 actionpanel2, Preferences preferences, String s, PrintFormat printformat)
    {
        panel = actionpanel2;
        prefs = preferences;
        title = s;
        format = printformat;
    }

    static PrintFormat getFormat(ExportRequest request)
    {
        return request.format;
    }

    static Preferences getPrefs(ExportRequest request)
    {
        return request.prefs;
    }

    static ActionPanel2 getPanel(ExportRequest request)
    {
        return request.panel;
    }

    static String getTitle(ExportRequest request)
    {
        return request.title;
    }

    /**
     * The marker argument is not stored; the other four values go to the private constructor.
     */
    ExportRequest(ActionPanel2 actionpanel2, Preferences preferences, String s, PrintFormat printformat, AccessMarker accesstoken)
    {
        this(actionpanel2, preferences, s, printformat);
    }
}
