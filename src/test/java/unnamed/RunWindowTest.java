package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window's run I/O window (a DebugControlPanel's TextEditor): a program's output is shown,
 * a line typed at the prompt goes to the program, and an error line opens its file at its line.
 */
public class RunWindowTest {

    private static File dir;

    @BeforeClass
    public static void settingsInATempFolder() throws Exception {
        dir = Files.createTempDirectory("runwindow").toFile();
        // Settings live in a fresh temporary folder.
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
    }

    @Test
    public void outputInputAndErrorLine() throws Throwable {
        final File source = new File(dir, "Hello.java");
        Files.write(source.toPath(), "class Hello {\n  int x;\n}\n".getBytes("UTF-8"));
        final ByteArrayOutputStream typed = new ByteArrayOutputStream();
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WindowManager main = new WindowManager(null, Preferences.getUserPrefs(),
                            Preferences.getSystemPrefs(), null, null);
                    // a program's run (not local): the error format of its compiler environment is
                    // file and line, then their pattern
                    main.runFile(dir, "f1-([^:]+):(\\d+):.*", null, null, "Hello", null, null, false);
                    // Whatever is typed at the prompt is written to this stream as UTF-8.
                    WindowManager.bindHistoryStream(typed, Charset.forName("UTF-8"));
                    String output = source.getPath() + ":2: error\n";
                    WindowManager.writeText(output.toCharArray(), output.length(), 0);
                    // The run I/O window is the tab at index 1.
                    TextEditor editor = ((DebugControlPanel) main.getTabbedPane().getComponentAt(1)).getEditor();
                    assertEquals(source.getPath() + ":2: error", editor.findRelayoutEnd(0));

                    ActionPanel window = editor.getLinkAt(0);
                    assertNotNull(window);
                    assertEquals(source.getAbsolutePath(), window.getFilePath());
                    assertEquals(1, window.getCaretLine());

                    // The prompt is line view 0; typing "42" and Enter sends that line.
                    CodeView prompt = editor.lineViews[0];
                    prompt.keyTyped(new KeyEvent(prompt.editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '4'));
                    prompt.keyTyped(new KeyEvent(prompt.editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '2'));
                    prompt.keyPressed(new KeyEvent(prompt.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                    assertEquals(3, editor.getLineCount());
                    assertEquals(source.getPath() + ":2: error", editor.findRelayoutEnd(0));
                    assertEquals("42", editor.findRelayoutEnd(1));
                    window.close(false);
                    main.dispose();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        // Rethrown here, so the test fails with the error raised on the event thread.
        if (failure[0] != null) {
            throw failure[0];
        }
        // Polls up to 50 × 20 ms, about 1 s, until the two typed characters have arrived.
        for (int i = 0; i < 50 && typed.size() < 2; i++) {
            Thread.sleep(20);
        }
        // the line ends in the line separator, whose property name is a blank hidden string here
        assertTrue(typed.toString("UTF-8").startsWith("42"));
    }
}
