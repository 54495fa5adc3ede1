/*
 * Drives the archive viewer end to end: it builds a two-entry zip in a temporary folder, then on
 * the Swing event thread creates a WindowManager, fires ArchiveViewerAction, selects the zip in
 * the window's open chooser and approves it. It then searches all windows for a showing
 * ArchiveViewer and checks that its table has one row per entry. Each row's path is rebuilt from
 * column 1, the folder, which may be null, and column 0, the name. An exception raised on the
 * event thread is stored and rethrown on the test thread so that JUnit reports it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Viewing an archive chosen from the Tools menu: the viewer lists each entry with its name and folder. */
public class ArchiveViewerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheEntriesOfAZip() throws Exception {
        File app = tmp.newFolder("app");
        // Project paths and the settings directory are pointed inside the temporary folder before
        // any WindowManager is created.
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        File a = tmp.newFile("A.java");
        FileOutputStream out = new FileOutputStream(a);
        out.write("class A {}".getBytes("UTF-8"));
        out.close();
        File b = tmp.newFile("notes.txt");
        final File zip = new File(tmp.getRoot(), "p.zip");
        assertNull(ArchiveUtil.writeZip(zip, Arrays.asList(new File[] {a, b}),
                Arrays.asList(new String[] {"src/A.java", "notes.txt"})));
        // The single-slot array lets the anonymous Runnable hand an exception back, since it may
        // only capture final locals.
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WindowManager window = new WindowManager(null, Preferences.getUserPrefs(),
                            Preferences.getSystemPrefs(), null, null);
                    new WindowManager.ArchiveViewerAction(window).actionPerformed(null);
                    window.openChooser.setSelectedFile(zip);
                    // the approve button: its listener (SelectedFileListener) acts on the approved chooser
                    window.openChooser.approveSelection();
                    // Approving must close the chooser dialog before the viewer is looked for.
                    assertFalse(window.openChooser.getDialog().isVisible());
                    ArchiveViewer viewer = null;
                    java.awt.Window[] all = java.awt.Window.getWindows();
                    for (int i = 0; i < all.length; i++)
                        if (all[i] instanceof ArchiveViewer && all[i].isShowing())
                            viewer = (ArchiveViewer) all[i];
                    TableModel model = viewer.table.getModel();
                    assertEquals(2, model.getRowCount());
                    Set names = new HashSet();
                    for (int row = 0; row < 2; row++) {
                        String folder = (String) model.getValueAt(row, 1);
                        // Folder and name are joined with nothing between them, so the src entry
                        // matches only if its folder value ends with the platform separator; a
                        // null folder counts as empty.
                        names.add((folder == null ? "" : folder) + model.getValueAt(row, 0));
                    }
                    assertEquals(new HashSet(Arrays.asList(new String[] {
                            "src" + File.separator + "A.java", "notes.txt"})), names);
                    window.dispose();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        // invokeAndWait has returned by now, so the stored failure is complete when it is read
        // here.
        if (failure[0] != null) throw failure[0];
    }
}
