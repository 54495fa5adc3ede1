/*
 * Drives the debugger's invoke flow against a real JVM and builds the create dialog without one.
 * The first test compiles a tiny program, starts it suspended under the JDWP agent, attaches a
 * session that stops at a breakpoint, and opens the invoke dialog from the context menu of the
 * variables-tree row "t". It then chooses "equals" with the argument "t" and checks the text of
 * the result window. The second test makes a create dialog directly from a hand-built, out-of-date
 * constructor. Swing work runs on the event thread through invokeAndWait, while waitUntil polls
 * from the test thread for state that appears asynchronously.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.DebugSessionTest.waitUntil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

import org.junit.After;
import org.junit.Test;

import unnamed.DebugSessionTest.Check;

/**
 * Invoke on an object of the variables tree: the row's menu opens the invoke dialog, a method
 * chosen there is invoked with an argument evaluated where the program stopped, and the
 * dialog shows the result.
 */
public class InvokeDialogTest {
    /**
     * The debuggee JVM, started suspended; cleanUp kills it forcibly so that no stopped process
     * outlives the test.
     */
    private Process target;
    private DebugSession session;
    private WindowManager main;
    /**
     * The invoke dialog, either found on screen (first test) or built directly (second test), kept
     * so cleanUp can dispose its window.
     */
    private Settings dialog;

    /**
     * Runs after each test even when an assertion failed: the session ends first, then the process
     * is killed, then the windows are disposed.
     */
    @After
    public void cleanUp() throws Exception {
        // Only a session that reached a VM is ended; the second test never assigns this field, so
        // it stays null there.
        if (session != null && session.vm != null) {
            session.end();
        }
        if (target != null) {
            target.destroyForcibly();
        }
        // Windows are disposed on the event thread, and invokeAndWait blocks until they are gone
        // before the next test starts.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dialog.dispose();
                }
                if (main != null) {
                    main.dispose();
                }
            }
        });
    }

    @Test(timeout = 120000)
    public void invokesAMethodOnAnObject() throws Exception {
        // Project paths and the settings folder point into a new temporary directory before any
        // window or preferences object is made.
        File dir = Files.createTempDirectory("invoke").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
        File source = DebugSessionTest.compileTiny();
        // address=0 lets the agent choose a free port, and suspend=y keeps the program from
        // running until the debugger resumes it; stderr is merged into stdout so the agent's
        // listening line can be read from one stream.
        target = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=0", "-cp", source.getParent(), "Tiny")
                .redirectErrorStream(true).start();
        // The first output line is the agent's listening message; the port is the text after its
        // last colon, so "... address: 51234" yields "51234".
        String line = new BufferedReader(new InputStreamReader(target.getInputStream())).readLine();
        session = new DebugSession();
        session.sourcePath = source.getParent();
        // The breakpoint is set before attaching, so it is in place when the suspended VM first
        // runs.
        session.setBreakpoint(source.getPath(), 6, true);
        // The assertion message is the session's own error text, so a failed attach shows its
        // reason.
        assertTrue(session.errorMessage, session.attach("dt_socket", line.substring(line.lastIndexOf(':') + 1).trim(), 10000));
        // The window and the session are linked both ways through the toolbar holder before the VM
        // is resumed.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                session.actionController = main.getToolbarHolder();
                main.getToolbarHolder().setSession(session);
                main.showPanel(main.getToolbarHolder());
            }
        });
        // The VM has been held since launch, so nothing ran before the window was ready to show
        // the stop.
        session.resume();
        final ValueLabel[] row = new ValueLabel[1];
        waitUntil(new Check() {
            public boolean ok() {
                // The tree is searched only while suspended with no refresh pending, so a tree
                // being rebuilt is never read; the one-element array carries the row out of the
                // anonymous class.
                row[0] = session.getState() == EvalSession.SUSPENDED && !session.refreshRequested ? DebugSessionTest.find(session.variablesTree, "t") : null;
                return row[0] != null;
            }
        });

        // Invoke, from the row's menu
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The popup is built but never shown; the item whose action command is INVOKE's
                // name is clicked with doClick, which fires its action as a user click would.
                JPopupMenu menu = ValueMenuBuilder.createMenu(session, null, null, row[0], false, null, main);
                for (int i = 0; i < menu.getComponentCount(); i++) {
                    Component item = menu.getComponent(i);
                    if (item instanceof JMenuItem && ValueAction.INVOKE.name().equals(((JMenuItem) item).getActionCommand())) {
                        ((JMenuItem) item).doClick();
                    }
                }
            }
        });
        // The dialog opens after the click returns, so it is polled for rather than read at once.
        waitUntil(new Check() {
            public boolean ok() {
                dialog = findDialog();
                return dialog != null;
            }
        });

        // equals(t), the argument evaluated in the stopped frame
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Each list element is cast to MethodData; if several are named "equals", the last
                // matching index is the one left selected.
                ListModel members = dialog.memberList.getModel();
                for (int i = 0; i < members.getSize(); i++) {
                    if ("equals".equals(((MethodData) members.getElementAt(i)).getName())) {
                        dialog.memberList.setSelectedIndex(i);
                    }
                }
                // The argument editor is the first DropPasteField in a depth-first walk of the
                // dialog's components.
                DropPasteField argument = (DropPasteField) find(dialog.dialog, DropPasteField.class);
                assertNotNull(argument);
                argument.getEditor().setItem("t");
                dialog.commit();
            }
        });
        // Any showing Dialogs window counts as the answer; if more than one shows, the last in
        // Window.getWindows order is kept.
        final Dialogs[] answer = new Dialogs[1];
        waitUntil(new Check() {
            public boolean ok() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof Dialogs && windows[i].isShowing()) {
                        answer[0] = (Dialogs) windows[i];
                    }
                }
                return answer[0] != null;
            }
        });
        // The result text is read through the message view's accessible name, before the window is
        // disposed.
        String shown = answer[0].messageView.getAccessibleContext().getAccessibleName();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                answer[0].dispose();
            }
        });
        // The assertion comes after disposal, so the result window is closed even when the text
        // differs.
        assertEquals("t.equals = true", shown);
    }

    /** The create dialog of a class whose source changed shows its one constructor with the box that stops the question. */
    @Test(timeout = 60000)
    public void aChangedClassesConstructorShowsInTheCreateDialog() throws Exception {
        // No VM is started here: the dialog gets a new, unattached DebugSession and a constructor
        // built in the test.
        File dir = Files.createTempDirectory("invoke").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                main.showPanel(main.getToolbarHolder());
                // A minimal MethodInfo whose doc signature is null and whose comparison always
                // reports equal.
                MethodInfo constructor = new MethodInfo() {
                    public String getDocSignature() {
                        return null;
                    }

                    public int compareTo(Object o) {
                        return 0;
                    }
                };
                // Named "<init>" with descriptor "()V" and flagged CONSTRUCTOR, so the dialog
                // treats it as a no-argument constructor of T.
                constructor.initialize("<init>", new java.util.ArrayList(), null, "()", "()V", null, "T", null, "void",
                        null, new boolean[] {true}, new AccessLevel[1], "T", java.util.EnumSet.of(MethodFlag.CONSTRUCTOR));
                // The out-of-date flag stands for a class whose source changed; the check box
                // asserted below is expected because of it.
                constructor.setOutOfDate(true);
                OptionItem[] types = {new OptionItem(0, "T")};
                dialog = new Settings(null, new java.util.ArrayList(java.util.Collections.singletonList(constructor)),
                        MemberKind.CONSTRUCTOR, new DebugSession(), null, "t", "T", types, 0, types, 0, main.getToolbarHolder());
                // As the list's only member, the constructor is expected to come already selected.
                assertEquals(constructor, dialog.memberList.getSelectedValue());
                assertNotNull(find(dialog.dialog, javax.swing.JCheckBox.class));
            }
        });
    }

    /** The invoke dialog that shows, found by its member list's listener. */
    private static Settings findDialog() {
        // A showing window is taken as the invoke dialog when its first BaseList has a
        // SelectionListener2, whose outer field leads back to the owning Settings.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            JList list = windows[i].isShowing() ? (JList) find(windows[i], BaseList.class) : null;
            ListSelectionListener[] listeners = list == null ? new ListSelectionListener[0] : list.getListSelectionListeners();
            for (int j = 0; j < listeners.length; j++) {
                if (listeners[j] instanceof SelectionListener2) {
                    return ((SelectionListener2) listeners[j]).outer;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first and pre-order: returns the first descendant of the given type, or null; the
     * container itself is never tested.
     */
    private static Component find(Container c, Class type) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child)) {
                return child;
            }
            Component found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
