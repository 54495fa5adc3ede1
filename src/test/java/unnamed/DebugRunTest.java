package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.DebugSessionTest.waitUntil;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import unnamed.DebugSessionTest.Check;

/**
 * Debugs a Java program from its source window: a breakpoint marked in the gutter, the window's
 * debug command (the user's, with the JDWP agent), the main window's debugger panel; step into
 * (two frames), step out, resume to the end (the panel lets the session go).
 */
public class DebugRunTest {
    private DebugSession session;
    /** Tiny's source window. */
    private ActionPanel sourceWindow;

    /** Stops the run and waits for its end to be seen, else the next test's run asks to restart it. */
    @After
    public void stopTheRun() throws InterruptedException {
        CompileRunTest.stopRunAndWait();
    }

    @Test(timeout = 120000)
    public void debugsFromTheSourceWindow() throws Exception {
        final WindowManager main = debugTinyToLine5();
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
                return main.getToolbarHolder().getSession() == null;
            }
        });
        assertEquals(EvalSession.ENDED, session.getState());
        // the run is over too: the next debug run does not ask to restart it
        waitUntil(new Check() {
            public boolean ok() {
                return !ConfirmDialogs.getDebugRunner().isRunning();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.dispose();
            }
        });
    }

    /**
     * A statement typed at the main window's interactions prompt runs in the stopped frame: a
     * declaration is kept for the next line, whose result shows in the window, as does an
     * exception thrown in the target. The statements are typed with the keys after a mouse click
     * at the prompt, the source window's text having had the focus: they go to the prompt, not
     * into the source.
     */
    @Test(timeout = 120000)
    public void interactionsPromptEvaluatesInTheStoppedFrame() throws Exception {
        final WindowManager main = debugTinyToLine5();
        final TextEditor prompt = main.commandPanel.getEditor();
        Robot robot = new Robot();
        CompileRunTest.clickTab(robot, main.getTabbedPane().indexOfComponent(main.commandPanel));
        String sourceText = CompileRunTest.clickTheSourceText(robot, sourceWindow);
        CompileRunTest.click(robot, prompt.lineViews[0].editor);
        assertTrue(CompileRunTest.focusOwner() == prompt.lineViews[0].editor);
        type(robot, prompt, "java.lang.Thread th = java.lang.Thread.currentThread();");
        type(robot, prompt, "th.getPriority()");
        waitUntil(new Check() {
            public boolean ok() {
                return prompt.getLineCount() > 3;
            }
        });
        assertEquals("th.getPriority()", prompt.findRelayoutEnd(1));
        assertEquals("5", prompt.findRelayoutEnd(2));
        // an exception thrown in the target shows at the prompt
        type(robot, prompt, "th.setPriority(99)");
        waitUntil(new Check() {
            public boolean ok() {
                return prompt.getLineCount() > 5;
            }
        });
        assertTrue(prompt.findRelayoutEnd(4), prompt.findRelayoutEnd(4).contains("java.lang.IllegalArgumentException"));
        assertEquals(sourceText, sourceWindow.getText());
        session.resume();
        waitUntil(new Check() {
            public boolean ok() {
                return main.activeEditor == null;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.dispose();
            }
        });
    }

    /**
     * A statement of two rows (Shift+Enter between them) entered at the interactions prompt, as
     * the panel is while a debug run is stopped, comes back whole with the up key.
     */
    @Test(timeout = 60000)
    public void interactionsPromptRecallsAStatementOfTwoRows() throws Throwable {
        File dir = Files.createTempDirectory("debugrun").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WindowManager main = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                    main.commandPanel.setConnected(true);
                    TextEditor prompt = main.commandPanel.getEditor();
                    CodeView view = prompt.lineViews[0];
                    view.keyTyped(new KeyEvent(view.editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
                    view.keyPressed(new KeyEvent(view.editor, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_MASK, KeyEvent.VK_ENTER, '\n'));
                    view.keyTyped(new KeyEvent(view.editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'b'));
                    view.keyPressed(new KeyEvent(view.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                    assertEquals(3, prompt.getLineCount());
                    view.keyPressed(new KeyEvent(view.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
                    assertEquals(4, prompt.getLineCount());
                    assertEquals("a", prompt.findRelayoutEnd(2));
                    assertEquals("b", prompt.findRelayoutEnd(3));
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

    /**
     * The debugger panel's variables tree fills at each stop with the frame's variables; an
     * object expanded there shows its fields, its array field the elements, and it stays
     * expanded at the next stop.
     */
    @Test(timeout = 120000)
    public void theVariablesTreeFillsAtEachStop() throws Exception {
        final WindowManager main = debugTinyToLine5();
        final MenuHelper tree = variablesTree(main.getToolbarHolder());
        session.stepOver();
        waitUntil(new Check() {
            public boolean ok() {
                return atLine(6, 1) && row(tree, "t", false) >= 0;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tree.expandPath(pathOf(tree, "t"));
            }
        });
        waitUntil(new Check() {
            public boolean ok() {
                return row(tree, "data", false) == 3;
            }
        });
        session.stepOver();
        waitUntil(new Check() {
            public boolean ok() {
                return atLine(7, 1) && row(tree, "x", false) >= 0 && row(tree, "t", true) == 1;
            }
        });
        session.resume();
        waitUntil(new Check() {
            public boolean ok() {
                return main.getToolbarHolder().getSession() == null;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.dispose();
            }
        });
    }

    /**
     * The program ends while the session reloads its views (a reload asked for as the target's
     * threads end): the reload tells the workbench nothing more, as the session's end took its
     * rows out (the workbench list threw on the event thread for a row it no longer held). The
     * end is brought in mid-reload from the frames list's listener, on the session's thread.
     */
    @Test(timeout = 120000)
    public void theProgramEndingDuringAReloadLeavesTheWorkbenchAlone() throws Exception {
        final java.util.List errors = java.util.Collections.synchronizedList(new java.util.ArrayList());
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                errors.add(e);
            }
        });
        final WindowManager main = debugTinyToLine5();
        session.evaluate("1 + 2", (javax.swing.JPanel) null);
        waitUntil(new Check() {
            public boolean ok() {
                return session.watches.size() == 1;
            }
        });
        final boolean[] reloaded = new boolean[1];
        session.addListener(new ResultListener() {
            public void onResult(MessageEvent event) {
                if ("Debugger".equals(Thread.currentThread().getName()) && session.getState() != EvalSession.ENDED) {
                    session.vm.exit(0);
                    try {
                        waitUntil(new Check() {
                            public boolean ok() {
                                return session.getState() == EvalSession.ENDED;
                            }
                        });
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    reloaded[0] = true;
                }
            }
        });
        session.refresh();
        waitUntil(new Check() {
            public boolean ok() {
                return reloaded[0] && main.getToolbarHolder().getSession() == null;
            }
        });
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.dispose();
            }
        });
        assertEquals("[]", errors.toString());
    }

    /**
     * Run to the caret's line of the source window, as the debugger panel's command asks for it
     * (ActionController): the program stops there, after a sleep, and not again when it passes
     * that line once more.
     */
    @Test(timeout = 120000)
    public void runsToTheCaretsLineOnce() throws Exception {
        final WindowManager main = debugTinyToLine5();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                sourceWindow.gotoLine(16, 0);
                SettingsTarget place = ActionPanel.createSettingsInfo(true);
                session.runToLocation(place.getTarget(), place.getLine());
            }
        });
        waitUntil(new Check() {
            public boolean ok() {
                return atLine(16, 2);
            }
        });
        session.resume();
        waitUntil(new Check() {
            public boolean ok() {
                return session.getState() == EvalSession.ENDED;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.dispose();
            }
        });
    }

    /** The variables tree of the debugger panel. */
    private static MenuHelper variablesTree(java.awt.Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            java.awt.Component child = c.getComponent(i);
            MenuHelper found = child instanceof MenuHelper && !(child instanceof NonScrollingTree) ? (MenuHelper) child
                    : child instanceof java.awt.Container ? variablesTree((java.awt.Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown row of the tree named name, or null. */
    private static TreePath pathOf(MenuHelper tree, String name) {
        for (int i = 0; i < tree.getRowCount(); i++) {
            TreePath path = tree.getPathForRow(i);
            Object row = ((Node2) path.getLastPathComponent()).getUserObject();
            if (row instanceof ValueLabel && name.equals(((ValueLabel) row).getName())) {
                return path;
            }
        }
        return null;
    }

    /** On the event thread: the children of the shown row named name (expanded, if asked), else -1. */
    private static int row(final MenuHelper tree, final String name, final boolean expanded) {
        final int[] children = { -1 };
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    TreePath path = pathOf(tree, name);
                    if (path != null && (!expanded || tree.isExpanded(path))) {
                        children[0] = ((Node2) path.getLastPathComponent()).getChildCount();
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return children[0];
    }

    /** The main window and Tiny's window with a gutter breakpoint, debugged until it stops there. */
    private WindowManager debugTinyToLine5() throws Exception {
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
                sourceWindow = window;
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
        return main[0];
    }

    /** Types a line at the prompt with the keys, presses Enter and waits for the statement to end. */
    private static void type(Robot robot, final TextEditor prompt, String line) throws Exception {
        CompileRunTest.type(robot, line + "\n");
        waitUntil(new Check() {
            public boolean ok() {
                return !prompt.batchMode;
            }
        });
    }

    /** Stopped at the line, with that many frames. */
    private boolean atLine(int line, int frames) {
        return session.getState() == EvalSession.SUSPENDED && !session.refreshRequested
                && session.stackFrames.size() == frames
                && ((StackFrameInfo) session.stackFrames.get(0)).getLineNumber() == line;
    }
}
