/*
 * Exercises a Swing graph layout through its scrolled view, scale control, mouse input, two layout
 * algorithms and print preview. Each test starts from the same three nodes, built with the view,
 * scale control and frame by setUp and torn down by disposing the frame. The bodies of setUp,
 * tearDown and every test run on the event dispatch thread through invokeAndWait, so Swing
 * components and layout state are only touched from that thread. The helpers paint the canvas
 * offscreen and feed it mouse events directly, so no real screen input is needed.
 */
package graphics.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.spring.Spring;
import flgl.util.DPoint;
import flgl.util.DPoint3;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import solsavo.viewer.flgl.TreeAlgorithm;

/**
 * Each field is created anew by setUp before every test and shared by the test body and the
 * helpers.
 */
public class LayoutTest {
    private JFrame frame;
    private Layout layout;
    private ScrolledLayoutCanvas view;
    private ScaleControlPanel scale;
    private Node a, b, c;

    /**
     * Owner is null, and every node gets the same 40 by 20 bounding box; the tree test's expected
     * distances depend on those sizes.
     */
    private static Node node(double x, double y) {
        Node n = new Node(null);
        n.setPosition(x, y);
        n.setBoundingBox(40, 20);
        return n;
    }

    @Before
    public void setUp() throws Exception {
        // Any exception thrown inside the runnable comes back wrapped in
        // InvocationTargetException, which setUp declares, so a failed setup fails the test.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                layout = new Layout();
                a = node(0, 0);
                b = node(100, 0);
                c = node(0, -100);
                layout.addNode(a);
                layout.addNode(b);
                layout.addNode(c);
                // Both edges end at a, so the tree test can expect a to sit centred over b and c.
                layout.addEdge(new Edge(b, a, (DPoint3[]) null, null));
                layout.addEdge(new Edge(c, a, (DPoint3[]) null, null));
                view = new ScrolledLayoutCanvas(0, 0, false);
                scale = new ScaleControlPanel();
                frame = new JFrame();
                frame.getContentPane().add(view);
                frame.setSize(400, 300);
                layout.addView(view);
                // The scale control is tied to the view that was registered just before.
                layout.addScaleControl(scale, view);
                frame.setVisible(true);
                // Renders once while still on the event thread, so the drawing code has run before
                // any test begins.
                paint();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    private void paint() {
        Component canvas = view.getDrawingComponent();
        // Math.max(1, ...) keeps the image valid when the canvas has no size yet; BufferedImage
        // throws IllegalArgumentException for a zero width or height.
        BufferedImage img = new BufferedImage(Math.max(1, canvas.getWidth()), Math.max(1, canvas.getHeight()),
                                              BufferedImage.TYPE_INT_RGB);
        canvas.paint(img.getGraphics());
    }

    private void mouse(int id, int x, int y, int modifiers) {
        Component canvas = view.getDrawingComponent();
        // The event is dispatched synchronously to the canvas with click count 1 and button 1, so
        // listeners have run by the time this returns; callers are on the event thread.
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x, y, 1, false,
                                            MouseEvent.BUTTON1));
    }

    /** Job: scale and scroll a graph view with its controls. */
    @Test
    public void scalesAndScrolls() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Puts layout point (0, 0) at the middle of the view, so the fractional position
                // (.5, .5) maps back to x near 0 within a tolerance of 1.
                layout.setFractionalViewOffsets(0, 0, .5, .5, null);
                DPoint p0 = layout.fromFractionalPosition(.5, .5, null);
                assertEquals(0, p0.x, 1);
                scale.setValue(2.0);
                assertEquals(2.0, layout.getScale(null), 1e-9);
                DPoint p1 = layout.fromScreenPosition(0, 0, null);
                DPoint p2 = layout.fromScreenPosition(100, 0, null);
                // At scale 2, two screen pixels make one layout unit: 100 pixels span 100 / 2 = 50
                // units.
                assertEquals(50, p2.x - p1.x, 1e-6);
                int before = view.horizontalBar.getValue();
                view.horizontalBar.setValue(before + 40);
                DPoint p3 = layout.fromScreenPosition(0, 0, null);
                // Scrolling 40 pixels at scale 2 moves the left edge 40 / 2 = 20 layout units.
                assertEquals(20, p3.x - p1.x, 1);
            }
        });
    }

    /** Job: scroll a graph view narrower than its window up and down; it stays centered across. */
    @Test
    public void verticalScrollKeepsCenteredWidth() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Makes the scrolled area narrower than the 400-pixel-wide window and taller than
                // it; a negative offsetX is then what this test takes as the centring gap.
                layout.getViewController(view.getDrawingComponent()).scrollElement.setSize(200, 1000, 400, 300);
                double centered = view.offsetX;
                assertTrue(centered < 0);
                view.verticalBar.setValue(view.verticalBar.getValue() + 10);
                // A vertical scroll of 10 must leave the horizontal offset exactly as it was.
                assertEquals(centered, view.offsetX, 1e-9);
            }
        });
    }

    /** Job: select a node with the mouse and drag it. */
    @Test
    public void selectsAndDragsNode() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Centres b in the view, so a press at the canvas centre lands inside b's 40 by 20
                // box.
                layout.setFractionalViewOffsets(b.getX(), b.getY(), .5, .5, null);
                Component canvas = view.getDrawingComponent();
                int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
                mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_MASK);
                assertEquals(b, layout.getSelectedNode());
                mouse(MouseEvent.MOUSE_DRAGGED, x + 30, y + 10, InputEvent.BUTTON1_MASK);
                mouse(MouseEvent.MOUSE_RELEASED, x + 30, y + 10, InputEvent.BUTTON1_MASK);
                // At the default scale one pixel is one unit, and screen y runs against layout y:
                // a drag of (+30, +10) moves b from (100, 0) to (130, -10).
                assertEquals(130, b.getX(), 1e-6);
                assertEquals(-10, b.getY(), 1e-6);
                // A press near the top-left corner hits no node, which clears the selection.
                mouse(MouseEvent.MOUSE_PRESSED, 2, 2, InputEvent.BUTTON1_MASK);
                assertEquals(null, layout.getSelectedNode());
            }
        });
    }

    @Test
    public void treeAndSpringPlaceNodes() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                layout.setHSpacing(10);
                layout.setVSpacing(30);
                // The constructor argument and the mode number are passed as they stand; the
                // assertions below only check the geometry they produce.
                TreeAlgorithm tree = new TreeAlgorithm('d');
                tree.setMode(1);
                layout.applyAlgorithm(tree);
                assertEquals(b.getY(), c.getY(), 1e-9);
                // The children lie one box height plus the vertical spacing away from a: 20 + 30 =
                // 50, on the negative y side.
                assertEquals(-(20 + 30), b.getY() - a.getY(), 1e-9);
                assertEquals((b.getX() + c.getX()) / 2, a.getX(), 1e-9);
                // Siblings must be at least one box width plus the horizontal spacing apart: 40 +
                // 10 = 50, minus a small rounding tolerance.
                assertTrue(Math.abs(b.getX() - c.getX()) >= 40 + 10 - 1e-9);
                // Every node is put back on the origin, so the spring algorithm starts from
                // coincident points and has to push them apart.
                a.setPosition(0, 0);
                b.setPosition(0, 0);
                c.setPosition(0, 0);
                layout.applyAlgorithm(new Spring());
                assertTrue(Math.hypot(a.getX() - b.getX(), a.getY() - b.getY()) > 20);
                assertTrue(Math.hypot(b.getX() - c.getX(), b.getY() - c.getY()) > 20);
            }
        });
    }

    /**
     * Depth-first search that returns the first descendant of the given type, or null if none
     * exists; the match is cast to Container.
     */
    private static Container find(Container c, Class type) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child)) return (Container) child;
            if (child instanceof Container) {
                Container f = find((Container) child, type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Job: print preview of a graph view. */
    @Test
    public void previewsPrintedPages() throws Exception {
        // One-element arrays serve as mutable holders, because the anonymous classes can only
        // capture final locals.
        final BufferedImage[] page = new BufferedImage[1];
        final String[] result = { "not run" };
        // printPreview is called inside invokeAndWait, so the dialog it shows can only be reached
        // by code on the event thread while that call is still open; the timer checks every 200
        // ms.
        final Timer closer = new Timer(200, null);
        closer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    // Only showing dialogs are searched for a pages panel.
                    if (!(windows[i] instanceof javax.swing.JDialog) || !windows[i].isShowing()) continue;
                    Container pages = find((Container) windows[i], PrintPagesPanel.class);
                    if (pages == null) continue;
                    // Gives the panel a fixed 400 by 300 size before painting, then closes the
                    // dialog and stops the polling so it captures only once.
                    pages.setSize(400, 300);
                    page[0] = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
                    pages.paint(page[0].getGraphics());
                    windows[i].dispose();
                    closer.stop();
                }
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                closer.start();
                result[0] = layout.printPreview(new Layout.PrintData(null, 300, 300, 8.5, 11, 0.5, 0.5, 0.5, 0.5,
                                                                     false, 2, 1));
            }
        });
        // The test expects a null result from printPreview.
        assertEquals(null, result[0]);
        assertNotNull(page[0]);
        int dark = 0;
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 300; y++)
                if ((page[0].getRGB(x, y) & 0xffffff) == 0) dark++;
        assertTrue("nothing drawn on the pages", dark > 50);
    }
}
