package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file filters of a language: the plain one and the one that also takes the extra files, whichever is made first. */
public class OptionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void thePlainAndTheExtrasFilterOfATypeKeepTheirOwnFlag() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        File file = tmp.newFile("notes");
        // the plain filter first (as the file chooser makes it), then the extras one; then the reverse order
        Option.ofType(3);
        assertTrue(Option.ofTypeWithExtras(3).accept(file));
        Option.ofTypeWithExtras(Option.PROJECT_FILES);
        assertFalse(Option.ofType(Option.PROJECT_FILES).accept(file));
    }
}
