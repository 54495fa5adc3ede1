/*
 * Opens the structure presentations (linked list, binary tree, hash table, arrays, and the generic
 * viewer with its chooser) on values of a fake debuggee built from dynamic proxies. Obj holds the
 * state of one fake value, value and type wrap it in Value and Type proxies, and CONTEXT answers
 * null and primitive creation and expression evaluation over those proxies. Host supplies the
 * ExpressionData a view is built on and counts the events the view sends back. open builds a view
 * on the event thread, gives it a first update from the test thread, then lays out its main panel
 * in a frame; close disposes that frame. The tests then inspect the view's computed state, node
 * rectangles and pixel counts.
 */
package solsavo.viewer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;

import unnamed.DataSource;
import unnamed.ExpressionData;
import unnamed.ViewerAction;

/**
 * Opens the structure presentations on values of a small fake debuggee: the
 * values are objects with fields, arrays and primitives; an expression is a
 * field name read from the last object bound, "@len:f" the length of array
 * field f of the viewed object and "@elem:f" its element at the bound index.
 */
public class PresentationViewsTest {

    // ---------------------------------------------------------------- fake debuggee

    static class Obj {
        /**
         * Which member is set decides the kind: elements set means an array, prim set a primitive,
         * isNull a null, and none of them an object with fields.
         */
        Map fields = new HashMap();
        List elements;
        Object prim;
        boolean isNull;
    }

    private static final Map proxies = new HashMap();

    /**
     * Arguments alternate field name and value, as in obj("value", prim(1), "next", nul()); an odd
     * count throws ArrayIndexOutOfBoundsException on the missing value.
     */
    static Value obj(Object... nameValue) {
        Obj o = new Obj();
        for (int i = 0; i < nameValue.length; i += 2) o.fields.put(nameValue[i], nameValue[i + 1]);
        return value(o);
    }

    static Value prim(Object p) {
        Obj o = new Obj();
        o.prim = p;
        return value(o);
    }

    static Value nul() {
        Obj o = new Obj();
        o.isNull = true;
        return value(o);
    }

    /**
     * Elements are copied into a mutable list; getArrayComponentType reads element 0, so any array
     * whose component type is asked for needs at least one element.
     */
    static Value array(Value... elements) {
        Obj o = new Obj();
        o.elements = new ArrayList(Arrays.asList(elements));
        return value(o);
    }

    /**
     * Only works on Values made by value(), whose getNativeValue returns the backing Obj.
     */
    static Obj of(Value v) {
        return (Obj) v.getNativeValue();
    }

    static Object proxy(Class type, InvocationHandler h) {
        // The proxy implements just the one interface and uses the test's class loader.
        return Proxy.newProxyInstance(PresentationViewsTest.class.getClassLoader(), new Class[] { type }, h);
    }

    /**
     * Fallback result for any method a handler does not answer. A proxy that returns null for a
     * primitive return type throws NullPointerException, so the primitive types used here get
     * false or zero, List gets an empty list, and everything else gets null.
     */
    static Object deflt(Class r) {
        if (r == boolean.class) return Boolean.FALSE;
        if (r == int.class) return Integer.valueOf(0);
        if (r == long.class) return Long.valueOf(0);
        if (r == List.class) return new ArrayList();
        return null;
    }

    static Value value(final Obj o) {
        return (Value) proxy(Value.class, new InvocationHandler() {
            // Dispatch is by method name only, so overloads with the same name share one answer.
            public Object invoke(Object self, Method m, Object[] a) {
                String n = m.getName();
                if (n.equals("getNativeValue")) return o;
                if (n.equals("isNull")) return Boolean.valueOf(o.isNull);
                if (n.equals("isPrimitive")) return Boolean.valueOf(o.prim != null);
                if (n.equals("isObject")) return Boolean.valueOf(o.prim == null && !o.isNull);
                if (n.equals("isArray")) return Boolean.valueOf(o.elements != null);
                if (n.equals("getArrayLength")) return Integer.valueOf(o.elements.size());
                // The index comes from the second argument; the first is ignored.
                if (n.equals("getArrayElement")) return o.elements.get(((Integer) a[1]).intValue());
                if (n.equals("getArrayComponentType")) return type(of((Value) o.elements.get(0)));
                if (n.equals("toInt")) return Integer.valueOf(((Number) o.prim).intValue());
                // The no-argument toString gives each object its own identity-based text, while
                // any toString overload with arguments gives "obj"; a null prints "null" and a
                // primitive prints its value.
                if (n.equals("toString"))
                    return o.isNull ? "null" : o.prim != null ? String.valueOf(o.prim)
                        : a == null ? "Obj@" + System.identityHashCode(o) : "obj";
                if (n.equals("getFieldValue")) {
                    Object f = o.fields.get(a[1]);
                    // A missing field reads as a new null Value rather than Java null, so callers
                    // can always ask isNull.
                    return f != null ? f : nul();
                }
                if (n.equals("getType")) return type(o);
                // Values count as the same when they wrap the same Obj, when both hold equal
                // primitives, or when both are null; a null argument is never the same. Each nul()
                // is a new Obj, so nulls must be compared through the flag.
                if (n.equals("isSame") || n.equals("isSameNaN")) {
                    if (a[0] == null) return Boolean.FALSE;
                    Obj p = of((Value) a[0]);
                    return Boolean.valueOf(p == o || o.prim != null && o.prim.equals(p.prim) || o.isNull && p.isNull);
                }
                // Identity hashCode and equals let the proxies serve as keys in hash maps.
                if (n.equals("hashCode")) return Integer.valueOf(System.identityHashCode(self));
                if (n.equals("equals")) return Boolean.valueOf(self == a[0]);
                return deflt(m.getReturnType());
            }
        });
    }

    static Type type(final Obj o) {
        return (Type) proxy(Type.class, new InvocationHandler() {
            public Object invoke(Object self, Method m, Object[] a) {
                String n = m.getName();
                // Each call to type() makes a new proxy, and equals is identity, so two types
                // obtained for the same value are not equal.
                if (n.equals("getName")) return o.prim != null ? "int" : "Obj";
                if (n.equals("getFields")) return new ArrayList();
                if (n.equals("isObject")) return Boolean.valueOf(o.prim == null);
                if (n.equals("hashCode")) return Integer.valueOf(System.identityHashCode(self));
                if (n.equals("equals")) return Boolean.valueOf(self == a[0]);
                return deflt(m.getReturnType());
            }
        });
    }

    /**
     * The expression is argument 0 and the bindings array is argument 2; every other DebugContext
     * method falls back to deflt.
     */
    static final DebugContext CONTEXT = (DebugContext) proxy(DebugContext.class, new InvocationHandler() {
        public Object invoke(Object self, Method m, Object[] a) {
            String n = m.getName();
            if (n.equals("createNullValue")) return nul();
            if (n.equals("createPrimitiveValue")) return prim(a[1]);
            if (n.equals("evaluate")) {
                String expr = (String) a[0];
                NameToValue[] b = (NameToValue[]) a[2];
                Value result;
                if (expr.startsWith("@len:")) {
                    result = prim(Integer.valueOf(of(field(b[0].getValue(), expr.substring(5))).elements.size()));
                } else if (expr.startsWith("@elem:")) {
                    // The index is read through String.valueOf, so an Integer or a String
                    // primitive both parse; in the hash table test, "@elem:table" with an index
                    // binding of 1 gives e1.
                    int i = Integer.parseInt(String.valueOf(of(b[1].getValue()).prim));
                    result = (Value) of(field(b[0].getValue(), expr.substring(6))).elements.get(i);
                } else {
                    Value last = null;
                    for (int i = 0; i < b.length; i++)
                        if (b[i] != null && b[i].getValue().isObject()) last = b[i].getValue();
                    result = field(last, expr);
                }
                // The result carries no type.
                return new ValueAndType(result, null);
            }
            if (n.equals("hashCode")) return Integer.valueOf(System.identityHashCode(self));
            return deflt(m.getReturnType());
        }
    });

    /**
     * Same absent-field rule as getFieldValue: a missing name yields a fresh null value.
     */
    static Value field(Value v, String name) {
        Object f = of(v).fields.get(name);
        return f != null ? (Value) f : nul();
    }

    // ---------------------------------------------------------------- fake host

    /**
     * The viewer's host as the debugger makes it, on a session of the fake
     * debuggee that offers no viewers; counts the viewer's requests for a new value.
     */
    static class Host implements ViewerAction {
        /**
         * The DataSource answers every call with deflt. Passing this as the ViewerAction routes
         * the viewer's events back to onViewerEvent.
         */
        ExpressionData data = new ExpressionData((DataSource) proxy(DataSource.class, new InvocationHandler() {
            public Object invoke(Object self, Method m, Object[] a) {
                return deflt(m.getReturnType());
            }
        }), "list", false, "list", null, false, this);
        int updates;

        /**
         * Counts every event whatever its key; the tests compare the count before and after an
         * action.
         */
        public void onViewerEvent(solsavo.Viewer viewer, int eventKey) {
            updates++;
        }
    }

    static ViewerValueData data(final Value v) {
        return (ViewerValueData) proxy(ViewerValueData.class, new InvocationHandler() {
            public Object invoke(Object self, Method m, Object[] a) {
                // Only getValue is answered; any other method returns null, which would throw for
                // a primitive return type.
                if (m.getName().equals("getValue")) return v;
                return null;
            }
        });
    }

    /**
     * Records the animation step count the view requests through setAnimationSteps, so a test can
     * replay that many ANIMATE updates. The other setters are ignored, and isReset and isDebug
     * answer false.
     */
    static class Update implements ViewerUpdateData {
        int type, steps;
        boolean reset;

        Update(int type) {
            this.type = type;
        }

        public int getUpdateType() { return type; }
        public void setDelay(int d) { }
        public void setInitialDelay(int d) { }
        public void setFinalDelay(int d) { }
        public void setAnimationSteps(int s) { steps = s; }
        public void setAnimationKey(Object k) { }
        public boolean isReset() { return reset; }
        public boolean isDebug() { return false; }
        public void killAnimations() { }
        public void changeIndexes(String s) { }
    }

    // ---------------------------------------------------------------- helpers

    private JFrame frame;

    /**
     * The order follows how the host drives a view: build on the event thread, update from the
     * test thread, then updateGui on the event thread both before and after the main panel is
     * placed in a 700 by 500 frame. The frame is kept in the field so close can dispose it.
     */
    private ViewerInitData open(final PresentationView view, final Host host, final Value v) throws Exception {
        final ViewerInitData init = host.data;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                view.build(init, null);
            }
        });
        view.update(data(v), new Update(0), CONTEXT);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                view.updateGui();
                frame = new JFrame();
                frame.getContentPane().add(host.data.getMainPanel());
                frame.setSize(700, 500);
                frame.setVisible(true);
                view.updateGui();
            }
        });
        return init;
    }

    private void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    /**
     * Depth-first search for the first descendant of the given type, cast to JPanel, or null if
     * none exists.
     */
    private static JPanel find(Container c, Class type) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child)) return (JPanel) child;
            if (child instanceof Container) {
                JPanel f = find((Container) child, type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Sizes the panel to its preferred size on the event thread and paints it offscreen there. The
     * pixels are counted on the test thread after invokeAndWait returns, so the painted image is
     * visible to it; the result is the number of pixels whose colour bits are all zero.
     */
    private static int darkPixels(final JPanel panel) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.setSize(panel.getPreferredSize());
            }
        });
        final BufferedImage img = new BufferedImage(Math.max(1, panel.getWidth()), Math.max(1, panel.getHeight()),
                                                    BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.paint(img.getGraphics());
            }
        });
        int dark = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if ((img.getRGB(x, y) & 0xffffff) == 0) dark++;
        return dark;
    }

    // ---------------------------------------------------------------- tests

    /** Job: a linked list, then an insert animated in steps, and a node selected into the sub-viewer. */
    @Test
    public void showsAndAnimatesLinkedList() throws Exception {
        // The nodes are built from tail to head because each one needs its successor: the list is
        // 1 -> 2 -> 3.
        Value c = obj("value", prim(3), "next", nul());
        Value b = obj("value", prim(2), "next", c);
        Value list = obj("value", prim(1), "next", b);
        // The structure type is built with the fake nodes' field names "next" and "value".
        final ListStructureView view = new ListStructureView(
            new GenericLinkedView.ListStructureType("", "next", "", "value", "", "", null), "L", "N", null);
        Host host = new Host();
        open(view, host, list);
        try {
            SimpleLinkedListView.LLStructData d = (SimpleLinkedListView.LLStructData) view.state.getCurrentData();
            // One wrapper node for each of the three list nodes; the second shows the text "2".
            assertEquals(3, d.wrapperNodes[0].size());
            assertEquals("2", ((NodeData) d.wrapperNodes[0].get(1)).getText(0));
            JPanel panel = find(host.data.getMainPanel(), AnimatingViewPanel.class);
            assertNotNull(panel);
            assertTrue(darkPixels(panel) > 100);

            // insert a node after the first: the view animates from the old places
            Value x = obj("value", prim(9), "next", b);
            // Puts 9 after the first node, so the list becomes 1 -> 9 -> 2 -> 3.
            of(list).fields.put("next", x);
            Update u = new Update(0);
            view.update(data(list), u, CONTEXT);
            // The view requests a step count through setAnimationSteps, and the state starts at
            // that many steps. Each ANIMATE update, given no value data, lowers it by one, so
            // after steps updates in total it reaches 0.
            assertTrue(u.steps > 0);
            assertEquals(u.steps, view.state.getAnimationStep());
            view.update((ViewerValueData) null, new Update(ViewerUpdateData.ANIMATE), CONTEXT);
            assertEquals(u.steps - 1, view.state.getAnimationStep());
            NodeData inserted = (NodeData) ((SimpleLinkedListView.LLStructData) view.state.getCurrentData())
                .wrapperNodes[0].get(1);
            // Index 1 now holds the inserted node 9, which is marked as new.
            assertSame(ChangeType.CHANGE_NEW, inserted.getChangeType());
            for (int i = 1; i < u.steps; i++)
                view.update((ViewerValueData) null, new Update(ViewerUpdateData.ANIMATE), CONTEXT);
            assertEquals(0, view.state.getAnimationStep());

            // select the value of the third node
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    view.updateGui();
                }
            });
            NodeData third = (NodeData) ((SimpleLinkedListView.LLStructData) view.state.getCurrentData())
                .wrapperNodes[0].get(2);
            // The node rectangle is mapped into panel coordinates; the press lands 3 pixels inside
            // its left edge, halfway down.
            Rectangle r = view.getPe(null).getNodeRect(view.getNodeRect(third, view.state));
            int updates = host.updates;
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK,
                                               r.x + 3, r.y + r.height / 2, 1, false));
            // The press must send exactly one event to the host.
            assertEquals(updates + 1, host.updates);
            // The selection is expected to show after the next update with a value. The third node
            // is 2, at index 2 of 1, 9, 2, 3.
            view.update(data(list), new Update(0), CONTEXT);
            assertSame(view.selectedValue, third.getValue(0));
            assertSame(third.getValue(0), new AnimatingDragSource(view).getDragData(new Point()).getValue());
        } finally {
            close();
        }
    }

    /** Job: rotate a list with its toolbar button: its nodes then run downwards. */
    @Test
    public void rotatesList() throws Exception {
        // Two nodes are enough to tell a row from a column: before rotation b sits to the right of
        // a on the same y, after it b sits below a on the same x.
        Value list = obj("value", prim(1), "next", obj("value", prim(2), "next", nul()));
        final ListStructureView view = new ListStructureView(
            new GenericLinkedView.ListStructureType("", "next", "", "value", "", "", null), "L", "N", null);
        final Host host = new Host();
        open(view, host, list);
        try {
            final List nodes = ((SimpleLinkedListView.LLStructData) view.state.getCurrentData()).wrapperNodes[0];
            Rectangle a = view.getNodeRect((NodeData) nodes.get(0), view.state);
            Rectangle b = view.getNodeRect((NodeData) nodes.get(1), view.state);
            assertTrue(b.x > a.x && b.y == a.y);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    findRotateButton(host.data.getControls()).doClick();
                    view.updateGui();
                }
            });
            a = view.getNodeRect((NodeData) nodes.get(0), view.state);
            b = view.getNodeRect((NodeData) nodes.get(1), view.state);
            assertTrue(b.y > a.y && b.x == a.x);
        } finally {
            close();
        }
    }

    /**
     * A button is recognised by the class name of its first action listener ending in
     * "RotationListener"; the first such button in depth-first order wins, and null means none was
     * found.
     */
    private static javax.swing.AbstractButton findRotateButton(Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (child instanceof javax.swing.AbstractButton) {
                java.awt.event.ActionListener[] l = ((javax.swing.AbstractButton) child).getActionListeners();
                if (l.length > 0 && l[0].getClass().getName().endsWith("RotationListener"))
                    return (javax.swing.AbstractButton) child;
            }
            if (child instanceof Container) {
                javax.swing.AbstractButton f = findRotateButton((Container) child);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Job: a binary tree in the tree presentation. */
    @Test
    public void showsBinaryTree() throws Exception {
        // Root 3 has the leaves 1 and 5, and the holder object points to it through its "root"
        // field.
        Value l = obj("key", prim(1), "left", nul(), "right", nul());
        Value r = obj("key", prim(5), "left", nul(), "right", nul());
        Value root = obj("key", prim(3), "left", l, "right", r);
        Value tree = obj("root", root);
        ExpressionTreeView view = new ExpressionTreeView(
            new GenericLinkedView.BinaryTreeStructureType("root", "left", "right", "key", "", "", "", "", "", "",
                                                          "", null), "T", "T", null);
        Host host = new Host();
        open(view, host, tree);
        try {
            SimpleBinaryTreeView.BTStructData d = (SimpleBinaryTreeView.BTStructData) view.state.getCurrentData();
            // There are two levels and the second holds both leaves; the left leaf must be drawn
            // left of the root and below it.
            assertEquals(2, d.levels.length);
            assertEquals(2, d.levels[1]);
            NodeData left = (NodeData) ((List) d.nodesByLevel.get(1)).get(0);
            NodeData top = (NodeData) ((List) d.nodesByLevel.get(0)).get(0);
            assertTrue(view.getNodeRect(left, view.state).x < view.getNodeRect(top, view.state).x);
            assertTrue(view.getNodeRect(left, view.state).y > view.getNodeRect(top, view.state).y);
            assertTrue(darkPixels(find(host.data.getMainPanel(), AnimatingViewPanel.class)) > 100);
        } finally {
            close();
        }
    }

    /** Job: a hash table with chained entries. */
    @Test
    public void showsHashTable() throws Exception {
        // The table has three buckets: null, the chain a -> b, and null. "@len:table" evaluates to
        // 3, and "@elem:table" gives each bucket's head for the bound index.
        Value e2 = obj("key", prim("b"), "next", nul());
        Value e1 = obj("key", prim("a"), "next", e2);
        Value table = obj("table", array(nul(), e1, nul()));
        HashTableStructureView view = new HashTableStructureView(
            new GenericLinkedView.HashTableStructureType("@len:table", "@elem:table", "", "next", "key", "", "",
                                                         null), "H", "E", null);
        Host host = new Host();
        open(view, host, table);
        try {
            SimpleLinkedHashView.LHStructData d = (SimpleLinkedHashView.LHStructData) view.state.getCurrentData();
            List buckets = d.wrapperBuckets[0];
            assertEquals(3, buckets.size());
            assertEquals(2, ((List) buckets.get(1)).size());
            // A null bucket yields an empty chain, not a missing entry.
            assertEquals(0, ((List) buckets.get(0)).size());
            assertTrue(darkPixels(find(host.data.getMainPanel(), AnimatingViewPanel.class)) > 100);
        } finally {
            close();
        }
    }

    /** Job: an array shown as a row of boxes. */
    @Test
    public void showsArray() throws Exception {
        // "@len:items" evaluates to 3 and "@elem:items" gives 7, 8 and 9 for indexes 0 to 2.
        Value holder = obj("items", array(prim(7), prim(8), prim(9)));
        ArrayPresentationView view = new ArrayPresentationView(
            new GenericLinkedView.ArrayStructureType("@len:items", "", "@elem:items", "", null), "A", null);
        Host host = new Host();
        open(view, host, holder);
        try {
            JPanel panel = find(host.data.getMainPanel(), SimpleArrayPanel.class);
            assertNotNull(panel);
            assertTrue(panel.getPreferredSize().width > 0);
            assertTrue(darkPixels(panel) > 50);
        } finally {
            close();
        }
    }

    /** Job: an array of the program as boxes and as a list; both are offered for arrays only. */
    @Test
    public void showsJavaArray() throws Exception {
        final Value array = array(prim(4), prim(5), prim(6));
        ViewerPriorityData arrayData = (ViewerPriorityData) proxy(ViewerPriorityData.class, new InvocationHandler() {
            public Object invoke(Object self, Method m, Object[] a) {
                return m.getName().equals("getValue") ? array : deflt(m.getReturnType());
            }
        });
        ArrayView boxes = new ArrayView();
        ArrayListView list = new ArrayListView();
        // For an array the boxes view claims a higher priority than the list view.
        assertTrue(boxes.getPriority(arrayData) > list.getPriority(arrayData));
        Host host = new Host();
        open(boxes, host, array);
        try {
            assertTrue(darkPixels(find(host.data.getMainPanel(), SimpleArrayPanel.class)) > 50);
        } finally {
            close();
        }
        // The first frame is closed before this second open reuses the frame field.
        open(list, new Host(), array);
        try {
            list.update(data(array), new Update(0), CONTEXT);
            // An empty invokeAndWait runs after everything already queued on the event thread, so
            // GUI work posted by update has finished before the count is checked.
            flush();
            assertEquals(3, list.indexCount);
        } finally {
            close();
        }
        final Value object = obj("next", nul());
        // For a value that is not an array the boxes view answers Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, boxes.getPriority((ViewerPriorityData) proxy(ViewerPriorityData.class,
            new InvocationHandler() {
                public Object invoke(Object self, Method m, Object[] a) {
                    return m.getName().equals("getValue") ? object : deflt(m.getReturnType());
                }
            })));
    }

    /** Job: the list view chosen for an array shows it at the update that follows its build, as the host calls them. */
    @Test
    public void aListViewShowsTheArrayAtItsFirstUpdate() throws Exception {
        final ArrayListView list = new ArrayListView();
        final Host host = new Host();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Built on the event thread, then given a single update from the test thread, in
                // the order the host calls them.
                list.build(host.data, null);
            }
        });
        list.update(data(array(prim(4), prim(5), prim(6))), new Update(0), CONTEXT);
        flush();
        assertEquals(3, list.indexCount);
        assertNotNull(host.data.getMainPanel());
    }

    /**
     * Job: open the structure viewer on a value. The name heuristics that find
     * structures are hidden strings, so none is found; the structure is then
     * given in the chooser dialog, and the viewer shows the list.
     */
    @Test
    public void opensGenericViewThroughChooser() throws Exception {
        Value b = obj("value", prim(2), "next", nul());
        Value list = obj("value", prim(1), "next", b);
        final GenericLinkedView view = new GenericLinkedView();
        Host host = new Host();
        final ViewerInitData init = host.data;
        // Unlike open, build and update are both called from the test thread here, and no frame is
        // shown.
        view.build(init, null);
        view.update(data(list), new Update(0), CONTEXT);
        flush();
        // With no structure found, the main panel is expected to be a GBLPanel.
        assertTrue(host.data.getMainPanel() instanceof flgl.gui_util.GBLPanel);

        final StructureChooserDialog[] chooser = new StructureChooserDialog[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser[0] = new StructureChooserDialog(view);
                // The chooser gets empty option lists and is preset to a list structure over
                // "next" and "value". Clicking the first button found accepts it, which must set
                // currentStructure and send one event to the host.
                chooser[0].setOptions(new ArrayList(), null, new ArrayList());
                chooser[0].showStructureType(
                    new GenericLinkedView.ListStructureType("", "next", "", "value", "", "", null), false);
                chooser[0].showRelativeTo(null);
                JPanel content = (JPanel) ((javax.swing.JDialog) chooser[0].getWindow()).getContentPane();
                ((javax.swing.JButton) findButton(content)).doClick();
            }
        });
        assertNotNull(view.currentStructure);
        assertEquals(1, host.updates);
        // The next update after accepting builds a ListStructureView over the two-node list.
        view.update(data(list), new Update(0), CONTEXT);
        flush();
        assertTrue(view.viewer instanceof ListStructureView);
        assertEquals(2, ((SimpleLinkedListView.LLStructData) ((ListStructureView) view.viewer).state
            .getCurrentData()).wrapperNodes[0].size());
    }

    /** A name test of a prefix and a substring takes only names that have both. */
    @Test
    public void aPrefixAndSubstringTestWantsBoth() {
        // A name matches only when it has the prefix "get" and contains "Next": "getNextNode"
        // returns the index 3, while "getValue" returns -1.
        TestAndIndex[] tests = { new TestAndIndex("get", "Next", 3) };
        assertEquals(3, TestAndIndex.getMatch(tests, "getNextNode"));
        assertEquals(-1, TestAndIndex.getMatch(tests, "getValue"));
    }

    private static void flush() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Returns the first JButton in depth-first order and does not search inside any JTabbedPane,
     * so buttons on tabs are never chosen.
     */
    private static Component findButton(Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (child instanceof javax.swing.JButton) return child;
            if (child instanceof Container && !(child instanceof javax.swing.JTabbedPane)) {
                Component f = findButton((Container) child);
                if (f != null) return f;
            }
        }
        return null;
    }
}
