/*
 * Drives the file browser of a freshly built WindowManager by dispatching synthetic mouse and key
 * events straight to its list, then checks the current folder, the selection and whether
 * ActionPanel has a window for a file. Each test first points ProjectPaths and AppDirectories at
 * its temporary folder and does its UI work on the event thread. Checked exceptions raised there
 * are caught into a one-element array and rethrown on the test thread. The deletion test posts the
 * Delete key with invokeLater and then polls Window.getWindows from the test thread until the
 * question shows, so it can answer it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The main window's file browser: a click selects, a double click or Enter opens, the right button offers a menu; its folder and bookmarks are kept. */
public class FileBrowserPanelTest {
    /**
     * TemporaryFolder gives each test a fresh root and removes it afterwards, so the app, settings
     * and browsing folders of one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by each test's event-thread code to the main window's fileWatcher; indexOf and click
     * read it, so they work only after it is set.
     */
    private FileBrowserPanel panel;

    /**
     * Both sides of every path comparison are canonicalised, so two spellings of the same folder,
     * for instance through links or relative parts, count as equal.
     */
    private static File canonical(File f) throws Exception {
        return f.getCanonicalFile();
    }

    /**
     * Scans the list's DefaultListModel for the FileListItem whose file is the given one and
     * returns its row, or -1 when the file is not listed.
     */
    private int indexOf(File file) throws Exception {
        DefaultListModel model = (DefaultListModel) panel.fileList.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (canonical(FileListItem.getFile((FileListItem) model.get(i))).equals(canonical(file))) return i;
        }
        return -1;
    }

    /** Presses, releases and clicks the mouse over the entry of {@code file}, as the user does. */
    private void click(File file, int count, int button) throws Exception {
        // The file must be listed: for -1, getCellBounds returns null and reading r.x throws a
        // NullPointerException.
        int index = indexOf(file);
        Rectangle r = panel.fileList.getCellBounds(index, index);
        // Aims at the cell's centre so the point lies inside that row, e.g. a cell at y 36 of
        // height 18 is hit at y 45.
        int x = r.x + r.width / 2, y = r.y + r.height / 2;
        // Only two masks are made: button 1 gets its own mask and any other button gets the button
        // 3 mask.
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        // Only the press carries the popup-trigger flag, and only for a non-first button, so a
        // listener that asks isPopupTrigger on the press sees a menu request.
        boolean popup = button != MouseEvent.BUTTON1;
        // Press, release and click are dispatched in that order and synchronously, giving the
        // list's listeners the same sequence a real click makes; count is the click count, 2 for
        // the second half of a double click.
        panel.fileList.dispatchEvent(new MouseEvent(panel.fileList, MouseEvent.MOUSE_PRESSED, 0, mask, x, y, count, popup, button));
        panel.fileList.dispatchEvent(new MouseEvent(panel.fileList, MouseEvent.MOUSE_RELEASED, 0, mask, x, y, count, false, button));
        panel.fileList.dispatchEvent(new MouseEvent(panel.fileList, MouseEvent.MOUSE_CLICKED, 0, mask, x, y, count, false, button));
    }

    /**
     * Depth-first search of the component tree for the first ObjectPopupMenu that is showing, or
     * null.
     */
    private static ObjectPopupMenu showingMenu(Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (child instanceof ObjectPopupMenu && child.isShowing()) return (ObjectPopupMenu) child;
            if (child instanceof Container && showingMenu((Container) child) != null) return showingMenu((Container) child);
        }
        return null;
    }

    @Test
    public void clickSelectsDoubleClickAndEnterOpenTheMenuOpensAndTheFolderIsKept() throws Exception {
        // The program's folders are set under the temporary folder before the window is built, so
        // the settings folder the window uses lies there.
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File root = tmp.newFolder("root");
        final File sub = new File(root, "sub");
        // mkdirs creates sub and a child folder in one step, so sub is a folder with content; the
        // assertion stops the test if creation fails.
        assertTrue(new File(sub, "deeper").mkdirs());
        final File a = new File(sub, "A.txt");
        final File b = new File(sub, "B.txt");
        assertTrue(a.createNewFile() && b.createNewFile());
        // The anonymous Runnable cannot assign a local, so it hands any checked exception back
        // through this array for the rethrow after invokeAndWait.
        final Exception[] failure = new Exception[1];
        // invokeAndWait runs the whole scenario on the event thread and returns only when it ends;
        // an AssertionError thrown inside it is not caught by the catch below and reaches the test
        // wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WindowManager main = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                    panel = main.fileWatcher;
                    panel.navigateTo(root);
                    // A single left click only selects: the folder must still be root and the
                    // selected row must be sub's.
                    click(sub, 1, MouseEvent.BUTTON1);
                    assertEquals(canonical(root), canonical(panel.getCurrentDirectory()));
                    assertEquals(indexOf(sub), panel.fileList.getSelectedIndex());

                    // A double click is sent as a count-1 click followed by a count-2 click, as
                    // real input arrives; it must make sub the current folder.
                    click(sub, 1, MouseEvent.BUTTON1);
                    click(sub, 2, MouseEvent.BUTTON1);
                    assertEquals(canonical(sub), canonical(panel.getCurrentDirectory()));

                    // Selecting A by a single click opens no window for it; the Enter key
                    // dispatched next must open one.
                    click(a, 1, MouseEvent.BUTTON1);
                    assertNull(ActionPanel.forFile(a));
                    panel.fileList.dispatchEvent(new KeyEvent(panel.fileList, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                    assertNotNull(ActionPanel.forFile(a));

                    // A right click on B opens no window either but shows the popup menu; clicking
                    // the menu's first item must open B.
                    click(b, 1, MouseEvent.BUTTON3);
                    assertNull(ActionPanel.forFile(b));
                    ((JMenuItem) showingMenu(main.getLayeredPane()).getComponent(0)).doClick();
                    assertNotNull(ActionPanel.forFile(b));

                    // Loads one bookmark, its name and sub's path joined by TabDelimitedStrings,
                    // so the store holds a single entry to compare after the restart.
                    panel.bookmarkStore.decode(TabDelimitedStrings.escapeAndJoin(new String[] {"sub", sub.getPath()}));
                    // The test needs saveState to return null; a second WindowManager built from
                    // the same settings and defaults must then come up in sub with that bookmark
                    // as its first entry.
                    assertNull(main.saveState());
                    WindowManager next = new WindowManager(null, main.settings, main.defaults, null, null);
                    assertEquals(canonical(sub), canonical(next.fileWatcher.getCurrentDirectory()));
                    assertEquals(sub.getPath(), next.fileWatcher.bookmarkStore.getEntries()[0].getSecond());
                    next.dispose();
                    main.dispose();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        // Rethrows on the test thread a checked exception caught on the event thread, so JUnit
        // reports the test as failed.
        if (failure[0] != null) throw failure[0];
    }

    /** The location box goes to a folder typed in it (Enter) and to a root or the home folder chosen from its list (its command is hidden). */
    @Test
    public void theLocationBoxGoesToATypedFolderAndToAChosenRoot() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File sub = tmp.newFolder("typed");
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WindowManager main = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                    panel = main.fileWatcher;
                    // The location combo is editable; typing goes into its editor's JTextField,
                    // and postActionEvent fires the field's action as the Enter key would.
                    JTextField field = (JTextField) panel.pathCombo.getEditor().getEditorComponent();
                    field.setText(sub.getPath());
                    field.postActionEvent();
                    assertEquals(canonical(sub), canonical(panel.getCurrentDirectory()));
                    // Entry 0 must be a file system root: its canonical file has no parent folder.
                    panel.pathCombo.setSelectedIndex(0);
                    assertNull(canonical(panel.getCurrentDirectory()).getParentFile());
                    // the list ends with the home folder, after the roots
                    panel.pathCombo.setSelectedIndex(panel.pathCombo.getItemCount() - 1);
                    // The last entry, the home folder, must have a parent, which tells it apart
                    // from the roots checked just before.
                    assertNotNull(canonical(panel.getCurrentDirectory()).getParentFile());
                    main.dispose();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) throw failure[0];
    }

    /** The Delete key deletes the selected file after its question; the window the file was open in closes. */
    @Test
    public void deletingAnOpenFileClosesItsWindow() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File root = tmp.newFolder("root");
        final File a = new File(root, "A.txt");
        assertTrue(a.createNewFile());
        // Holds the window across the separate Runnables so the last one can dispose it.
        final WindowManager[] main = new WindowManager[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main[0] = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                panel = main[0].fileWatcher;
                panel.navigateTo(root);
                // Opens A in a window of its own, so the deletion can be seen closing it.
                main[0].openFile(a, main[0], true, true, true, true, true);
            }
        });
        // Posted with invokeLater, not invokeAndWait, so the test thread is not held while the
        // key's handling waits for the question to be answered.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Row 0 is A.txt, root's only entry; Delete is sent with the character 127.
                panel.fileList.setSelectedIndex(0);
                panel.fileList.dispatchEvent(new KeyEvent(panel.fileList, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, (char) 127));
            }
        });
        final JDialog[] question = new JDialog[1];
        // Polls every 100 ms, at most 300 times (about 30 s), taking any showing JDialog as the
        // question; if none shows, question stays null and the click below fails.
        for (int i = 0; i < 300 && question[0] == null; i++) {
            Thread.sleep(100);
            java.awt.Window[] all = java.awt.Window.getWindows();
            for (int w = 0; w < all.length; w++)
                if (all[w] instanceof JDialog && all[w].isShowing())
                    question[0] = (JDialog) all[w];
        }
        // Before the answer, A's window must still be open.
        assertNotNull(ActionPanel.forFile(a));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // its box (close the open window) is checked; its one button says yes
                button(question[0].getContentPane()).doClick();
            }
        });
        // The window is disposed in a later event-thread call, after the answer's handling has
        // run, before the file and window checks.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main[0].dispose();
            }
        });
        assertTrue(!a.exists());
        assertNull(ActionPanel.forFile(a));
    }

    /**
     * Depth-first search for the first JButton under c, or null.
     */
    private static JButton button(Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            if (c.getComponent(i) instanceof JButton) return (JButton) c.getComponent(i);
            if (c.getComponent(i) instanceof Container && button((Container) c.getComponent(i)) != null) return button((Container) c.getComponent(i));
        }
        return null;
    }
}
