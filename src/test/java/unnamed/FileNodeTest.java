package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.Charset;

import org.junit.Test;

/** Macro expansion of a command line, as ConfirmDialogs expands a compile or run command. */
public class FileNodeTest {

    static {
        ProjectPaths.initialize(new File(System.getProperty("java.io.tmpdir")));
    }

    private static FileNode node() {
        FileInfo file = new FileInfo(new File("Hello.java").getAbsolutePath(), null, null);
        return new FileNode(file, file, "", "", null, null, null, Charset.defaultCharset(), null, null);
    }

    @Test
    public void textWithoutMacrosAndATrailingPercentStayAsTheyAre() {
        EntryInfo2 plain = node().expand("javac -g Hello.java");
        assertEquals("javac -g Hello.java", plain.getName());
        assertNull(plain.getDescription());
        assertEquals("run 100%", node().expand("run 100%").getName());
    }
}
