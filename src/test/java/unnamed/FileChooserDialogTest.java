package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The open and save dialogs: a chosen file is approved and handed to the listeners; cancel hides the dialog. */
public class FileChooserDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveDialogApprovesTheChosenFileAndCancelHidesIt() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File dir = tmp.newFolder("docs");
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    final List commands = new ArrayList();
                    FileChooserDialog chooser = new FileChooserDialog(DialogMode.SAVE, null, "notes");
                    chooser.initialize();
                    chooser.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) { commands.add(e.getActionCommand()); }
                    });
                    chooser.setCurrentDirectory(dir);
                    File target = new File(dir, "notes.txt");
                    chooser.setSelectedFile(target);
                    chooser.approveSelection();
                    assertTrue(chooser.isApproved());
                    assertEquals(target.getAbsoluteFile(), chooser.getSelectedFile().getAbsoluteFile());
                    assertEquals(JFileChooser.APPROVE_SELECTION, commands.get(0));

                    chooser.setWindowVisible(true);
                    assertFalse(chooser.isApproved());
                    chooser.cancelSelection();
                    assertFalse(chooser.getDialog().isVisible());
                    chooser.disposeDialog();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) throw failure[0];
    }
}
