package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File > Open: the main window's chooser hands the chosen file to its approve listener, which opens it; cancel hides it. */
public class FileChooserDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileOpenOpensTheChosenFileInASourceWindow() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File file = tmp.newFile("notes.txt");
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WindowManager window = new WindowManager(null, Preferences.getUserPrefs(),
                            Preferences.getSystemPrefs(), null, null);
                    new WindowManager.OpenAction(window).actionPerformed(null);
                    FileChooser chooser = window.fileDialog;
                    assertTrue(chooser.getDialog().isVisible());
                    chooser.setSelectedFile(file);
                    // the approve button: its listener (ApproveSelectionListener) acts on the approved chooser
                    chooser.approveSelection();
                    ActionPanel opened = ActionPanel.forFile(file);
                    assertNotNull(opened);
                    assertFalse(chooser.getDialog().isVisible());

                    new WindowManager.OpenAction(window).actionPerformed(null);
                    chooser.cancelSelection();
                    assertFalse(chooser.getDialog().isVisible());
                    opened.close(false);
                    window.dispose();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) throw failure[0];
    }
}
