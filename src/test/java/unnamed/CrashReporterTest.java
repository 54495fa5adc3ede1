/*
 * Tests the crash reporter against a stub ReportInfo whose filter sends every error. One test sets
 * a deadline in the past and throws an uncaught error: the reporter must ask for the expired
 * message and show no MinSizeDialog. The other test sets no deadline and reports with no parent
 * window, then types into the report and presses its default button: the reporter must reach a
 * Dialogs window without throwing. Dialogs open asynchronously, so both tests poll the window
 * list, and each test's timeout bounds the waits.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The crash reporter's deadline stays in force: after it, a reportable error is "expired". */
public class CrashReporterTest {

    /**
     * Every method returns null except filter, and getExpiredMessage also records that it was
     * called; the field is volatile because the test thread reads it.
     */
    static class Info implements ReportInfo {
        volatile boolean expired;
        public FilterResult filter(Throwable t) { return FilterResult.SEND; }
        public Component getParentComponent() { return null; }
        public String getReportHost() { return null; }
        public String getReportPath() { return null; }
        public String getOutOfMemoryMessage() { return null; }
        public String getKnownIssueMessage() { return null; }
        public String getHarmlessIssueMessage() { return null; }
        public String getUnknownIssueMessage() { return null; }
        public String getExpiredMessage() { expired = true; return null; }
        public String getExtraInfo() { return null; }
        public String getContact() { return null; }
    }

    /**
     * Dialog.class matches any showing dialog, including subclasses such as the report dialog.
     */
    private static boolean showing(Class type) {
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++)
            if (type.isInstance(all[i]) && all[i].isShowing())
                return true;
        return false;
    }

    @After
    public void closeDialogs() throws Exception {
        // Clears any JVM-wide default uncaught-exception handler so that none outlives the test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] all = Window.getWindows();
                for (int i = 0; i < all.length; i++)
                    all[i].dispose();
            }
        });
    }

    @Test(timeout = 60000)
    public void anUncaughtErrorAfterTheProgramsDeadlineOpensNoReportDialog() throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() zeroes the time fields and months count from zero, so the deadline is midnight
        // of a fixed day already past.
        calendar.set(2018, 11, 1);
        Info info = new Info();
        CrashReporter.install(info, "app", "1", calendar.getTime().getTime());
        Thread thread = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("uncaught");
            }
        });
        // The exception escapes run, so the uncaught-exception handling deals with it; join waits
        // until the thread has died.
        thread.start();
        thread.join();
        while (!showing(Dialog.class))
            Thread.sleep(100);
        assertTrue(info.expired);
        assertTrue(!showing(MinSizeDialog.class));
    }

    @Test(timeout = 60000)
    public void sendingAReportWithNoParentWindowGoesOnToTheUpload() throws Exception {
        // A Long.MAX_VALUE deadline is never reached, so the report is not expired.
        CrashReporter.install(new Info(), "app", "1", Long.MAX_VALUE);
        CrashReporter.reportOnComponent(null);
        while (!showing(MinSizeDialog.class))
            Thread.sleep(100);
        // This one-element array lets the event-thread code hand a failure back to the test
        // thread.
        final Throwable[] thrown = new Throwable[1];
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Window[] all = Window.getWindows();
                for (int i = 0; i < all.length; i++)
                    if (all[i] instanceof MinSizeDialog && all[i].isShowing())
                        try {
                            ((JTextArea) ((JScrollPane) ((MinSizeDialog) all[i]).getContentPane().getComponent(5)).getViewport().getView()).setText("it hung");
                            ((JButton) ((MinSizeDialog) all[i]).getRootPane().getDefaultButton()).doClick();
                        } catch (Throwable t) {
                            thrown[0] = t;
                        }
            }
        });
        // Stops on the first failure or once a Dialogs window shows, which means the send went on
        // to the upload.
        while (thrown[0] == null && !showing(Dialogs.class))
            Thread.sleep(100);
        assertNull(thrown[0]);
    }
}
