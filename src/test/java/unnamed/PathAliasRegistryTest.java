package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Paths kept in settings and stores are compressed to an alias and expanded back to the same place. */
public class PathAliasRegistryTest {

    @Test
    public void aPathUnderAReplacedDirectoryExpandsToItself() throws Exception {
        File dir = Files.createTempDirectory("alias").toFile();
        PathAliasRegistry registry = PathAliasRegistry.getInstance();
        registry.addPath(new File(dir, "first").getPath());
        registry.addPath(new File(dir, "second").getPath());
        String path = new File(new File(dir, "first"), "A.java").getAbsolutePath();
        assertEquals(path, registry.expandPath(registry.compressPath(path)));
    }
}
