/*
 * Tests ArchiveUtil by writing small UTF-8 files into a temporary folder, packing them into a zip
 * or jar under chosen entry names, and opening the result to read its entries back. A null return
 * from writeZip or writeJar is taken as success and a non-null one as failure. Entry names are
 * compared as sorted lists, so the order in which they were written does not matter. The zip test
 * also extracts every entry and compares an extracted file with its source.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Making a zip or jar of a project's files, and reading an archive's entries back. */
public class ArchiveUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the named file inside the rule's temporary folder with the text encoded as UTF-8, so
     * the rule removes it after each test.
     */
    private File write(String name, String text) throws IOException {
        File f = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    /**
     * Sorting makes the comparison independent of the order in which the archive lists its
     * entries.
     */
    private static List names(ZipFile zip) {
        List names = new ArrayList();
        for (ZipEntry e : Collections.list(zip.entries())) names.add(e.getName());
        Collections.sort(names);
        return names;
    }

    @Test
    public void zipHoldsTheFilesAndExtractsThem() throws Exception {
        File a = write("A.java", "class A {}");
        File b = write("B.java", "class B {}");
        File zip = new File(tmp.getRoot(), "p.zip");
        assertNull(ArchiveUtil.writeZip(zip, Arrays.asList(new File[] {a, b}),
                Arrays.asList(new String[] {"src/A.java", "src/B.java"})));
        ZipFile zf = new ZipFile(zip);
        assertEquals(Arrays.asList(new String[] {"src/A.java", "src/B.java"}), names(zf));
        File out = tmp.newFolder("out");
        ArchiveUtil.extractAll(zf, out, false, null, false);
        zf.close();
        // Both texts are the ten characters of "class A {}", so comparing the first ten bytes
        // checks the whole extracted content.
        assertEquals(new String(FileUtil.readFileBytes(a, 0).getData(), 0, 10),
                new String(FileUtil.readFileBytes(new File(out, "src/A.java"), 0).getData(), 0, 10));
    }

    @Test
    public void jarWithoutManifestHoldsTheFiles() throws Exception {
        File a = write("A.class", "xyz");
        File jar = new File(tmp.getRoot(), "p.jar");
        // A null manifest argument is expected to yield a jar whose only entry is the class file,
        // with no manifest entry listed.
        assertNull(ArchiveUtil.writeJar(jar, Collections.singletonList(a),
                Collections.singletonList("p/A.class"), null));
        JarFile jf = new JarFile(jar);
        assertEquals(Collections.singletonList("p/A.class"), names(jf));
        jf.close();
    }

    @Test
    public void twoEntriesOfOneNameFailAndLeaveNoArchive() throws Exception {
        File a = write("A.java", "a");
        File zip = new File(tmp.getRoot(), "d.zip");
        // The same file given twice under one entry name must make writeZip report an error, and
        // the next assertion requires that no partial zip is left behind.
        assertNotNull(ArchiveUtil.writeZip(zip, Arrays.asList(new File[] {a, a}),
                Arrays.asList(new String[] {"A.java", "A.java"})));
        assertFalse(zip.exists());
    }
}
