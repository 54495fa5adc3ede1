/*
 * Starts the whole program once through Grasp.main, with user.home and the config path moved to a
 * fresh temporary folder, waits for its main window, and runs every test against that shared
 * WindowManager. Tests click menu items, build dialogs and read state on the event thread with
 * invokeAndWait; where an action may hold the event thread on a dialog, they post it with
 * invokeLater and poll Window.getWindows from the test thread every 100 ms, up to 300 times. A few
 * tests drive real mouse and keys through a Robot, so they need a screen that takes input. Tests
 * that build a second WindowManager restore WindowManager.instance to the started window, and
 * every window is disposed after the class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The program's start from its start class: splash, main window, settings folder, state kept, crash dialog, update check. */
public class GraspTest {

    /**
     * The settings folder inside the temporary home; the program is pointed at it through
     * AppContext.setConfigPath before Grasp.main runs.
     */
    private static File settings;
    /**
     * Becomes true if a SplashFrame showed at any poll while the main window was awaited; a splash
     * that came and went between two polls 100 ms apart is not seen.
     */
    private static boolean splashFirst;
    /**
     * The WindowManager.instance found after the start; if the 30 s wait runs out, it holds
     * whatever instance the last poll saw.
     */
    private static WindowManager main;

    /**
     * isInstance also matches subclasses, and only showing windows count, so hidden or disposed
     * windows still listed by getWindows are skipped.
     */
    private static boolean showing(Class type) {
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++)
            if (type.isInstance(all[i]) && all[i].isShowing())
                return true;
        return false;
    }

    /** Waits up to 30 s for a dialog to show, then closes every dialog; false if none showed. */
    private static boolean closeDialog() throws Exception {
        // Polls every 100 ms, at most 300 times, until some Dialog (JDialog included) shows.
        for (int i = 0; i < 300 && !showing(Dialog.class); i++)
            Thread.sleep(100);
        // Whether a dialog showed is read before the disposal, which then closes every Dialog,
        // showing or not, on the event thread.
        final boolean shown = showing(Dialog.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] all = Window.getWindows();
                for (int i = 0; i < all.length; i++)
                    if (all[i] instanceof Dialog)
                        all[i].dispose();
            }
        });
        return shown;
    }

    @BeforeClass
    public static void startTheProgram() throws Exception {
        // user.home is moved before the start, so code that reads it while the program starts
        // finds the temporary folder.
        File home = Files.createTempDirectory("grasp").toFile();
        System.setProperty("user.home", home.getPath());
        settings = new File(home, "settings");
        AppContext.setConfigPath(settings.getPath());
        // The instance before the start is kept so the wait below can tell the new main window
        // from one that existed already.
        WindowManager before = WindowManager.instance;
        // The window is polled for after main returns, so the start may finish on other threads.
        Grasp.main(new String[0]);
        for (int i = 0; i < 300; i++) {
            main = WindowManager.instance;
            // Stops only for a new, non-null window that is showing; otherwise it keeps sampling
            // whether the splash shows.
            if (main != before && main != null && main.isShowing())
                break;
            // The or-assignment keeps the flag true once the splash has been seen.
            splashFirst |= showing(SplashFrame.class);
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void closeTheProgram() throws Exception {
        // Clears any default uncaught-exception handler installed during the run before the
        // windows are disposed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] all = Window.getWindows();
                for (int i = 0; i < all.length; i++)
                    all[i].dispose();
            }
        });
    }

    /**
     * The 60 s timeout ends the test if a blocked event thread would keep invokeAndWait waiting.
     */
    @Test(timeout = 60000)
    public void theSplashComesFirstThenTheMainWindow() {
        assertTrue(splashFirst);
        assertTrue(main.isShowing());
        assertTrue(!showing(SplashFrame.class));
        // The program's base folder must be the settings folder given before the start, and the
        // start must have created it.
        assertEquals(settings.getAbsoluteFile(), AppDirectories.getBaseDir().getAbsoluteFile());
        assertTrue(settings.isDirectory());
    }

    @Test(timeout = 60000)
    public void theMainWindowsStateIsSavedAndReadAtTheNextStart() throws Exception {
        // Bounds and divider location are set to values that differ from the defaults, so reading
        // them back shows the state file was used.
        final Rectangle bounds = new Rectangle(40, 50, 700, 500);
        final WindowManager[] next = new WindowManager[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.setBounds(bounds);
                main.mainSplit.setDividerLocation(300);
                // The test needs saveState to return null; the window built next from the same
                // settings, defaults and screen must read the saved bounds and divider.
                assertNull(main.saveState());
                next[0] = new WindowManager(null, main.settings, main.defaults, main.getGraphicsConfiguration(), null);
            }
        });
        assertTrue(WindowManager.getStateFile().isFile());
        assertEquals(bounds, next[0].getBounds());
        assertEquals(300, next[0].mainSplit.getDividerLocation());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                next[0].dispose();
                // Puts WindowManager.instance back to the started window after next is gone, so
                // later tests and code that read instance see main.
                WindowManager.instance = main;
            }
        });
    }

    /** The list of saved options reads neither a file without their (blank) suffix nor a folder from the settings folder. */
    @Test(timeout = 60000)
    public void theSettingsMenuOpensTheOptionsDialogOfTheUserSettings() throws Exception {
        final ConfigEditor[] dialog = new ConfigEditor[1];
        // A plain file and a folder are put in the settings folder; opening the options dialog
        // must read neither and print nothing to System.err.
        Files.write(new File(settings, "state").toPath(), "state".getBytes());
        new File(settings, "folder").mkdir();
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // Standard error is caught in a buffer for the check below and restored in the finally
        // block even if invokeAndWait throws.
        System.setErr(new PrintStream(errors, true));
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    new WindowManager.PreferencesAction(main.settings).actionPerformed(null);
                    Window[] all = Window.getWindows();
                    for (int i = 0; i < all.length; i++)
                        if (all[i] instanceof ConfigEditor && all[i].isShowing())
                            dialog[0] = (ConfigEditor) all[i];
                }
            });
        } finally {
            System.setErr(err);
        }
        assertEquals("", errors.toString());
        assertTrue(dialog[0] != null);
        assertTrue(dialog[0].controls[83].getValue() instanceof Integer);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0].setVisible(false);
            }
        });
    }

    /**
     * Depth-first search for the first JComboBox under c, or null.
     */
    private static javax.swing.JComboBox firstCombo(java.awt.Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            java.awt.Component child = c.getComponent(i);
            if (child instanceof javax.swing.JComboBox)
                return (javax.swing.JComboBox) child;
            if (child instanceof java.awt.Container && firstCombo((java.awt.Container) child) != null)
                return firstCombo((java.awt.Container) child);
        }
        return null;
    }

    /** The main window's menu item whose (first) listener is of that class, or null. */
    private static javax.swing.JMenuItem menuItem(Class listener) {
        // Goes through every menu of the main window's bar; getItem returns null for separators,
        // which the null check skips, and only each item's first listener is compared.
        javax.swing.JMenuBar bar = main.getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++)
            for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                javax.swing.JMenuItem item = bar.getMenu(m).getItem(i);
                if (item != null && item.getActionListeners().length > 0 && listener.isInstance(item.getActionListeners()[0]))
                    return item;
            }
        return null;
    }

    @Test(timeout = 60000)
    public void theBookmarksFromTheSettingsMenuShowTheListOfNamedFolders() throws Exception {
        final boolean[] shown = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Clicks the item whose first listener is an ActionCommandListener; the list
                // dialog must show before the dialog held by recentDocuments is disposed.
                menuItem(ActionCommandListener.class).doClick();
                shown[0] = showing(ListEditDialog.class);
                main.recentDocuments.dialog.dispose();
            }
        });
        assertTrue(shown[0]);
    }

    @Test(timeout = 60000)
    public void theDebuggerSettingsFromTheSettingsMenuSetTheDebuggersClassPath() throws Exception {
        final SettingsDialog3[] dialog = new SettingsDialog3[1];
        // Built with the platform's separator so the expected path token equals the text put into
        // the combo.
        final String path = "lib" + File.separator + "a.jar";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                menuItem(ForwardingActionListener.class).doClick();
                Window[] all = Window.getWindows();
                for (int i = 0; i < all.length; i++)
                    if (all[i] instanceof SettingsDialog3 && all[i].isShowing())
                        dialog[0] = (SettingsDialog3) all[i];
                // The first combo of the debugger dialog gets the path; hiding the dialog must
                // leave the toolbar holder with that path as its one token.
                firstCombo(dialog[0].getContentPane()).setSelectedItem(path);
                dialog[0].setVisible(false);
            }
        });
        assertEquals(java.util.Collections.singletonList(path), main.getToolbarHolder().getPathTokens());
    }

    /** The SDK dialog's one button shows its folder chooser, which (its approve command hidden) puts the approved folder in the dialog's field. */
    @Test(timeout = 60000)
    public void theSdkDialogsChooserPutsTheChosenFolderInItsField() throws Exception {
        // A folder beside the settings folder, inside the temporary home, for the chooser to
        // approve.
        final File jdk = new File(settings.getParentFile(), "jdk");
        assertTrue(jdk.mkdirs());
        final SettingsDialog[] dialog = new SettingsDialog[1];
        // The menu click is posted with invokeLater and the dialog is then awaited by polling, so
        // the test thread is not held while the click's handling waits.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                menuItem(WindowManager.SdkAction.class).doClick();
            }
        });
        for (int i = 0; i < 300 && !showing(SettingsDialog.class); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] all = Window.getWindows();
                for (int i = 0; i < all.length; i++)
                    if (all[i] instanceof SettingsDialog && all[i].isShowing())
                        dialog[0] = (SettingsDialog) all[i];
            }
        });
        // The chooser's button is clicked the same way, posted and then awaited, since showing the
        // chooser may hold the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                firstButton(dialog[0].getContentPane()).doClick();
            }
        });
        // Waits until the dialog has a file dialog at all and it is showing; both are read again
        // at every poll.
        for (int i = 0; i < 300 && (SettingsDialog.getFileDialog(dialog[0]) == null
                || !SettingsDialog.getFileDialog(dialog[0]).getDialog().isShowing()); i++)
            Thread.sleep(100);
        final FileChooserDialog chooser = SettingsDialog.getFileDialog(dialog[0]);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser.setSelectedFile(jdk);
                chooser.approveSelection();
            }
        });
        // Approving must hide the chooser and put the folder's absolute path in the dialog's path
        // combo.
        assertTrue(!chooser.getDialog().isShowing());
        assertEquals(jdk.getAbsolutePath(), SettingsDialog.getPathCombo(dialog[0]).getText());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0].dispose();
            }
        });
    }

    /** The first button of the dialog's row of buttons. */
    private static javax.swing.JButton firstButton(java.awt.Container c) {
        // Depth-first search for the dialog's GBLPanel.ButtonPanel, returning its component 0 as a
        // JButton, or null if no such panel is found.
        for (int i = 0; i < c.getComponentCount(); i++) {
            java.awt.Component child = c.getComponent(i);
            if (child instanceof flgl.gui_util.GBLPanel.ButtonPanel)
                return (javax.swing.JButton) ((java.awt.Container) child).getComponent(0);
            if (child instanceof java.awt.Container && firstButton((java.awt.Container) child) != null)
                return firstButton((java.awt.Container) child);
        }
        return null;
    }

    @Test(timeout = 60000)
    public void theProjectsTreesRemoveItemClosesTheSelectedProject() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Project project = new Project(true);
                // The new project must become the current one before its removal is tried.
                main.projectChanged(project, true, true);
                assertEquals(project, main.currentProject);
                // The tab holding the project tree is selected first, so the tree is showing when
                // its popup opens.
                main.leftTabs.setSelectedComponent(main.scrollPane);
                main.showTreePopup(0, 0);
                // The popup shown by showTreePopup is taken as the first element of the menu
                // selection path; its last component is the remove item, and after clicking it the
                // tree must have no rows.
                javax.swing.JPopupMenu popup = (javax.swing.JPopupMenu) javax.swing.MenuSelectionManager
                        .defaultManager().getSelectedPath()[0];
                ((javax.swing.JMenuItem) popup.getComponent(popup.getComponentCount() - 1)).doClick(0);
                assertEquals(0, main.tree.getRowCount());
            }
        });
    }

    @Test(timeout = 60000)
    public void aChangedSettingOfTheIconShadeScaleTakesEffect() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Setting option 64 to 70 must make ColorUtils.getScale return 70.0, and resetting
                // the option must bring it to 50.0, so the change takes effect both ways without a
                // restart.
                main.settings.setIntOption(64, 70);
            }
        });
        assertEquals(70.0, ColorUtils.getScale(), 0.0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.settings.resetOption(64);
            }
        });
        assertEquals(50.0, ColorUtils.getScale(), 0.0);
    }

    /** Source windows opened from File > Open's path, one for each name, in the main window's desktop. */
    private static ActionPanel[] openSourceWindows(String[] names) throws Exception {
        // Each call makes a new temporary folder, so file names used by earlier tests do not
        // collide.
        File dir = Files.createTempDirectory("windows").toFile();
        final ActionPanel[] windows = new ActionPanel[names.length];
        for (int i = 0; i < names.length; i++) {
            final File file = new File(dir, names[i]);
            Files.write(file.toPath(), "class X {}\n".getBytes());
            // The loop index is copied into a final local for the anonymous Runnable to use.
            final int at = i;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // openFile must report success, and ActionPanel.forFile must then find the
                    // window for the file.
                    assertTrue(main.openFile(file, main, true, true, true, true, true));
                    windows[at] = ActionPanel.forFile(file);
                }
            });
        }
        return windows;
    }

    private static String windowList() {
        // Joins the titles of the window-list menu items with spaces and trims the end, so an
        // empty list gives an empty string.
        Object[] items = WindowManager.getWindowListItems();
        StringBuffer titles = new StringBuffer();
        for (int i = 0; i < items.length; i++)
            titles.append(((javax.swing.JMenuItem) items[i]).getText()).append(' ');
        return titles.toString().trim();
    }

    @Test(timeout = 60000)
    public void aClosedSourceWindowLeavesTheWindowMenu() throws Exception {
        final ActionPanel[] windows = openSourceWindows(new String[] {"A.java", "B.java"});
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Windows are listed in the order they were opened, and each closed window must
                // drop out of the list at once.
                assertEquals("A.java B.java", windowList());
                windows[1].close(true);
                assertEquals("A.java", windowList());
                windows[0].close(true);
                assertEquals("", windowList());
            }
        });
    }

    /** Ctrl+Tab in a docked window goes on to the next window, through all of them. */
    @Test(timeout = 60000)
    public void ctrlTabGoesThroughEveryDockedWindow() throws Exception {
        final ActionPanel[] windows = openSourceWindows(new String[] {"C0.java", "C1.java", "C2.java"});
        final StringBuffer order = new StringBuffer();
        // Four steps over three windows show the cycle wrapping back to its first window.
        for (int i = 0; i < 4; i++)
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    javax.swing.JInternalFrame frame = main.desktop.getSelectedFrame();
                    javax.swing.JComponent root = frame.getRootPane();
                    // The action bound to Ctrl+Tab in the selected frame's root pane is looked up
                    // through its ancestor input map and invoked directly, bypassing key dispatch.
                    Object name = root.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                            .get(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB, java.awt.event.InputEvent.CTRL_MASK));
                    root.getActionMap().get(name).actionPerformed(null);
                    order.append(main.desktop.getSelectedFrame().getTitle()).append(' ');
                }
            });
        // The windows are closed before the assertion so a wrong order does not leave them open
        // for later tests.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < windows.length; i++)
                    windows[i].close(true);
            }
        });
        assertEquals("C0.java C1.java C2.java C0.java", order.toString().trim());
    }

    /**
     * Real keys: a click in the first window's text, then Ctrl+Tab goes to the next window in
     * the order they were opened (selected, typing goes into its text), round to the first;
     * Ctrl+Shift+Tab goes back.
     */
    @Test(timeout = 60000)
    public void ctrlTabFromTheTextTypesIntoTheNextWindowsText() throws Exception {
        final ActionPanel[] windows = openSourceWindows(new String[] {"A.java", "B.java", "C.java"});
        final StringBuffer steps = new StringBuffer();
        try {
            final Point[] click = new Point[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // side by side (they open on top of each other): the first one's left part shows
                    for (int i = 0; i < windows.length; i++)
                        windows[i].internalFrame.setLocation(200 * i, 0);
                    // The click point, 20 px into the first window's focused text at half its
                    // height, is read on the event thread after the windows are spread out, since
                    // getLocationOnScreen reads the live layout.
                    Component text = windows[0].editor.getFocusedComponent();
                    Point at = text.getLocationOnScreen();
                    click[0] = new Point(at.x + 20, at.y + text.getHeight() / 2);
                }
            });
            // Robot sends real input and needs a display; the 20 ms auto delay spaces its events,
            // and waitForIdle lets the event queue empty before the click.
            Robot robot = new Robot();
            robot.setAutoDelay(20);
            robot.waitForIdle();
            robot.mouseMove(click[0].x, click[0].y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            steps.append(typeX(robot, windows));
            // Three steps forward, then two back with Shift: A to B to C, round to A, then back to
            // C and B, matching the expected steps.
            boolean[] shift = {false, false, false, true, true};
            for (int i = 0; i < shift.length; i++) {
                robot.keyPress(KeyEvent.VK_CONTROL);
                if (shift[i])
                    robot.keyPress(KeyEvent.VK_SHIFT);
                robot.keyPress(KeyEvent.VK_TAB);
                robot.keyRelease(KeyEvent.VK_TAB);
                if (shift[i])
                    robot.keyRelease(KeyEvent.VK_SHIFT);
                robot.keyRelease(KeyEvent.VK_CONTROL);
                steps.append(", ").append(typeX(robot, windows));
            }
        } finally {
            // The windows are closed in the finally block so a failing Robot step does not leave
            // them for later tests.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (int i = 0; i < windows.length; i++)
                        windows[i].close(false);
                }
            });
        }
        // Each pair names the selected window and the window whose text took the x; both must
        // match at every step.
        assertEquals("A.java A.java, B.java B.java, C.java C.java, A.java A.java, C.java C.java, B.java B.java",
                steps.toString());
    }

    /** Types x: the file names of the selected window and of the window whose text took the x ("-" if none). */
    private static String typeX(Robot robot, final ActionPanel[] windows) throws Exception {
        // Each window's text is recorded before the x is typed, so a change afterwards shows where
        // it went.
        robot.waitForIdle();
        final String[] before = new String[windows.length];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < windows.length; i++)
                    before[i] = windows[i].getText();
            }
        });
        robot.keyPress(KeyEvent.VK_X);
        robot.keyRelease(KeyEvent.VK_X);
        robot.waitForIdle();
        // Polls up to 30 times, 100 ms apart, until some text has changed; the selected window is
        // read again at every poll.
        final String[] typed = {"-", "-"};
        for (int n = 0; n < 30 && "-".equals(typed[1]); n++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (int i = 0; i < windows.length; i++) {
                        if (windows[i].internalFrame == main.desktop.getSelectedFrame())
                            typed[0] = windows[i].sourceFile.getName();
                        if (!windows[i].getText().equals(before[i]))
                            typed[1] = windows[i].sourceFile.getName();
                    }
                }
            });
            Thread.sleep(100);
        }
        return typed[0] + " " + typed[1];
    }

    /** No filter takes the error for its blank keys: the reporter's deadline has passed, it answers once, sends no report. */
    @Test(timeout = 60000)
    public void anUncaughtErrorGetsTheCrashReportersExpiredAnswerOnce() throws Exception {
        // No dialog may show before the error, so the dialog seen afterwards comes from it.
        assertTrue(!showing(Dialog.class));
        Runnable error = new Runnable() {
            public void run() {
                throw new IllegalStateException("uncaught");
            }
        };
        Runnable after = new Runnable() {
            public void run() {
            }
        };
        // The empty Runnable is queued behind the failing one, so invokeAndWait returns only after
        // the error has been dispatched and handled.
        SwingUtilities.invokeLater(error);
        SwingUtilities.invokeAndWait(after);
        // The error must show a dialog that is not a MinSizeDialog, and closeDialog must find and
        // close it.
        assertTrue(showing(Dialog.class) && !showing(MinSizeDialog.class));
        assertTrue(closeDialog());
        // A second identical error must show no dialog at all.
        SwingUtilities.invokeLater(error);
        SwingUtilities.invokeAndWait(after);
        assertTrue(!showing(Dialog.class));
    }

    /** Two wheel notches of 3 lines each, merged by a window's frame while queued, scroll 6 lines. */
    @Test(timeout = 60000)
    public void twoWheelNotchesMergedByAFrameScrollAsFarAsTheTwo() throws Exception {
        final int[] units = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ScreenAwareFrame frame = new ScreenAwareFrame(null, WindowFlag.DEFAULT, null);
                // Each event has scroll amount 3 and wheel rotation 1; getUnitsToScroll multiplies
                // the two, so the merged event must give 2 notches times 3, that is 6.
                MouseWheelEvent first = new MouseWheelEvent(frame, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
                        MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1);
                MouseWheelEvent second = new MouseWheelEvent(frame, MouseEvent.MOUSE_WHEEL, 1, 0, 5, 5, 0, false,
                        MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1);
                units[0] = ((MouseWheelEvent) frame.coalesceEvents(first, second)).getUnitsToScroll();
                frame.dispose();
            }
        });
        assertEquals(6, units[0]);
    }

    @Test(timeout = 60000)
    public void theUpdateCheckByHandFailsOfflineWithItsMessage() throws Exception {
        final Throwable[] thrown = new Throwable[1];
        // The current handler is kept so the finally block can put it back; the test's own handler
        // records any throwable from any thread.
        Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                thrown[0] = e;
            }
        });
        try {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Posted with invokeLater so the check's message dialog does not hold the test
                    // thread; closeDialog waits up to 30 s for it and must find it, and no
                    // uncaught throwable may have been recorded.
                    new UpdateActionListener(main).actionPerformed(null);
                }
            });
            assertTrue(closeDialog());
            assertNull(thrown[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(reporter);
        }
    }
}
