package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class CrashReporterTest {

    static class Info implements ReportInfo {
        final FilterResult result;
        Info(FilterResult result) { this.result = result; }
        public FilterResult filter(Throwable t) { return result; }
        public Component getParentComponent() { return null; }
        public String getReportHost() { return null; }
        public String getReportPath() { return null; }
        public String getOutOfMemoryMessage() { return null; }
        public String getKnownIssueMessage() { return null; }
        public String getHarmlessIssueMessage() { return null; }
        public String getUnknownIssueMessage() { return null; }
        public String getExpiredMessage() { return null; }
        public String getExtraInfo() { return null; }
        public String getContact() { return null; }
    }

    private static int showingDialogs() {
        int n = 0;
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof Dialog && all[i].isShowing())
                n++;
        return n;
    }

    private static void report(final Throwable t) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CrashReporter.processReport(t, null, null);
            }
        });
    }

    @After
    public void closeDialogs() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] all = Window.getWindows();
                for (int i = 0; i < all.length; i++)
                    all[i].dispose();
            }
        });
    }

    @Test
    public void anUncaughtErrorOpensTheReportDialogBeforeTheDeadline() throws Exception {
        CrashReporter.install(new Info(FilterResult.DO_NOTHING), "app", "1", Long.MAX_VALUE);
        report(new IllegalStateException("ignored"));
        assertEquals(0, showingDialogs());

        CrashReporter.install(new Info(FilterResult.SEND), "app", "1", Long.MAX_VALUE);
        report(new IllegalStateException("reported"));
        assertTrue(showingDialogs() > 0);
    }
}
