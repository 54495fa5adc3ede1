/*
 * Drives the class-diagram window Comparators against a jar built during setup from three compiled
 * classes: an interface, an abstract class implementing it, and a class extending that. Setup
 * compiles the sources, packs the class files with a manifest, and creates the main window and a
 * shared Project, all in a temp folder. Each test opens a window through open or a Project and
 * reaches its graph, node map and lists directly. It then checks layout, colours, selection and
 * zoom, opening a source, and a save-and-restore through getState. The last two tests move to
 * GraphWindow and check how a mouse drag acts before and after the canvas is laid out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import flgl.graph.Graph;
import flgl.graph.Node;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

/** The class diagram of a project: generate it from compiled classes, view it, open sources, save and read it back. */
public class ClassDiagramTest {

    /**
     * Set once by setup and shared by every test: the temp folder, the source package folder, the
     * built jar and a Project.
     */
    private static File dir;
    private static File src;
    private static File jar;
    private static Project project;
    /** The dialogs the program opened: each is closed at once, so no modal dialog can block a test. */
    private static final List dialogs = new ArrayList();

    @BeforeClass
    public static void compileAJarAndOpenTheMainWindow() throws Exception {
        // The listener sees window events of every AWT window. Only dialogs are recorded and
        // disposed, so a modal dialog never waits for input.
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof Dialog) {
                    dialogs.add(e.getSource());
                    ((Dialog) e.getSource()).dispose();
                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        dir = Files.createTempDirectory("classdiagram").toFile();
        // user.home and the paths point into the temp folder before any window is created, since
        // the window is only made further down.
        System.setProperty("user.home", dir.getAbsolutePath());
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
        src = new File(dir, "src/p");
        File out = new File(dir, "out");
        src.mkdirs();
        out.mkdirs();
        write(new File(src, "Shape.java"), "package p; public interface Shape { double area(); }");
        write(new File(src, "Base.java"), "package p; public abstract class Base implements Shape { protected String name; }");
        write(new File(src, "Circle.java"), "package p; public class Circle extends Base { double r; public double area() { return r * r; } }");
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // A return of 0 means javac succeeded. Naming all three sources in one call lets Circle
        // resolve Base, and Base resolve Shape.
        assertEquals(0, javac.run(null, null, null, "-d", out.getPath(), new File(src, "Shape.java").getPath(),
                new File(src, "Base.java").getPath(), new File(src, "Circle.java").getPath()));
        jar = new File(dir, "shapes.jar");
        // the manifest is no class file: it is reported and the classes still load
        java.util.jar.Manifest manifest = new java.util.jar.Manifest();
        manifest.getMainAttributes().put(java.util.jar.Attributes.Name.MANIFEST_VERSION, "1.0");
        JarOutputStream jarOut = new JarOutputStream(new FileOutputStream(jar), manifest);
        // Entry names follow the package folders, so the classes are found as p.Shape, p.Base and
        // p.Circle.
        for (String name : new String[] {"Shape", "Base", "Circle"}) {
            jarOut.putNextEntry(new JarEntry("p/" + name + ".class"));
            jarOut.write(Files.readAllBytes(new File(out, "p/" + name + ".class").toPath()));
            jarOut.closeEntry();
        }
        jarOut.close();
        // The main window and the shared Project are made on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                project = new Project(true);
            }
        });
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds a Comparators on the event thread and hands it back through a one-element array,
     * since the Runnable cannot assign a local. A null state gives a fresh window and null files
     * adds nothing, which is how savesWithTheProjectAndReadsBack restores from a saved state
     * alone.
     */
    private static Comparators open(final String state, final Collection files) throws Exception {
        final Comparators[] window = new Comparators[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0] = new Comparators(null, project, true, 0x10, null, null, 0, 0, -1, false, state);
                if (files != null) {
                    window[0].setFiles(files, false, true);
                }
            }
        });
        return window[0];
    }

    private static ClassNode node(Comparators window, String className) {
        // nodeMap is keyed by the fully qualified class name. The name is the failure message when
        // a class is missing.
        ClassInfo2 info = (ClassInfo2) window.nodeMap.get(className);
        assertNotNull(className, info);
        return (ClassNode) info.node;
    }

    @Test(timeout = 60000)
    public void generatesAndLaysOutTheDiagramOfCompiledClasses() throws Exception {
        // A Project of its own holds the jar, so the shared project is left as it was.
        final Project withJar = new Project(true);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                withJar.addFile(jar, false, true);
                withJar.showEditor(true, true, true, false);
            }
        });
        Comparators window = withJar.editorWindow;
        assertTrue(window.isDisplayed());
        Graph graph = window.layout.getGraph();
        // There is one node per class; the manifest entry adds none.
        assertEquals(3, graph.numberOfNodes());
        ClassNode shape = node(window, "p.Shape");
        ClassNode circle = node(window, "p.Circle");
        assertEquals("p.Circle", circle.getLabel());
        // interfaces and classes read from a jar take their own colors
        assertEquals(Comparators.nodeStyles[5].color, shape.getBackground());
        assertEquals(Comparators.nodeStyles[4].color, circle.getBackground());
        // the tree layout gives each class a place of its own
        assertTrue(shape.getX() != circle.getX() || shape.getY() != circle.getY());
        // the class list beside the diagram lists them
        DefaultListModel classes = (DefaultListModel) window.edgeList.getModel();
        // Only ClassInfo2 entries are counted, so the count of 3 matches the three classes
        // whatever else the list holds.
        int listed = 0;
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i) instanceof ClassInfo2) {
                listed++;
            }
        }
        assertEquals(3, listed);
    }

    @Test(timeout = 60000)
    public void selectsAClassAndZooms() throws Exception {
        final Comparators window = open(null, Collections.singletonList(jar));
        final ClassNode circle = node(window, "p.Circle");
        // The scale is read before the selection, so the later check can show a growth.
        final double scale = window.scaleControl.getValue();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.layout.unselectAll();
                window.layout.setNodeSelected(circle, true);
                window.selectionsChanged(false);
                window.handleEvent(Direction.UP);
            }
        });
        assertEquals("p.Circle", window.infoLabel.getText());
        assertTrue(((DefaultListModel) window.nodeList.getModel()).size() > 0);
        // The zoom is not checked at once. The loop polls up to 50 times, 20 ms apart, and an
        // empty invokeAndWait lets queued event-thread work run between checks.
        for (int i = 0; i < 50 && window.scaleControl.getValue() == scale; i++) {
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
        assertTrue(window.scaleControl.getValue() > scale);
    }

    @Test(timeout = 60000)
    public void doubleClickOpensTheClassesSource() throws Exception {
        final Comparators window = open(null, Collections.singletonList(jar));
        final ClassNode circle = node(window, "p.Circle");
        final File source = new File(src, "Circle.java");
        // a class whose source the project knows opens it in a source window
        circle.info.file = new ClassIndex2(source.getPath());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.nodeDoubleClicked(circle);
            }
        });
        // The dialogs list is never cleared, so this checks that no dialog opened in any test run
        // before this point, this one included.
        assertEquals(0, dialogs.size());
        ActionPanel opened = ActionPanel.forFile(source);
        assertNotNull(opened);
        assertTrue(opened.getText().indexOf("class Circle extends Base") >= 0);
    }

    @Test(timeout = 60000)
    public void savesWithTheProjectAndReadsBack() throws Exception {
        Comparators window = open(null, Collections.singletonList(jar));
        // The saved state alone must rebuild all three nodes in a second window.
        String state = window.getState();
        Comparators restored = open(state, null);
        Graph graph = restored.layout.getGraph();
        assertEquals(3, graph.numberOfNodes());
        List names = new ArrayList();
        // firstNode and nextNode walk the graph until null. The names are sorted because the node
        // order is not part of what is checked.
        for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
            names.add(((ClassNode) n).info.name);
        }
        Collections.sort(names);
        assertEquals("[p.Base, p.Circle, p.Shape]", names.toString());
    }

    /** A drag on a graph window that is not laid out yet (its rows have no width) selects no row. */
    @Test(timeout = 60000)
    public void aDragOnAGraphNotYetLaidOutSelectsNothing() throws Exception {
        final GraphWindow[] graph = new GraphWindow[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Two rows of one value each.
                DataSet data = new DataSet(new double[][] {{1}, {2}}, new int[2], new int[2], new int[2], new int[2]);
                graph[0] = new GraphWindow(data, false, "rows", null,
                        Collections.singletonList(new ChannelInfo("a", 1, Color.RED)), null, null, null);
                GraphCanvas canvas = graph[0].canvas;
                // The canvas is never sized or painted before this drag at (5, 5) with the first
                // button down.
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0,
                        InputEvent.BUTTON1_DOWN_MASK, 5, 5, 0, false));
            }
        });
        // -1 in selectedStart means no row was selected.
        assertEquals(-1, graph[0].selectedStart);
    }

    /** In a vertical graph, a drag below the canvas's bottom edge scrolls the rows on. */
    @Test(timeout = 60000)
    public void aDragBelowAVerticalGraphScrollsItsRows() throws Exception {
        final GraphWindow[] graph = new GraphWindow[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // 100 rows holding the values 1 to 100, one channel each.
                double[][] values = new double[100][];
                for (int i = 0; i < values.length; i++)
                    values[i] = new double[] {i + 1};
                int[] none = new int[values.length];
                graph[0] = new GraphWindow(new DataSet(values, none, none, none, none), false, "rows", null,
                        Collections.singletonList(new ChannelInfo("a", 1, Color.RED)), null, null, null);
                // Vertical is set before the canvas is sized and painted, so the painted layout is
                // the vertical one.
                graph[0].vertical = true;
                GraphCanvas canvas = graph[0].canvas;
                // Sizing the canvas to 600 by 200 and painting it once into an off-screen image
                // gives it a layout before the drag.
                canvas.setSize(600, 200);
                canvas.paintComponent(new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB).createGraphics());
                // y = 260 lies 60 pixels below the canvas's 200-pixel bottom edge.
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0,
                        InputEvent.BUTTON1_DOWN_MASK, 5, 260, 0, false));
            }
        });
        // Fewer than 100 visible rows shows the rows did not all fit; an offset above 0 shows the
        // drag scrolled them.
        assertTrue(graph[0].visibleRows < 100);
        assertTrue(graph[0].scrollOffset > 0);
    }
}
