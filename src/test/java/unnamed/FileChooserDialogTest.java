/*
 * Drives the main window's file dialogs on the Swing event thread, with settings kept in a
 * temporary folder. The first test opens a file through File > Open, checks the recent list, sends
 * a missing file's name and cancels, then opens a second file by a drop on the tab bar. The second
 * test opens a project and calls saveAs, whose chooser is found and worked by a helper thread
 * while saveAs waits; the folder the chooser shows is then checked. Checked exceptions raised on
 * the event thread are stored and rethrown on the test thread.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Open: the main window's chooser hands the chosen file to its approve listener, which opens it and
 * File > Recent lists it; a missing file's name gives a message; cancel hides it. A file dropped on the main
 * window's tab bar opens too. Save as starts in the folder of the project chosen in its project box.
 */
public class FileChooserDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileOpenAndADropOnTheTabBarOpenTheFileInASourceWindow() throws Exception {
        // Paths and settings directories are initialized before any WindowManager is built, so
        // each test reads and writes settings under its own temporary folder.
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File file = tmp.newFile("notes.txt");
        final File dropped = tmp.newFile("dropped.txt");
        // The event-thread runnable cannot throw checked exceptions, so they are kept here;
        // assertion errors still reach the test through invokeAndWait.
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WindowManager window = new WindowManager(null, Preferences.getUserPrefs(),
                            Preferences.getSystemPrefs(), null, null);
                    // The action is run with a null event; it makes the window's file chooser
                    // visible.
                    new WindowManager.OpenAction(window).actionPerformed(null);
                    FileChooser chooser = window.fileDialog;
                    assertTrue(chooser.getDialog().isVisible());
                    chooser.setSelectedFile(file);
                    // the approve button: its listener (ApproveSelectionListener) acts on the approved chooser
                    chooser.approveSelection();
                    ActionPanel opened = ActionPanel.forFile(file);
                    assertNotNull(opened);
                    assertFalse(chooser.getDialog().isVisible());
                    // File > Recent (RecentMenuFiller) lists it first; once still after the browser opens it again
                    assertEquals(file.getAbsolutePath(), WindowManager.shared.recentFiles.getPaths()[0]);
                    // The file is opened again through a tree path whose node holds it; a count of
                    // 1 shows that the recent list gains no duplicate entry.
                    window.openTreeNode(new TreePath(new DefaultMutableTreeNode(file)));
                    assertEquals(1, Collections.frequency(Arrays.asList(WindowManager.shared.recentFiles.getPaths()),
                            file.getAbsolutePath()));

                    // a typed name of a file that does not exist: a message, nothing opens, the chooser stays
                    final File missing = new File(file.getParentFile(), "missing.txt");
                    final Dialogs[] message = new Dialogs[1];
                    // Approving the missing name shows a message that approveSelection waits on,
                    // so this thread waits for that dialog and disposes it on the event thread,
                    // letting approveSelection return; as a daemon thread it cannot keep the JVM
                    // alive.
                    Thread closer = new Thread() {
                        public void run() {
                            message[0] = DialogsTest.waitForDialog(null);
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    message[0].dispose();
                                }
                            });
                        }
                    };
                    closer.setDaemon(true);
                    closer.start();
                    // The earlier approve hid the chooser, so it is shown again before the missing
                    // name is chosen.
                    new WindowManager.OpenAction(window).actionPerformed(null);
                    chooser.setSelectedFile(missing);
                    chooser.approveSelection();
                    assertNotNull(message[0]);
                    assertNull(ActionPanel.forFile(missing));
                    assertTrue(chooser.getDialog().isVisible());
                    chooser.cancelSelection();
                    assertFalse(chooser.getDialog().isVisible());
                    opened.close(false);

                    // The drop is sent straight to the tab bar's drop target with a built event,
                    // so no real drag is needed.
                    DropTarget target = window.tabBar.getDropTarget();
                    // a drop as the toolkit hands it, its transfer holding the dragged file
                    target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(1, 1),
                            DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                        public boolean isDataFlavorSupported(DataFlavor flavor) {
                            return DataFlavor.javaFileListFlavor.equals(flavor);
                        }

                        public Transferable getTransferable() {
                            return new Transferable() {
                                public DataFlavor[] getTransferDataFlavors() {
                                    return new DataFlavor[] { DataFlavor.javaFileListFlavor };
                                }

                                public boolean isDataFlavorSupported(DataFlavor flavor) {
                                    return DataFlavor.javaFileListFlavor.equals(flavor);
                                }

                                public Object getTransferData(DataFlavor flavor) {
                                    return Collections.singletonList(dropped);
                                }
                            };
                        }
                    });
                    // The drop opens the file before drop returns, so its window can be looked up
                    // at once.
                    opened = ActionPanel.forFile(dropped);
                    assertNotNull(opened);
                    opened.close(false);
                    window.dispose();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        // Stored exceptions are rethrown only here, after the event-thread work has finished.
        if (failure[0] != null) throw failure[0];
    }

    @Test(timeout = 60000)
    public void saveAsGoesToTheFolderOfTheProjectChosenInItsBox() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File source = tmp.newFile("A.java");
        final File dir = tmp.newFolder("proj");
        // The project file takes the project file extension so that Project.open accepts it.
        final File projectFile = new File(dir, "P" + Project.getFileExtension());
        String paths = source.getAbsolutePath() + "\n";
        // The second record lists source's absolute path; its length counts the path and its
        // trailing newline.
        Files.write(projectFile.toPath(), ("!0;s\n!" + paths.length() + ";f\n" + paths).getBytes());
        final File[] shown = new File[1];
        // saveAs does not return until its chooser closes, so this thread polls every 50 ms for a
        // showing dialog whose first content component is a SaveFileDialog.
        Thread closer = new Thread() {
            public void run() {
                try {
                    SaveFileDialog found = null;
                    while (found == null) {
                        Thread.sleep(50);
                        Window[] all = Window.getWindows();
                        for (int i = 0; i < all.length; i++)
                            if (all[i].isShowing() && all[i] instanceof JDialog
                                    && ((JDialog) all[i]).getContentPane().getComponent(0) instanceof SaveFileDialog)
                                found = (SaveFileDialog) ((JDialog) all[i]).getContentPane().getComponent(0);
                    }
                    final SaveFileDialog chooser = found;
                    // The chooser is read and changed on the event thread while saveAs waits
                    // there.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            // the box of projects, on the panel of its own below the charset choice
                            JComboBox box = (JComboBox) CharsetChooserTest.find(
                                    (GBLPanel) CharsetChooserTest.find(chooser.getPanel(), GBLPanel.class), JComboBox.class);
                            // Selecting the project moves the chooser to that project's folder.
                            box.setSelectedIndex(1); // the project; the first item is none
                            // The folder is read after the selection and checked on the test
                            // thread once everything has finished.
                            shown[0] = chooser.getCurrentDirectory();
                            // Cancelling closes the chooser, which makes saveAs return false.
                            chooser.cancelSelection();
                        }
                    });
                } catch (Exception e) {
                    // An exception here is only printed; shown[0] then stays null and the final
                    // assertion fails.
                    e.printStackTrace();
                }
            }
        };
        // Started before saveAs is called, because the event thread is busy inside saveAs while
        // the chooser is open.
        closer.setDaemon(true);
        closer.start();
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WindowManager window = new WindowManager(null, Preferences.getUserPrefs(),
                            Preferences.getSystemPrefs(), null, null);
                    // The opened project lists source, so the save chooser's project box offers it
                    // after the first entry, which is none.
                    Project project = (Project) Project.open(projectFile, window, false);
                    ActionPanel panel = ActionPanel.openFile(source.getAbsolutePath(), -1, 0, window, 0L, -1);
                    // False because the chooser was cancelled.
                    assertFalse(panel.saveAs());
                    Project.close(project);
                    panel.close(false);
                    window.dispose();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) throw failure[0];
        // shown[0] is set by now, since the closer finishes its work before the chooser closes and
        // saveAs returns.
        assertEquals(dir.getCanonicalFile(), shown[0]);
    }
}
