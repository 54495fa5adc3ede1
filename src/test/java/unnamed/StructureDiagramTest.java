package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.EnumSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structure diagram of Java text: KeyCodes has the Java generator (ScriptParser and the
 * InstructionEmitter) mark the text in the CodeBuffer, StructureFormatter lays the diagram out
 * and the text area takes it in and removes it again. The diagram's glyph strings and the
 * keyword table are blank in this program, so the text parsed here has no keywords and the
 * diagram shows no glyphs.
 */
public class StructureDiagramTest {
    private static Preferences prefs;

    @BeforeClass
    public static void setUp() throws Exception {
        File dir = Files.createTempDirectory("csd").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
    }

    // made in the tests, which have a time limit: a settings message at first load would wait for a click
    private static Preferences prefs() {
        if (prefs == null) {
            prefs = new Preferences(0);
            prefs.setLanguageIndex(3);
        }
        return prefs;
    }

    @Test(timeout = 60000)
    public void javaDiagramIsGeneratedShownAndRemovedAgain() {
        String source = "x = 1;\ny = f(x, a[2]);\n";
        char[] text = source.toCharArray();
        int[] rules = (int[]) KeyCodes.scanWithFallback(prefs(), text, text.length, "T.java");
        assertTrue(rules[0] != 0);
        // the source window's generator (Parser2) parses a compilation unit; without keywords it can only be empty
        assertTrue(KeyCodes.scan(prefs(), ";\n".toCharArray(), 2, null, "T.java") instanceof int[]);
        ScanResult2 diagram = StructureFormatter.format(prefs(), text, text.length, rules);
        assertTrue(StructureFormatter.sourceMatches(text, text.length, diagram.nameChars, diagram.valueChars, diagram.count, false));

        ActionPanel2 panel = new ActionPanel2(null, null, false, false);
        panel.setText(text, null, text.length, null, false, false);
        panel.applyScanResult(diagram, 0);
        panel.rewrapText();
        TextChunk chunk = panel.buildTextBuffer(0, 0, panel.lineCount - 1, panel.lines[panel.lineCount - 1].length,
                EnumSet.noneOf(TextFlag.class), 0);
        assertEquals(source, new String(chunk.chars, 0, chunk.length));
    }

    @Test(timeout = 60000)
    public void theOtherLanguagesGeneratorsOnlyCheckThatTheTextScans() {
        Preferences c = new Preferences(0);
        // Ada, C, C++, VHDL, Objective-C, Python (KeyCodes' table)
        for (int language : new int[] {0, 1, 2, 4, 5, 6}) {
            c.setLanguageIndex(language);
            char[] text = "a = b;\n".toCharArray();
            Object marks = KeyCodes.scan(c, text, text.length, null, "t");
            assertTrue(KeyCodes.getName(language), marks instanceof int[]);
        }
    }

    @Test(timeout = 60000)
    public void aSyntaxErrorGivesTheMessageInsteadOfMarks() {
        char[] text = "x = ;\n".toCharArray();
        assertTrue(KeyCodes.scanWithFallback(prefs(), text, text.length, "T.java") instanceof String);
    }

    @Test(timeout = 60000)
    public void codeBufferListsStartMarksLatestFirstThenEndMarksInOrder() {
        CodeBuffer.begin(4);
        CodeBuffer.markEnd(2, 0x06000000);
        CodeBuffer.markStart(2, 0x09010000);
        CodeBuffer.markStart(2, 0x01000000);
        CodeBuffer.markEnd(2, 0x03000000);
        int[] rules = (int[]) CodeBuffer.collect();
        CodeBuffer.end();
        int[] walked = new int[4];
        int n = 0;
        for (int entry = rules[2]; entry != 0; entry = rules[entry + 1]) {
            walked[n++] = rules[entry];
        }
        assertEquals(4, n);
        assertEquals(0x01000000 | Integer.MIN_VALUE, walked[0]);
        assertEquals(0x09010000 | Integer.MIN_VALUE, walked[1]);
        assertEquals(0x06000000, walked[2]);
        assertEquals(0x03000000, walked[3]);
        assertEquals(0, rules[0]);
    }

    @Test(timeout = 60000)
    public void aLambdaStartingALineInsideABlockHasItsBlockWhereItStands() {
        String source = "r = () -> {\n   s =\n      () -> {\n         y = 1;\n      };\n};\n";
        char[] text = source.toCharArray();
        // the marks of the two lambdas as the parser's nodes give them: start, end of the arrow, end
        CodeBuffer.begin(text.length);
        InstructionEmitter emitter = new InstructionEmitter();
        emitter.visitEnd(source.indexOf("() -> {", 5), source.indexOf("-> {", 20) + 1, source.indexOf("};"));
        emitter.visitEnd(source.indexOf("() -> {"), source.indexOf("->") + 1, source.lastIndexOf("};"));
        int[] rules = (int[]) CodeBuffer.collect();
        CodeBuffer.end();
        ScanResult2 diagram = StructureFormatter.format(prefs(), text, text.length, rules);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < diagram.count; i++) {
            shown.append((diagram.valueChars[i] & 0x200) != 0 ? '#' : diagram.nameChars[i]);
        }
        // the outer block's 3 cells and the 6 blanks before the inner lambda, then its own block's 3
        assertTrue(shown.toString(), shown.indexOf("\n############y = 1;") >= 0);
    }

    @Test(timeout = 60000)
    public void twoLambdasOneAfterTheOtherEachGetTheirBlock() {
        char[] text = "r = () -> {\n   y = 1;\n};\ns = () -> {\n   z = 2;\n};\n".toCharArray();
        int[] rules = (int[]) KeyCodes.scanWithFallback(prefs(), text, text.length, "T.java");
        ScanResult2 diagram = StructureFormatter.format(prefs(), text, text.length, rules);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < diagram.count; i++) {
            shown.append((diagram.valueChars[i] & 0x200) != 0 ? '#' : diagram.nameChars[i]);
        }
        assertTrue(shown.toString(), shown.indexOf("\n###y = 1;\n###};\n") >= 0 && shown.indexOf("\n###z = 2;\n###};\n") >= 0);
    }

    @Test(timeout = 60000)
    public void sourceMatchesSkipsDiagramCellsButNotChangedText() {
        char[] source = "a b\0".toCharArray();
        char[] shown = "\u00cf\u00cfa b\0".toCharArray();
        char[] flags = {0x200, 0x200, 0, 0, 0, 0};
        assertTrue(StructureFormatter.sourceMatches(source, 3, shown, flags, 5, false));
        shown[4] = 'c';
        assertFalse(StructureFormatter.sourceMatches(source, 3, shown, flags, 5, false));
    }
}
