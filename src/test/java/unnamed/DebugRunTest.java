package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Debugs a Java program from its source window: a breakpoint marked in the gutter, the window's
 * debug command (the user's, with the JDWP agent), the main window's debugger panel; step into
 * (two frames), step out, resume to the end (the panel lets the session go).
 */
public class DebugRunTest {
    private DebugSession session;

    @After
    public void stopTheRun() {
        ConfirmDialogs.getDebugRunner().stop();
    }

    @Test(timeout = 120000)
    public void debugsFromTheSourceWindow() throws Exception {
        File dir = Files.createTempDirectory("debugrun").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
        final File source = DebugSessionTest.compileTiny();
        final WindowManager[] main = new WindowManager[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main[0] = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                main[0].openFile(source, main[0], true, true, true, true, true);
                ActionPanel window = ActionPanel.forFile(source);
                window.editor.deselectItem(4);
                Preferences settings = window.getParser();
                settings.setLangString(settings.getCurrentLanguage(), ActionPanel.DEBUG_COMMAND,
                        System.getProperty("java.home") + "/bin/java -agentlib:jdwp=transport=dt_socket,server=y,suspend=y -cp "
                        + source.getParent() + " Tiny");
                ActionPanel.startDebug(source.getPath(), "Tiny", 0, -1, null, null, null, window, null, main[0], null, null);
            }
        });
        waitUntil(new Check() {
            public boolean ok() {
                DataSource s = main[0].getToolbarHolder().getSession();
                session = s instanceof DebugSession ? (DebugSession) s : null;
                return session != null && atLine(5, 1);
            }
        });
        session.stepInto();
        waitUntil(new Check() {
            public boolean ok() {
                return session.getState() == EvalSession.SUSPENDED && !session.refreshRequested
                        && session.stackFrames.size() == 2;
            }
        });
        session.stepOut();
        waitUntil(new Check() {
            public boolean ok() {
                return atLine(5, 1);
            }
        });
        session.resume();
        waitUntil(new Check() {
            public boolean ok() {
                return main[0].getToolbarHolder().getSession() == null;
            }
        });
        assertEquals(EvalSession.ENDED, session.getState());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main[0].dispose();
            }
        });
    }

    /** Stopped at the line, with that many frames. */
    private boolean atLine(int line, int frames) {
        return session.getState() == EvalSession.SUSPENDED && !session.refreshRequested
                && session.stackFrames.size() == frames
                && ((StackFrameInfo) session.stackFrames.get(0)).getLineNumber() == line;
    }

    private interface Check {
        boolean ok();
    }

    private static void waitUntil(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
