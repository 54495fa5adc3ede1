/*
 * Builds one main window for all tests and registers two visible frames with it, "first" and then
 * "second", so the tab bar starts with two tabs that the tests share. The tab order is read by
 * sorting the bar's components by x position, since their array order need not match what is on
 * screen. One test drags the first tab past the second with a Robot and then hides the second
 * frame. The other turns on auto-hide, checks that the bar shrinks to a strip, and follows a hover
 * in and out through the bar's delayed show and hide.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main window's tab bar: a tab per frame shown, moved by dragging, auto-hidden on request. */
public class TabBarTest {

    private static WindowManager main;
    /**
     * Kept so that a test can later hide this frame and tell the main window.
     */
    private static FrameWindow secondTab;

    @BeforeClass
    public static void mainWindowWithTwoFrames() throws Exception {
        File dir = Files.createTempDirectory("tabbar").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                main.setVisible(true);
                show("first", 0);
                secondTab = show("second", 150);
            }
        });
    }

    /** Shows a frame and tells the main window, as a SolsaVoFrame does. */
    private static FrameWindow show(String title, int y) {
        JFrame frame = new JFrame(title);
        // The second frame is placed 150 pixels below the first (y 0 and 150), both at x 600.
        frame.setBounds(600, y, 200, 100);
        frame.setVisible(true);
        FrameWindow tab = new FrameWindow(frame, title, null);
        main.windowShown(title, frame, tab);
        return tab;
    }

    private static String tabs() throws Exception {
        final StringBuffer titles = new StringBuffer();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The main window is validated and the bar laid out first, so the x positions read
                // below are current.
                main.validate();
                main.tabBar.doLayout();
                Component[] tabs = main.tabBar.getComponents();
                java.util.Arrays.sort(tabs, DragHost.xOrder);
                for (int i = 0; i < tabs.length; i++) {
                    titles.append(((DragComponent) tabs[i]).getText()).append(' ');
                }
            }
        });
        // The trailing space is trimmed, so two tabs read as "first second".
        return titles.toString().trim();
    }

    private static Point centre(Component c) {
        Point p = c.getLocationOnScreen();
        return new Point(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
    }

    @Test(timeout = 30000)
    public void framesGetTabsThatADragReorders() throws Exception {
        assertEquals("first second", tabs());
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.waitForIdle();
        // These references are taken before the drag; tabs[0] stays the "first" tab's component,
        // which is why it is expected at index 1 afterwards.
        Component[] tabs = main.tabBar.getComponents();
        Point from = centre(tabs[0]);
        Point to = centre(tabs[1]);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Steps 2 pixels at a time until DragHost.activeTab shows that a drag has begun, or the
        // target's centre is reached.
        for (int x = from.x; DragHost.activeTab == null && x < to.x; x += 2) {
            robot.mouseMove(x, from.y);
        }
        // Then steps 4 pixels per round, up to 200 rounds and never past the second tab's centre
        // plus its width, until the drag indicator lies right of the second tab's left edge; at
        // round 10 the pointer is at from.x + 40.
        for (int i = 0; i < 200 && (main.tabBar.dragIndicator == null || main.tabBar.dragIndicator.getX() <= tabs[1].getX()); i++) {
            robot.mouseMove(Math.min(from.x + 4 * i, to.x + tabs[1].getWidth()), from.y);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Only the test's 30-second timeout bounds this wait for the drag to finish.
        while (DragHost.activeTab != null) {
            Thread.sleep(50);
        }
        assertEquals("second first", tabs());
        assertEquals(1, DragComponent.getTab((DragComponent) tabs[0]).getIndex());
        assertTrue(tabs[0].isEnabled());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame second = (JFrame) secondTab.getComponent();
                second.setVisible(false);
                main.windowHidden(second, secondTab);
            }
        });
        assertEquals("first", tabs());
    }

    @Test(timeout = 30000)
    public void autoHideLeavesAStripThatHoverOpens() throws Exception {
        final DragHost bar = main.tabBar;
        final int[] gap = new int[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The bar's gap is read before and after auto-hide is turned on, to show that it
                // shrinks.
                gap[0] = bar.getGap();
                bar.helper.setEnabled(true);
                gap[1] = bar.getGap();
                bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
            }
        });
        assertTrue(gap[1] < gap[0]);
        assertTrue(bar.keepsGap());
        // Straight after the mouse enters, the height is still the strip, because the bar opens
        // only after its delay.
        assertEquals(gap[1], bar.getPreferredSize().height);
        waitForHeight(bar, gap[1], false);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
            }
        });
        waitForHeight(bar, gap[1], true);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Auto-hide is turned off again so the shared window is left with its full bar.
                bar.helper.setEnabled(false);
            }
        });
    }

    /** Waits past the bar's 500 ms show or hide delay for its strip height (equal or not). */
    private static void waitForHeight(final DragHost bar, final int strip, final boolean equal)
            throws InterruptedException {
        DebugSessionTest.waitUntil(new DebugSessionTest.Check() {
            public boolean ok() {
                return (bar.getPreferredSize().height == strip) == equal;
            }
        });
    }
}
