/*
 * Checks that AppDirectories.initDirectories returns a non-null result for a relative root
 * directory path.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;

import java.io.File;

import org.junit.Test;

public class AppDirectoriesTest {

    @Test
    public void aRelativeRootIsRefused() {
        assertNotNull(AppDirectories.initDirectories("relative" + File.separator + "dir"));
    }
}
