package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window's message window (ButtonPanel's TextEditorPanel): the output of a local run (a
 * compile) is shown, and its error line opens the file at its line.
 */
public class MessagesWindowTest {

    private static File dir;

    /**
     * Settings and project paths go to a temporary folder, not the user's own.
     */
    @BeforeClass
    public static void settingsInATempFolder() throws Exception {
        dir = Files.createTempDirectory("messages").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
    }

    @Test
    public void compilerOutputIsShownAndItsErrorLineOpensTheFile() throws Throwable {
        final File source = new File(dir, "Hello.java");
        Files.write(source.toPath(), "class Hello {\n  int x\n}\n".getBytes("UTF-8"));
        // Failures on the event thread are kept here and rethrown afterwards so JUnit reports
        // them.
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WindowManager main = new WindowManager(null, Preferences.getUserPrefs(),
                            Preferences.getSystemPrefs(), null, null);
                    // a local run (a compile), with the error format of its compiler environment
                    main.runFile(dir, "f1-([^:]+):(\\d+):.*", null, null, null, null, null, true);
                    // an empty line too (the row prefixes of messages are blank hidden strings, so a
                    // later message would join the first row: one error line is shown here)
                    String output = source.getPath() + ":2: error: ';' expected\n\n";
                    // Feeds the text to the message window as output of the run started above.
                    WindowManager.writeChars(output.toCharArray(), 0, output.length(), Charset.forName("UTF-8"), 0);
                    TextEditorPanel messages = (TextEditorPanel) ((ButtonPanel) main.getTabbedPane().getComponentAt(0)).getTextArea();
                    // Row 0 holds the error line without its trailing newline.
                    assertEquals(source.getPath() + ":2: error: ';' expected", messages.getLine(0));
                    assertTrue(messages.hasLink(0));

                    ActionPanel window = messages.getLinkAt(0);
                    assertEquals(source.getAbsolutePath(), window.getFilePath());
                    assertEquals(1, window.getCaretLine());
                    // The opened file window is closed before the main window is disposed.
                    window.close(false);
                    main.dispose();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
