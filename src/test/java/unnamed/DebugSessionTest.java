package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.LocalVariable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;

import solsavo.viewer.jgrdi.ValueAndType;

/**
 * Debugs a tiny program through DebugSession as the debugger window drives it: a line
 * breakpoint, steps, the variables of the frame, a value changed, the watches tab's rows, an
 * expression watch, a field watchpoint, a viewer opened on a variable and an array made from a row's menu;
 * a continue after a step over that a breakpoint in the callee ended; a method of a value found by its types.
 */
public class DebugSessionTest {
    private Process target;
    private DebugSession session;

    @After
    public void killTarget() {
        if (session != null && session.vm != null) {
            session.end();
        }
        if (target != null) {
            target.destroyForcibly();
        }
    }

    /** Tiny.java, compiled with debug information, in a new temporary folder. */
    static File compileTiny() throws Exception {
        File dir = Files.createTempDirectory("debugsession").toFile();
        File source = new File(dir, "Tiny.java");
        FileWriter w = new FileWriter(source);
        w.write("public class Tiny {\n"
                + "    static int count;\n"
                + "    int[] data = {3, 1, 2};\n"
                + "    public static void main(String[] args) throws Exception {\n"
                + "        Tiny t = new Tiny();\n"
                + "        int x = 41;\n"
                + "        x = x + 1;\n"
                + "        count = x;\n"
                + "        System.out.println(x + t.data.length);\n"
                + "        work();\n"
                + "        work();\n"
                + "        count++;\n"
                + "    }\n"
                + "    static void work() throws Exception {\n"
                + "        Thread.sleep(400);\n"
                + "        count--;\n"
                + "    }\n"
                + "}\n");
        w.close();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", source.getPath()));
        return source;
    }

    /** Tiny started and attached with a breakpoint at the line, run until it stops there. */
    private File debugTinyToLine(int stop) throws Exception {
        File source = compileTiny();
        File dir = source.getParentFile();
        target = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=0", "-cp", dir.getPath(), "Tiny")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(target.getInputStream())).readLine();
        String port = line.substring(line.lastIndexOf(':') + 1).trim();

        session = new DebugSession();
        session.sourcePath = dir.getPath();
        session.setBreakpoint(source.getPath(), stop, true);
        assertTrue(session.errorMessage, session.attach("dt_socket", port, 10000));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                session.actionController = new ActionController();
                session.actionController.setSession(session);
            }
        });
        session.resume();
        waitForLine(stop);
        return source;
    }

    @Test(timeout = 120000)
    public void debugsATinyProgram() throws Exception {
        debugTinyToLine(6);

        session.stepOver();
        waitForLine(7);
        ValueLabel x = waitForRow("x");
        waitForValue("x", "41");

        // a value changed, as a viewer hands it
        final ValueAndType hundred = new ValueAndType(new ValueImpl(session.vm.mirrorOf(100)), null);
        final String[] error = { "pending" };
        session.enqueue(new Runnable() {
            public void run() {
                error[0] = DebugSession.editValue(session, null, hundred, "x", true);
            }
        });
        waitUntil(new Check() {
            public boolean ok() {
                return !"pending".equals(error[0]);
            }
        });
        assertEquals(null, error[0]);

        // the watches tab: x taken by Enter, x + 1 by leaving its field; each stop shows them anew
        final PairedRowPanel watches = (PairedRowPanel) find(session.actionController, PairedRowPanel.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JTextField) watches.getComponent(2)).setText("x");
                ((JTextField) watches.getComponent(2)).postActionEvent();
                JTextField second = (JTextField) watches.getComponent(4);
                second.setText("x + 1");
                for (FocusListener l : second.getFocusListeners()) {
                    l.focusLost(new FocusEvent(second, FocusEvent.FOCUS_LOST));
                }
            }
        });
        waitForWatches(watches, "100", "101");

        // an expression watch, evaluated at each stop
        session.addExpressionWatch("x * 2");
        session.stepOver();
        waitForLine(8);
        waitForValue("x", "101");
        waitForWatches(watches, "101", "102");
        waitUntil(new Check() {
            public boolean ok() {
                return session.watches.size() == 1 && "202".equals(rowText(((ValueNode) session.watches.get(0)).row));
            }
        });

        // an expression of the evaluate field that fails: its row tells why
        session.evaluate("nosuch + 1", (javax.swing.JPanel) null);
        waitUntil(new Check() {
            public boolean ok() {
                return session.watches.size() == 2;
            }
        });
        ValueNode failed = (ValueNode) session.watches.get(1);
        assertTrue(failed.toString(), failed.toString().contains(solsavo.viewer.Util.encodeString(((DisplayValue) failed.value).getText(), true)));

        // a field watchpoint: the program stops where it writes count
        final ValueLabel countRow = waitForRow("count");
        session.watchField(countRow, true, true, true);
        session.resume();
        waitUntil(new Check() {
            public boolean ok() {
                return session.getState() == EvalSession.SUSPENDED && session.currentFrame() != null
                        && session.currentFrame().location().lineNumber() == 8 && session.stopEvent != null
                        && session.stopEvent instanceof com.sun.jdi.event.ModificationWatchpointEvent;
            }
        });

        // a viewer opened on a variable: its frame shows the viewer's panel
        final ValueLabel t = waitForRow("t");

        // an object and an array expanded, as the variables tree asks for them
        Node2 data = expand(expand(nodeOf(session.variablesTree, t)), "data");
        assertEquals(3, data.getChildCount());
        assertEquals("1", rowText((ValueLabel) data.getChildAt(1).getUserObject()));
        final DropTargetHost[] desktop = new DropTargetHost[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                desktop[0] = new DropTargetHost(session, false, true, null);
                desktop[0].setData(session, t, null, null, "t", null, null, new Point(10, 10), null);
            }
        });
        waitUntil(new Check() {
            public boolean ok() {
                TooltipUtil holder = (TooltipUtil) desktop[0].viewHolders.get(desktop[0].currentView);
                return holder != null && holder.visible && !(holder.viewer instanceof JLabel);
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                desktop[0].release();
            }
        });

        // Create array, from row t's menu: its dialog (titled after the type) keeps the name it offers (tiny), 4 long, in the workbench
        final JDialog[] dialog = new JDialog[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                session.actionController = new ActionController();
                for (Component item : ValueMenuBuilder.createMenu(session, null, null, t, false, null, null).getComponents()) {
                    if (item instanceof JMenuItem && ValueAction.CREATE_ARRAY.name().equals(((JMenuItem) item).getActionCommand())) {
                        ((JMenuItem) item).doClick();
                    }
                }
            }
        });
        waitUntil(new Check() {
            public boolean ok() {
                for (Window w : Window.getWindows()) {
                    dialog[0] = w.isShowing() && w instanceof JDialog && "Tiny[]".equals(((JDialog) w).getTitle()) ? (JDialog) w : dialog[0];
                }
                return dialog[0] != null;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTextField length = null;
                for (Component c : ((Container) dialog[0].getContentPane().getComponent(0)).getComponents()) {
                    length = c instanceof JTextField ? (JTextField) c : length;
                }
                length.setText("4");
                dialog[0].getRootPane().getDefaultButton().doClick();
            }
        });
        waitUntil(new Check() {
            public boolean ok() {
                for (Object w : session.watches.toArray()) {
                    ValueNode node = (ValueNode) w;
                    if ("tiny".equals(node.row.getName())) {
                        return ((ArrayReference) node.value).length() == 4 && !dialog[0].isDisplayable();
                    }
                }
                return false;
            }
        });
    }

    /** A continue after a step over that a breakpoint in the callee ended does not stop where the step would have. */
    @Test(timeout = 120000)
    public void continuesAfterAStepEndedByABreakpointInTheCallee() throws Exception {
        String source = debugTinyToLine(11).getPath();
        session.setBreakpoint(source, 15, true);
        session.stepOver();
        waitForLine(15);
        // line 12, the step's end, goes by to the end
        session.resume();
        waitUntil(new Check() {
            public boolean ok() {
                return session.getState() == EvalSession.ENDED
                        || session.stopEvent != null && session.currentLocation.lineNumber() != 15;
            }
        });
        assertEquals("stopped at " + session.currentLocation, EvalSession.ENDED, session.getState());
    }

    /** A method of a value in the program, looked up by its return and parameter types as a viewer asks for it. */
    @Test(timeout = 120000)
    public void findsAMethodOfAValueByItsTypes() throws Exception {
        debugTinyToLine(6);
        ValueImpl text = new ValueImpl(session.vm.mirrorOf("abc"));
        assertNotNull(text.getMethod(null, "concat", "java.lang.String", new String[] { "java.lang.String" }));
    }

    /** Two queued actions that both fail their check in one pass of the worker are both tried again. */
    @Test(timeout = 120000)
    public void retriesEveryActionThatFailsItsCheck() throws Exception {
        debugTinyToLine(6);
        final int[] checks = new int[2];
        synchronized (session.pendingActions) {
            for (int i = 0; i < 2; i++) {
                final int n = i;
                session.enqueue(new Condition2() {
                    public boolean check() {
                        return ++checks[n] > 1;
                    }
                });
            }
        }
        waitUntil(new Check() {
            public boolean ok() {
                return checks[0] == 2 && checks[1] == 2;
            }
        });
    }

    /** Rows of two expressions that give the same value: a hashed set finds the one as a list does. */
    @Test
    public void labelledValuesHashAsTheyCompare() {
        DebugSession s = new DebugSession();
        LabelledValue a = new LabelledValue(s, null, null, "a", "a", false);
        LabelledValue b = new LabelledValue(s, null, null, "b", "b", false);
        assertEquals(Arrays.asList(a).contains(b), new HashSet(Arrays.asList(a)).contains(b));
    }

    /** A generic method's signature whose own type variables can't be read still shows with its class's. */
    @Test
    public void aMethodWithUnreadableTypeVariablesShowsItsClasssOnes() {
        StringBuilder shown = new StringBuilder();
        SignatureFormatter.appendSignature("<T>(TE;)V", 0, 9, null, shown, null, false,
                Arrays.asList(new TypeParameter("E", "String", "E")), 0);
        assertEquals("(String)", shown.toString());
    }

    /** The node of the tree that shows row. */
    private static Node2 nodeOf(Node2 node, ValueLabel row) {
        if (node.getUserObject() == row) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            Node2 found = nodeOf(node.getChildAt(i), row);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The child of node named name, expanded by the session. */
    private Node2 expand(Node2 node, String name) throws InterruptedException {
        return expand(nodeOf(node, find(node, name)));
    }

    /** A copy of node with its children, as the session fills it in for the tree. */
    private Node2 expand(Node2 node) throws InterruptedException {
        final Node2[] filled = new Node2[1];
        session.request(node.copy(), node, new Visitor() {
            public void accept(Node2 treeNode, Node2 content) {
                filled[0] = content;
            }
        }, true, false);
        waitUntil(new Check() {
            public boolean ok() {
                return filled[0] != null;
            }
        });
        return filled[0];
    }

    interface Check {
        boolean ok();
    }

    static void waitUntil(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private void waitForLine(final int line) throws InterruptedException {
        waitUntil(new Check() {
            public boolean ok() {
                return session.getState() == EvalSession.SUSPENDED && !session.refreshRequested
                        && session.stackFrames.size() > 0
                        && ((StackFrameInfo) session.stackFrames.get(session.currentFrameIndex)).getLineNumber() == line;
            }
        });
    }

    private ValueLabel waitForRow(final String name) throws InterruptedException {
        final ValueLabel[] found = new ValueLabel[1];
        waitUntil(new Check() {
            public boolean ok() {
                found[0] = find(session.variablesTree, name);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits for the row's value: the tree is reloaded after the frames of a stop. */
    private void waitForValue(final String name, final String value) throws InterruptedException {
        waitUntil(new Check() {
            public boolean ok() {
                ValueLabel row = find(session.variablesTree, name);
                return row != null && value.equals(rowText(row));
            }
        });
    }

    /** Waits until the rows of the watches tab show the values. */
    private static void waitForWatches(final PairedRowPanel watches, final String... values) throws InterruptedException {
        waitUntil(new Check() {
            public boolean ok() {
                for (int i = 0; i < values.length; i++) {
                    ItemModel root = ToggleController.getTree((ToggleController) watches.rows.get(i)).model;
                    if (root == null || root.getUserObject() == null || !values[i].equals(rowText((ValueLabel) root.getUserObject()))) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** The first component of the type inside c. */
    private static Component find(Container c, Class type) {
        for (Component child : c.getComponents()) {
            Component found = type.isInstance(child) ? child : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String valueOf(String name) throws InterruptedException {
        return rowText(waitForRow(name));
    }

    private static String rowText(ValueLabel row) {
        ValueNode node = row.getValueNode();
        return node == null || node.value == null ? null : JdiUtils.formatValue(node.value);
    }

    static ValueLabel find(Node2 node, String name) {
        for (int i = 0; i < node.getChildCount(); i++) {
            Node2 child = node.getChildAt(i);
            ValueLabel row = (ValueLabel) child.getUserObject();
            if (name.equals(row.getName())) {
                return row;
            }
            ValueLabel deeper = find(child, name);
            if (deeper != null) {
                return deeper;
            }
        }
        return null;
    }
}
