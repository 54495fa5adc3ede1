/*
 * Opens the text, string list and string table viewers on values built as java.lang.reflect
 * proxies. These proxies answer a fixed set of method names and give defaults for everything else.
 * open() builds each viewer and shows its panel on the event thread, updates it with the array
 * value, then revalidates. The tests check what the viewer shows, the selection recorded from a
 * click or list choice, and what a drag carries. They also check that building sub-viewers off the
 * event thread raises no uncaught error. The static ARRAY, ELEMENTS and TYPE are shared by every
 * test.
 */
package solsavo.viewer.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import unnamed.DataSource;
import unnamed.DebugData;
import unnamed.ExpressionData;
import unnamed.ViewerAction;

/**
 * Opens the text, string list and string table views on a value that
 * stands for an array of 40 strings.
 */
public class TextViewsTest {

    /**
     * Proxies one interface with this class's loader. Every call goes to h, including toString,
     * hashCode and equals.
     */
    static Object proxy(Class type, InvocationHandler h) {
        return Proxy.newProxyInstance(TextViewsTest.class.getClassLoader(), new Class[] { type }, h);
    }

    /**
     * Fallback answer for unhandled methods: false for a boolean result, 0 for an int result, null
     * otherwise. A proxy must return a non-null value for a primitive result.
     */
    static Object deflt(Class r) {
        return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
    }

    /** A value; its elements are the values "e0", "e1", ... */
    static Value value(final String text) {
        // Every value reports itself as an object of TYPE whose array elements are the 40
        // ELEMENTS, but only ARRAY, compared by identity, answers true to isArray. Equality and
        // hash codes are also by identity, so assertSame and hash-based collections see each proxy
        // as a distinct object.
        return (Value) proxy(Value.class, new InvocationHandler() {
            public Object invoke(Object self, Method m, Object[] a) {
                if (m.getName().equals("toString")) return text;
                if (m.getName().equals("getNativeValue")) return text;
                if (m.getName().equals("isObject")) return Boolean.TRUE;
                if (m.getName().equals("getType")) return TYPE;
                if (m.getName().equals("isArray")) return Boolean.valueOf(self == ARRAY);
                if (m.getName().equals("getArrayLength")) return Integer.valueOf(ELEMENTS.length);
                // The element index is the call's second argument. For example, index 14 returns
                // ELEMENTS[14], whose text is "e14".
                if (m.getName().equals("getArrayElement")) return ELEMENTS[((Integer) a[1]).intValue()];
                if (m.getName().equals("hashCode")) return Integer.valueOf(System.identityHashCode(self));
                if (m.getName().equals("equals")) return Boolean.valueOf(self == a[0]);
                return deflt(m.getReturnType());
            }
        });
    }

    /**
     * The handlers read TYPE, ARRAY and ELEMENTS only when a method is called, after all static
     * fields are set, so their declaration order does not matter.
     */
    static final Type TYPE = (Type) proxy(Type.class, new InvocationHandler() {
        public Object invoke(Object self, Method m, Object[] a) {
            return m.getName().equals("getName") ? "T" : deflt(m.getReturnType());
        }
    });
    static final Value ARRAY = value("array");
    static final Value[] ELEMENTS = new Value[40];
    static {
        // Element i has the text "e" + i, which the list and table tests look for.
        for (int i = 0; i < ELEMENTS.length; i++) ELEMENTS[i] = value("e" + i);
    }

    /** The viewer's host as the debugger makes it, on a session that offers no viewers. */
    static class Host implements ViewerAction {
        /**
         * The DataSource returns a fresh empty list from each List-returning method and defaults
         * from the rest. The Host itself is passed in, and its onViewerEvent counts each viewer
         * event in updates, which showsStringTable reads.
         */
        ExpressionData data = new ExpressionData((DataSource) proxy(DataSource.class, new InvocationHandler() {
            public Object invoke(Object self, Method m, Object[] a) {
                return m.getReturnType() == java.util.List.class ? new java.util.ArrayList() : deflt(m.getReturnType());
            }
        }), "a", false, "a", null, false, this);
        int updates;

        public void onViewerEvent(solsavo.Viewer viewer, int eventKey) {
            updates++;
        }
    }

    /**
     * Update data whose getValue is always ARRAY; every other method returns null.
     */
    static ViewerValueData data() {
        return (ViewerValueData) proxy(ViewerValueData.class, new InvocationHandler() {
            public Object invoke(Object self, Method m, Object[] a) {
                return m.getName().equals("getValue") ? ARRAY : null;
            }
        });
    }

    static ViewerUpdateData update() {
        return (ViewerUpdateData) proxy(ViewerUpdateData.class, new InvocationHandler() {
            public Object invoke(Object self, Method m, Object[] a) {
                return deflt(m.getReturnType());
            }
        });
    }

    private JFrame frame;

    /**
     * Builds the viewer and puts its main panel in a 500 by 400 frame on the event thread. It then
     * updates the viewer with ARRAY from the test thread. Last, it validates the frame on the
     * event thread, so the updated contents are laid out before the test reads them.
     */
    private void open(final solsavo.Viewer view, final Host host) throws Exception {
        final ViewerInitData init = host.data;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                view.build(init, null);
                frame = new JFrame();
                frame.getContentPane().add(host.data.getMainPanel());
                frame.setSize(500, 400);
                frame.setVisible(true);
            }
        });
        view.update(data(), update(), null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.validate();
            }
        });
    }

    private void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    /**
     * Depth-first search that returns the first component of the given type, in child order, or
     * null if none matches.
     */
    private static Component find(Container c, Class type) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child)) return child;
            if (child instanceof Container) {
                Component f = find((Container) child, type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Job: a string list or table chosen in a viewer frame is built on the session's thread, as
     * BreakpointEditor builds it; its sub-viewer's frame is made on the event thread and shown.
     */
    @Test
    public void theSubViewerFramesAreMadeOnTheEventThread() throws Exception {
        // Collects exceptions that go uncaught on other threads, such as the event thread, where
        // they would otherwise only be printed. The previous handler is put back in the finally
        // block.
        final Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                thrown[0] = e;
            }
        });
        try {
            Host list = new Host();
            new StringListViewWSV().build(list.data, null);
            Host table = new Host();
            new StringTableViewWSV().build(table.data, null);
            // Three empty round trips through the event queue let tasks queued by the builds, and
            // tasks those queue in turn, run before the checks.
            for (int i = 0; i < 3; i++) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                    }
                });
            }
            assertNull(thrown[0]);
            assertNotNull(list.data.getSubviewPanel());
            assertNotNull(table.data.getSubviewPanel());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Job: a value as a table of strings; a cell selected into the sub-viewer and dragged out. */
    @Test
    public void showsStringTable() throws Exception {
        final StringTableViewWSV view = new StringTableViewWSV();
        Host host = new Host();
        open(view, host);
        try {
            // The 40 elements form 4 columns by 10 rows, filled row by row. Row 1, column 1 holds
            // element 1 × 4 + 1 = 5, "e5".
            assertEquals(4, view.getCache().columnCount);
            assertEquals(10, view.getCache().rowCount);
            assertEquals("e5", view.getCache().textGrid[1][1]);
            assertTrue(host.data.getSubviewPanel() instanceof unnamed.DropTargetHost);
            final int updates = host.updates;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // A press one pixel inside column 2, row 3 must select that cell and send the
                    // host exactly one event.
                    view.table.dispatchEvent(new MouseEvent(view.table, MouseEvent.MOUSE_PRESSED, 0,
                        InputEvent.BUTTON1_MASK, view.cellWidth * 2 + 1, view.cellHeight * 3 + 1, 1, false));
                }
            });
            assertEquals(updates + 1, host.updates);
            assertEquals(3, view.selectedRow);
            assertEquals(2, view.selectedColumn);
            // Updates again so the drag source reads the current contents. The cell at row 3,
            // column 2 is element 3 × 4 + 2 = 14.
            view.update(data(), update(), null);
            assertSame(ELEMENTS[14], new TableDragSource(view).getDragData(
                new Point(view.cellWidth * 2 + 1, view.cellHeight * 3 + 1)).getValue());
        } finally {
            close();
        }
    }

    /** Job: an array as a list of strings; an element dragged out carries its value and name. */
    @Test
    public void showsStringList() throws Exception {
        final StringListViewWSV view = new StringListViewWSV();
        final Host host = new Host();
        open(view, host);
        try {
            // All 40 elements are listed in order, each shown by its text.
            assertEquals(40, view.list.getModel().getSize());
            assertEquals("e3", view.list.getModel().getElementAt(3));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    view.list.setSelectedIndex(7);
                }
            });
            assertEquals(7, view.lastSelectedIndex);
            view.update(data(), update(), null);
            Point p = view.list.indexToLocation(7);
            // A drag starting at row 7's location carries that element's value, named by the
            // expression "a" with the index appended.
            DebugData dragged = ValueDragger.createValueDragger(view.list, host.data,
                new StringListViewDragSource(view)).modelAt(p);
            assertSame(ELEMENTS[7], dragged.getValue());
            assertEquals("a[7]", dragged.getName());
        } finally {
            close();
        }
    }

    /** Job: a value as text. */
    @Test
    public void showsText() throws Exception {
        ValueTextView view = new ValueTextView();
        Host host = new Host();
        open(view, host);
        try {
            // An empty round trip lets the text set by the update reach the text area before it is
            // read.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            JTextArea area = (JTextArea) find(host.data.getMainPanel(), JTextArea.class);
            // The text shown is the value's toString result.
            assertEquals("array", area.getText());
        } finally {
            close();
        }
    }
}
