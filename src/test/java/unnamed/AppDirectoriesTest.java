package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class AppDirectoriesTest {

    @Test
    public void firstStartMakesTheSettingsFolders() throws Exception {
        File root = new File(Files.createTempDirectory("settings").toFile(), "fresh");
        assertNull(AppDirectories.initDirectories(root.getAbsolutePath()));
        assertTrue(root.isDirectory());
        assertEquals(root.getCanonicalFile(), AppDirectories.getBaseDir());
        assertTrue(AppDirectories.getSubDir().isDirectory());
        assertTrue(AppDirectories.getCacheDir().isDirectory());
        assertTrue(AppDirectories.isWritable(AppDirectories.getBaseDir()));
    }

    @Test
    public void aRelativeRootIsRefused() {
        assertNotNull(AppDirectories.initDirectories("relative" + File.separator + "dir"));
    }
}
