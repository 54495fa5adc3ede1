package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The graph window: rows of measures over a text, selected with the mouse and saved as text. */
public class GraphWindowTest {

    @BeforeClass
    public static void openTheMainWindow() throws Exception {
        File dir = Files.createTempDirectory("graphwindow").toFile();
        System.setProperty("user.home", dir.getAbsolutePath());
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
            }
        });
    }

    @Test(timeout = 60000)
    public void showsSelectsAndSavesItsRows() throws Exception {
        final double[][] values = {{1, 2}, {3, 1}, {0, 4}, {2, 2}};
        final DataSet data = new DataSet(values, new int[] {0, 2, 4, 6}, new int[] {0, 0, 0, 0},
                new int[] {1, 3, 5, 7}, new int[] {9, 9, 9, 9});
        final List channels = Arrays.asList(new ChannelInfo("a", 1.0, Color.RED), new ChannelInfo("b", 0.5, Color.BLUE));
        final GraphWindow[] window = new GraphWindow[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0] = new GraphWindow(data, true, "x", "x.txt", channels, null, null, null);
                window[0].showWindow();
                window[0].canvas.setSize(400, 200);
                window[0].canvas.paint(new java.awt.image.BufferedImage(400, 200, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
        final GraphWindow w = window[0];
        assertEquals(4.0, w.maxValue, 0.0);
        assertTrue(GraphCanvas.getCellSize(w.canvas) > 0);
        // a press on the second row selects it
        final int x = GraphCanvas.getOrigin(w.canvas) + GraphCanvas.getCellSize(w.canvas) + 1;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                w.canvas.dispatchEvent(new MouseEvent(w.canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, x, 50, 1, false));
            }
        });
        assertEquals(1, w.selectedStart);
        assertEquals(1, w.selectedEnd);
        File file = new File(Files.createTempDirectory("graph").toFile(), "rows.txt");
        assertTrue(w.saveToFile(file, StandardCharsets.UTF_8, false, null));
        List lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(6, lines.size());
        assertEquals("2 3 4 3.0 1.0", lines.get(3));
        file.delete();
    }
}
