package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starting a run through the runner, as a project's jobs start it. */
public class ConfirmDialogsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A project's export run (SaveCopyAction, from the project's test window as Project.runTests makes
     * it) copies the project's resources first: one that is no class file is passed over, and the run
     * goes on to its end instead of stopping on it and staying "running".
     */
    @Test(timeout = 60000)
    public void exportRunPassesOverAResourceThatIsNoClassFile() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        File res = tmp.newFolder("work", "res");
        Files.write(new File(res, "notes.txt").toPath(), "notes\n".getBytes());
        File saved = new File(res.getParentFile(), "p" + Project.getFileExtension());
        String paths = res.getAbsolutePath() + "\n";
        Files.write(saved.toPath(), ("!0;s\n!" + paths.length() + ";f\n" + paths).getBytes());
        final Project project = (Project) Project.open(saved, null, false);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                WindowManager window = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                RecordListDialog tests = new RecordListDialog(window, "p", null);
                tests.loadState(null);
                tests.mergeEntries(new ArrayList(Collections.singletonList("T")));
                fill(tests.getContentPane()); // the fields the user types in
                new SaveCopyAction(project).handle(tests);
            }
        });
        for (int tries = 0; ConfirmDialogs.getRunner().isRunning(); tries++) {
            assertTrue(tries < 200);
            Thread.sleep(50);
        }
    }

    /** Types "x" into each empty text field under the container. */
    private static void fill(Container c) {
        for (Component child : c.getComponents())
            if (child instanceof JTextField) {
                if (((JTextField) child).getText().length() == 0)
                    ((JTextField) child).setText("x");
            } else if (child instanceof Container)
                fill((Container) child);
    }
}
