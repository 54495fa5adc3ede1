/*
 * Checks that revealing a file browser squeezed to a 10-pixel left side of a side-by-side split
 * moves the divider out to the browser's base width.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComponentRevealerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Revealing the file browser at the left of a side-by-side split widens it to its full width. */
    @Test
    public void revealsTheFileBrowserAcrossASideBySideSplit() throws Exception {
        // The app and settings folders are set up before the panel is built, inside temporary
        // folders that the rule deletes after the test.
        ProjectPaths.initialize(tmp.newFolder("app"));
        AppDirectories.initDirectories(tmp.newFolder("settings").getAbsolutePath());
        // Runs on the event thread; an assertion error thrown inside comes back wrapped in an
        // InvocationTargetException, so the test still fails.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                FileBrowserPanel browser = new FileBrowserPanel(new FileSystemProvider());
                JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, browser, new JPanel());
                JFrame frame = new JFrame();
                frame.getContentPane().add(split);
                frame.setSize(1000, 150);
                frame.setVisible(true);
                // At 10 pixels the browser is narrower than its base width, and the 1000-pixel
                // frame leaves room to widen it.
                split.setDividerLocation(10);
                frame.validate();
                ComponentRevealer.reveal(browser, false);
                // The frame is disposed before the check so it closes even when the assertion
                // fails.
                frame.dispose();
                assertEquals(browser.getBaseSize().width, split.getDividerLocation());
            }
        });
    }
}
