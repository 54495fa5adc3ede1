package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The similarity report over a folder: two sources that differ only in a name are grouped as
 * similar, a third one is not. The archive suffixes are hidden (blank), so every file is read as
 * an archive of sources; the language's file suffixes are the user's setting (text 49).
 */
public class FileSimilarityReportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String CODE = "class A {\n int f(int x) {\n  int y = x * 2;\n"
            + "  for (int i = 0; i < 10; i++) y += i;\n  return y;\n }\n}\n";

    @Test
    public void groupsSimilarFiles() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        Preferences.getUserPrefs().setLangString(3, 49, "java");
        KeyCodes.rebuildWordIndex();
        File dir = tmp.newFolder("src");
        zip(new File(dir, "a.zip"), "A.java", CODE);
        zip(new File(dir, "b.zip"), "B.java", CODE.replace("class A", "class B"));
        zip(new File(dir, "c.zip"), "C.java", "interface C { void run(); String name(); }\n");
        File report = new File(tmp.getRoot(), "report.txt");

        FileSimilarityReport.compareFiles(dir, StandardCharsets.UTF_8, null, EnumSet.noneOf(CompareOption.class),
                report, null, null, StandardCharsets.UTF_8, 3, 0, null, new ArrayList(Arrays.asList(90)), null);

        String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        String group = text.substring(text.lastIndexOf("90"));
        assertTrue(group.contains("A.java") && group.contains("B.java"));
        assertFalse(group.contains("C.java"));
    }

    private static void zip(File file, String name, String text) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }
}
