package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Compile and run from a source window of the main window, with the commands a compiler
 * environment gives (its files are named by hidden strings, so the test sets the window's
 * environment texts): javac's messages in the message window, the program's arguments, output
 * and typed input in the run I/O window, and the running program stopped.
 */
public class CompileRunTest {

    private static File dir;
    private static WindowManager main;

    @BeforeClass
    public static void mainWindowWithSettingsInATempFolder() throws Exception {
        dir = Files.createTempDirectory("compilerun").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
            }
        });
    }

    /** Stops a run a failed test left going, else the next test's run asks to restart it. */
    @After
    public void stopTheRun() throws InterruptedException {
        stopRunAndWait();
    }

    /** Stops the run and waits for its end to be seen. */
    static void stopRunAndWait() throws InterruptedException {
        final ConfirmDialogs runner = ConfirmDialogs.getDebugRunner();
        runner.stop();
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                return !runner.isRunning();
            }
        });
    }

    /** Opens the file in a source window and sets the environment's text {@code index} of its language. */
    private static ActionPanel open(File source, int index, String text, int errorFormat) {
        main.openFile(source, main, true, true, true, true, true);
        ActionPanel window = ActionPanel.forFile(source);
        Preferences settings = window.getParser();
        settings.setLangString(settings.getCurrentLanguage(), index, text);
        settings.setLangString(settings.getCurrentLanguage(), errorFormat, "f1-([^:]+):(\\d+):.*");
        return window;
    }

    private static String jdk(String tool) {
        return System.getProperty("java.home") + "/bin/" + tool;
    }

    @Test(timeout = 60000)
    public void compileShowsJavacsMessagesWithTheErrorFormat() throws Exception {
        final File source = new File(dir, "Bad.java");
        Files.write(source.toPath(), "public class Bad {\n  void f() {\n    int x = \"no\";\n  }\n}\n".getBytes("UTF-8"));
        final ActionPanel[] window = new ActionPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0] = open(source, ActionPanel.COMPILE_COMMAND, jdk("javac") + " Bad.java", ActionPanel.COMPILE_COMMAND + 2);
                window[0].compile(false);
            }
        });
        final TextEditorPanel messages = (TextEditorPanel) ((ButtonPanel) main.getTabbedPane().getComponentAt(0)).getTextArea();
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                return messages.getLine(0).contains("Bad.java:3: error: incompatible types");
            }
        });
        // the rows of the messages join (their prefix is a blank hidden string); the row is a link
        assertTrue(messages.hasLink(0));
        // a run that compiles first (the class diagram's): javac's error stops it, and the failed
        // compile does not count, so the next run compiles again
        for (int run = 0; run < 2; run++) {
            idle();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ActionPanel.launch(source.getPath(), main, -1, null, null, null, "Bad", false);
                }
            });
            assertTrue(ConfirmDialogs.getRunner().isRunning());
        }
        idle();
        assertTrue(messages.getLine(0).contains("Bad.java:3: error: incompatible types"));
        for (Window shown : Window.getWindows())
            assertFalse(shown instanceof Dialogs && shown.isShowing());
        // a mouse click in the message window's text takes the focus from the source window's
        // text. A click on a row with a link opens its file, and the messages' one (joined) row
        // is such a row: the window is cleared first, as by its clear button. The compile showed
        // the run window: the message window's tab is clicked.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((ButtonPanel) main.getTabbedPane().getComponentAt(0)).clear();
            }
        });
        Robot robot = new Robot();
        clickTab(robot, 0);
        clickTheSourceText(robot, window[0]);
        click(robot, messages.getEditorComponent());
        assertTrue(focusOwner() == messages.getEditorComponent());
    }

    /** Waits for the compile under way to end (and for what its end starts to show). */
    private static void idle() throws Exception {
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                return !ConfirmDialogs.getRunner().isRunning();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** The source roots a class path is built from: the root of the target class's file comes first. */
    @Test(timeout = 60000)
    public void sourceRootsPutTheTargetClassesRootFirst() throws Exception {
        // the source file suffix is a hidden string (blank here): the files are named without one
        File first = new File(new File(dir, "r1/a"), "Main");
        File second = new File(new File(dir, "r2/b"), "Other");
        first.getParentFile().mkdirs();
        second.getParentFile().mkdirs();
        Files.write(first.toPath(), "package a;\nclass Main {}\n".getBytes("UTF-8"));
        Files.write(second.toPath(), "package b;\nclass Other {}\n".getBytes("UTF-8"));
        List files = Arrays.asList(first, second);
        Charset utf8 = Charset.forName("UTF-8");
        assertEquals(SourceFileUtil.packageRootOf(first, utf8), SourceFileUtil.collectSourceFiles(files, "a.Main").get(0));
        assertEquals(SourceFileUtil.packageRootOf(second, utf8), SourceFileUtil.collectSourceFiles(files, "b.Other").get(0));
    }

    @Test(timeout = 60000)
    public void compileCompilesTheFileOfEachOpenWindow() throws Exception {
        final File[] sources = {new File(dir, "Ok1.java"), new File(dir, "Ok2.java")};
        for (File source : sources)
            Files.write(source.toPath(), ("class " + source.getName().replace(".java", " {}\n")).getBytes("UTF-8"));
        idle();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Object window : ActionPanel.mapByFile().values())
                    ((ActionPanel) window).close(false);
                for (File source : sources)
                    open(source, ActionPanel.COMPILE_COMMAND, jdk("javac") + " " + source.getName(), ActionPanel.COMPILE_COMMAND + 2);
                // Build > Compile without a project: no question, each file after the other
                ActionPanel.compile(0, null, null, null, main, null);
            }
        });
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                return new File(dir, "Ok1.class").exists() && new File(dir, "Ok2.class").exists();
            }
        });
    }

    @Test(timeout = 60000)
    public void runOfANeverCompiledSourceCompilesItFirst() throws Exception {
        final File source = new File(dir, "Fresh.java");
        Files.write(source.toPath(), "public class Fresh {\n  public static void main(String[] a) {\n  }\n}\n".getBytes("UTF-8"));
        idle();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                open(source, ActionPanel.COMPILE_COMMAND, jdk("javac") + " Fresh.java", ActionPanel.COMPILE_COMMAND + 2);
            }
        });
        // the class diagram's run of the class (RunLauncher): the compile comes first
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ActionPanel.launch(source.getPath(), main, -1, null, null, null, "Fresh", false);
            }
        });
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                return new File(dir, "Fresh.class").exists();
            }
        });
        // then the run: with the keyword tables blank it finds no class in the source, and says so
        final Window[] error = new Window[1];
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                for (Window window : Window.getWindows())
                    if (window instanceof Dialogs && window.isShowing())
                        error[0] = window;
                return error[0] != null;
            }
        });
        error[0].dispose();
    }

    @Test(timeout = 60000)
    public void runGetsArgumentsAndTypedInputAndIsStopped() throws Exception {
        final File source = new File(dir, "Echo.java");
        Files.write(source.toPath(), ("public class Echo {\n  public static void main(String[] a) throws Exception {\n"
                + "    System.out.println(String.join(\"+\", a));\n"
                + "    byte[] in = new byte[3];\n    new java.io.DataInputStream(System.in).readFully(in);\n"
                + "    System.out.println(\"got \" + new String(in));\n"
                + "    Thread.sleep(60000);\n  }\n}\n").getBytes("UTF-8"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        final ActionPanel[] window = new ActionPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0] = open(source, ActionPanel.RUN_COMMAND, jdk("java") + " -cp " + dir.getPath() + " Echo",
                        ActionPanel.RUN_COMMAND + 2);
                ActionPanel.startRun(source.getPath(), "Echo", 0, -1, null, null, null, window[0], "one two", main, null, null);
            }
        });
        final DebugControlPanel runWindow = (DebugControlPanel) main.getTabbedPane().getComponentAt(1);
        final TextEditor run = runWindow.getEditor();
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                return text(run).contains("one+two");
            }
        });
        // the input is typed with the keys after a mouse click in the run window's text, the
        // source window's text having had the focus: it goes to the program, not into the source
        Robot robot = new Robot();
        String sourceText = clickTheSourceText(robot, window[0]);
        assertTrue(main.getTabbedPane().getSelectedComponent() == runWindow);
        click(robot, run.lineViews[0].editor);
        assertTrue(focusOwner() == run.lineViews[0].editor);
        type(robot, "abc\n");
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                return text(run).contains("got abc");
            }
        });
        assertEquals(sourceText, window[0].getText());
        assertTrue(ActionPanel.isStoppable());
        assertTrue(ActionPanel.endRun(false));
        assertFalse(ConfirmDialogs.getDebugRunner().isRunning());
    }

    @Test(timeout = 60000)
    public void aRunThatThrowsKeepsItsOutputAfterItEnds() throws Exception {
        final File source = new File(dir, "Boom.java");
        Files.write(source.toPath(), ("public class Boom {\n  public static void main(String[] a) {\n"
                + "    System.out.println(\"before\");\n    throw new IllegalStateException(\"boom\");\n  }\n}\n").getBytes("UTF-8"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ActionPanel window = open(source, ActionPanel.RUN_COMMAND, jdk("java") + " -cp " + dir.getPath() + " Boom",
                        ActionPanel.RUN_COMMAND + 2);
                ActionPanel.startRun(source.getPath(), "Boom", 0, -1, null, null, null, window, null, main, null, null);
            }
        });
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                return !ConfirmDialogs.getDebugRunner().isRunning();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // the run's end (ConfirmDialogs.cleanup's flushHistory) shows the last line and keeps the output
        String shown = text(((DebugControlPanel) main.getTabbedPane().getComponentAt(1)).getEditor());
        assertTrue(shown, shown.contains("before") && shown.contains("IllegalStateException: boom"));
    }

    /**
     * Clicks the source window's text with the mouse and returns that text; the main window is
     * shown and the text has the focus.
     */
    static String clickTheSourceText(Robot robot, ActionPanel window) throws Exception {
        assertTrue(WindowManager.getMainWindow().isShowing());
        robot.waitForIdle();
        click(robot, window.editor.getFocusedComponent());
        assertTrue(focusOwner() == window.editor.getFocusedComponent());
        return window.getText();
    }

    /** Clicks the middle of the shown part of the component with the mouse, and waits for the click to be handled. */
    static void click(Robot robot, final Component c) throws Exception {
        final Point[] at = new Point[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Rectangle shown = ((JComponent) c).getVisibleRect();
                Point origin = c.getLocationOnScreen();
                at[0] = new Point(origin.x + shown.x + shown.width / 2, origin.y + shown.y + shown.height / 2);
            }
        });
        click(robot, at[0]);
    }

    /** Shows a tab of the main window's lower windows with a mouse click on the tab. */
    static void clickTab(Robot robot, final int index) throws Exception {
        final JTabbedPane tabs = WindowManager.getInstance().getTabbedPane();
        final Point[] at = new Point[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Rectangle tab = tabs.getBoundsAt(index);
                Point origin = tabs.getLocationOnScreen();
                at[0] = new Point(origin.x + tab.x + tab.width / 2, origin.y + tab.y + tab.height / 2);
            }
        });
        click(robot, at[0]);
        assertEquals(index, tabs.getSelectedIndex());
    }

    private static void click(Robot robot, Point at) {
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    /** Types the text with the keys of a US keyboard ('\n' is Enter), and waits for the keys to be handled. */
    static void type(Robot robot, String text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int key = KeyEvent.getExtendedKeyCodeForChar(ch);
            boolean shift = Character.isUpperCase(ch);
            if (ch == '\n') {
                key = KeyEvent.VK_ENTER;
            } else if (ch == '(' || ch == ')') {
                key = ch == '(' ? KeyEvent.VK_9 : KeyEvent.VK_0;
                shift = true;
            }
            if (shift) {
                robot.keyPress(KeyEvent.VK_SHIFT);
            }
            robot.keyPress(key);
            robot.keyRelease(key);
            if (shift) {
                robot.keyRelease(KeyEvent.VK_SHIFT);
            }
        }
        robot.waitForIdle();
    }

    /** The component that has the keyboard focus, asked on the event thread. */
    static Component focusOwner() throws Exception {
        final Component[] owner = new Component[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                owner[0] = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            }
        });
        return owner[0];
    }

    private static String text(TextEditor editor) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < editor.getLineCount(); i++) {
            all.append(editor.findRelayoutEnd(i)).append('\n');
        }
        return all.toString();
    }
}
