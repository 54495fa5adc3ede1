package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Projects, with the main window up: a new project file is written; files are added to and
 * taken out of a project, which is saved to a file and closed. A project file's stored paths are read whole (the
 * blank marks of a relative path match nothing).
 */
public class ProjectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newProjectAddRemoveSaveAndClose() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File dir = tmp.newFolder("work");
        final File source = new File(dir, "A.java");
        assertTrue(source.createNewFile());
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WindowManager window = new WindowManager(null, Preferences.getUserPrefs(),
                            Preferences.getSystemPrefs(), null, null);
                    File created = new File(dir, "new" + Project.getFileExtension());
                    assertTrue(Project.create(created, window, true));
                    assertTrue(created.length() > 0);

                    Project project = new Project(true);
                    project.addFile(source, false, true);
                    assertEquals(1, project.getSourceFiles().size());
                    assertTrue(project.containsFile(source));
                    File saved = new File(dir, "saved" + Project.getFileExtension());
                    assertTrue(project.saveCopy(saved, window));
                    assertEquals(saved, project.getFile());
                    long withSource = saved.length();
                    assertTrue(withSource > created.length());

                    project.removeFiles(Collections.singletonList(source));
                    assertEquals(0, project.getSourceFiles().size());
                    Project.close(project);
                    assertEquals(created.length(), saved.length());

                    // a project file in the loader's own sections: a stored path is read whole
                    String paths = source.getAbsolutePath() + "\n";
                    Files.write(saved.toPath(), ("!0;s\n!" + paths.length() + ";f\n" + paths).getBytes());
                    Project opened = (Project) Project.open(saved, window, false);
                    assertTrue(opened.containsFile(source));
                    Project.close(opened);
                    window.dispose();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) throw failure[0];
    }
}
