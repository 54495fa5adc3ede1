package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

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
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                open(source, ActionPanel.COMPILE_COMMAND, jdk("javac") + " Bad.java", ActionPanel.COMPILE_COMMAND + 2)
                        .compile(false);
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
        for (Window window : Window.getWindows())
            assertFalse(window instanceof Dialogs && window.isShowing());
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
                + "    System.out.println(String.join(\"+\", a));\n    System.out.println(\"got \" + (char) System.in.read());\n"
                + "    Thread.sleep(60000);\n  }\n}\n").getBytes("UTF-8"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ActionPanel window = open(source, ActionPanel.RUN_COMMAND, jdk("java") + " -cp " + dir.getPath() + " Echo",
                        ActionPanel.RUN_COMMAND + 2);
                ActionPanel.startRun(source.getPath(), "Echo", 0, -1, null, null, null, window, "one two", main, null, null);
            }
        });
        final TextEditor run = ((DebugControlPanel) main.getTabbedPane().getComponentAt(1)).getEditor();
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                return text(run).contains("one+two");
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CodeView prompt = run.lineViews[0];
                prompt.keyTyped(new KeyEvent(prompt.editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
                prompt.keyPressed(new KeyEvent(prompt.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                return text(run).contains("got x");
            }
        });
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

    private static String text(TextEditor editor) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < editor.getLineCount(); i++) {
            all.append(editor.findRelayoutEnd(i)).append('\n');
        }
        return all.toString();
    }
}
