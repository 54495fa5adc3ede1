package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The similarity report over a folder, run from the main window's dialog: sources that differ only
 * in names (accented or Hangul letters in two of them) are grouped as similar, another source is
 * not, nor one with numbers in place of the names. The archive suffixes are hidden (blank): they
 * match no file, so sources are read as text and the dialog's name pattern leaves out a copy of the
 * first that it does not match. The language's file suffixes are the user's setting (text 49). The
 * source folder is picked in its chooser.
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
        write(new File(dir, "A.java"), CODE);
        write(new File(dir, "B.java"), CODE.replace("class A", "class B"));
        write(new File(dir, "C.java"), "interface C { void run(); String name(); }\n");
        write(new File(dir, "E.java"), CODE.replace("class A", "class E"));
        write(new File(dir, "D.java"), CODE.replaceAll("\\b[xyi]\\b", "7"));
        write(new File(dir, "B1.java"), CODE.replace("class A", "class \u00c9t\u00e9"));
        write(new File(dir, "B2.java"), CODE.replaceAll("\\b[xyi]\\b", "\uC785\uB825\uAC12\uC758\uAC1C\uC218"));
        File report = new File(tmp.getRoot(), "report.txt");

        // the main window's similarity dialog: report every pair (0 %), compare windows of 8 lines,
        // print the group at 9 % (the list's separator is hidden: one digit is one entry), names A to D
        final WindowManager[] main = new WindowManager[1];
        final WindowManager.SimilarityRun[] run = new WindowManager.SimilarityRun[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main[0] = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                run[0] = new WindowManager.SimilarityRun(main[0]);
                run[0].dialog = new SettingsDialog2(main[0], run[0]);
            }
        });
        // the folder picked in the source field's chooser: its approve button fills the field and closes it
        final FileSelectionPanel source = (FileSelectionPanel) field(run[0].dialog, "sourceField");
        final JButton browse = (JButton) field(source, "browseButton");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                browse.doClick();
            }
        });
        final FileChooser chooser = (FileChooser) field(source, "fileChooser");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser.setSelectedFile(dir);
                chooser.approveSelection();
                assertFalse(chooser.getDialog().isVisible());
            }
        });
        assertEquals(dir.getPath(), source.getPath());
        ((FileSelectionPanel) field(run[0].dialog, "outputDirField")).setPath(report.getPath());
        ((HistoryComboBox) field(run[0].dialog, "pageCountField")).setText("0");
        ((HistoryComboBox) field(run[0].dialog, "lineWidthField")).setText("8");
        ((JTextField) field(run[0].dialog, "pageListField")).setText("9");
        ((HistoryComboBox) field(run[0].dialog, "patternField")).setText("[A-D].*");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                run[0].actionPerformed(null);
                main[0].dispose();
            }
        });

        String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        String group = text.substring(text.lastIndexOf("\n9"));
        // B1's name has accented letters: in UTF-8 (the default charset) it has fewer characters than bytes;
        // B2's names are Hangul, letters from 0x8000 up, whose hash keeps to its 48 bits below the token's kind
        assertTrue(group.contains("A.java") && group.contains("B.java") && group.contains("B1.java")
                && group.contains("B2.java"));
        // D has numbers where A has names: a number against a name is a difference, not a renaming
        assertFalse(group.contains("C.java") || group.contains("D.java") || group.contains("E.java"));
    }

    @Test
    public void namesOfFourOrTenCharactersHashWithinTheirBitsAndKeepTheFirst() {
        // a token's hash is or-ed below its kind at bit 48: a four-character name must stay below it,
        // and ten-character names that differ only in the first character must differ
        assertEquals(0L, GaloisFieldHash.hash("abcd".toCharArray(), 0, 4) >>> 48);
        assertTrue(GaloisFieldHash.hash("xabcdefghi".toCharArray(), 0, 10)
                != GaloisFieldHash.hash("yabcdefghi".toCharArray(), 0, 10));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
