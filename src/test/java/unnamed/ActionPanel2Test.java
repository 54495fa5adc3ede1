/*
 * Tests the text model ActionPanel2 directly, with no window. Each test loads text with setText,
 * then drives typing, selection, the clipboard, search, folding and line operations. It reads the
 * whole text back through buildTextBuffer. Caret and selection fields are set and read directly as
 * zero-based rows and columns. The settings folders point to a fresh temporary directory, set once
 * before all tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.EnumSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The text area's jobs, driven through ActionPanel2 as the editor windows use it: typing and
 * overwrite, selection (also in column mode), cut/copy/paste, undo/redo, find and replace,
 * folding and the line operations.
 */
public class ActionPanel2Test {

    @BeforeClass
    public static void settingsInATempFolder() throws Exception {
        // A new temporary folder for each run, so settings written by earlier runs cannot change
        // the results.
        File dir = Files.createTempDirectory("actionpanel2").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
    }

    private static ActionPanel2 panel(String text) {
        ActionPanel2 panel = new ActionPanel2(null, null, false, false);
        // The text is passed as characters with its length; the remaining arguments are null or
        // false.
        panel.setText(text.toCharArray(), null, text.length(), null, false, false);
        return panel;
    }

    private static String text(ActionPanel2 panel) {
        // Copies from row 0, column 0 to the end of the last row with no flags, which gives the
        // full text with '\n' between rows. For example, "ab\ncd" reads back as "ab\ncd".
        TextChunk chunk = panel.buildTextBuffer(0, 0, panel.lineCount - 1, panel.lines[panel.lineCount - 1].length,
                EnumSet.noneOf(TextFlag.class), 0);
        return new String(chunk.chars, 0, chunk.length);
    }

    @Test
    public void typingInsertsAndOverwriteReplaces() {
        ActionPanel2 panel = panel("ab\ncd");
        panel.caretRow = 1;
        panel.caretColumn = 1;
        // Typing at row 1, column 1 puts 'x' between 'c' and 'd' and moves the caret one column
        // right, to 2.
        panel.insertChar(null, 'x', false);
        assertEquals("ab\ncxd", text(panel));
        assertEquals(2, panel.caretColumn);
        // After setEditable2(true), typing at column 2 replaces 'd' instead of inserting before
        // it.
        panel.setEditable2(true);
        panel.insertChar(null, 'y', false);
        assertEquals("ab\ncxy", text(panel));
    }

    @Test
    public void undoAndRedoRestoreTheText() {
        ActionPanel2 panel = panel("ab");
        panel.caretColumn = 2;
        panel.insertChar(null, 'c', false);
        panel.insertChar(null, 'd', false);
        assertTrue(panel.hasChanges());
        // Each typed character is its own undo step: one undo removes only 'd'. Undoing both
        // characters clears hasChanges, and redo brings back 'c'.
        panel.undo();
        assertEquals("abc", text(panel));
        panel.undo();
        assertEquals("ab", text(panel));
        assertFalse(panel.hasChanges());
        panel.redo();
        assertEquals("abc", text(panel));
    }

    @Test
    public void selectionAndColumnModeSelectionDeleteWhatTheyCover() {
        ActionPanel2 panel = panel("abcd\nefgh\nijkl");
        // The selection runs from 'b' on row 0 through 'f' on row 1. canEdit then removes it,
        // joining "a" to "gh".
        panel.selectRange(0, 1, 1, 1, true);
        assertEquals("bcd\nef", panel.getText(EnumSet.noneOf(TextFlag.class), false));
        panel.canEdit();
        assertEquals("agh\nijkl", text(panel));

        panel = panel("abcd\nefgh\nijkl");
        // With setOverwrite(true), the same kind of call selects a rectangle: columns 1 and 2 of
        // rows 0 to 2. Removing it shortens each row by two characters.
        panel.setOverwrite(true);
        panel.selectRange(0, 1, 2, 2, true);
        assertEquals("bc\nfg\njk", panel.getText(EnumSet.noneOf(TextFlag.class), false));
        panel.canEdit();
        assertEquals("ad\neh\nil", text(panel));
    }

    @Test
    public void cutAndPasteMoveTheSelection() {
        ActionPanel2 panel = panel("one two");
        // Columns 0 to 3 cover "one " with its space, so the cut leaves "two". Pasting at column
        // 3, the end of "two", appends "one ".
        panel.selectRange(0, 0, 0, 3, true);
        panel.cutSelection();
        assertEquals("two", text(panel));
        panel.caretColumn = 3;
        panel.paste();
        assertEquals("twoone ", text(panel));
    }

    @Test
    public void findPlainAndRegexAndReplaceAll() {
        ActionPanel2 panel = panel("a cat\nthe cat sat");
        // Each plain search starts after the previous match, at row 0, column 2, and then at row
        // 1, column 4. The regex then finds "sat" in "the cat sat" at columns 8 to 10; the end
        // column is the last matched character, not one past it.
        assertTrue(panel.searchChars("cat".toCharArray(), ScopeType2.ALL, 0));
        assertEquals(0, panel.selStartLine);
        assertEquals(2, panel.selStartCol);
        assertTrue(panel.searchChars("cat".toCharArray(), ScopeType2.ALL, 0));
        assertEquals(1, panel.selStartLine);
        assertEquals(4, panel.selStartCol);
        assertTrue(panel.searchPatterns(new String[] { "s.t" }, ScopeType2.ALL, 0));
        assertEquals(1, panel.selStartLine);
        assertEquals(8, panel.selStartCol);
        assertEquals(10, panel.selEndCol);
        // Every "cat" (length 3) becomes "dog" (length 3), and one undo restores both, so the
        // whole replace is a single undo step.
        panel.replaceAll(new char[][] { "cat".toCharArray() }, new int[] { 3 }, "dog".toCharArray(), 3, ScopeType2.ALL, 0);
        assertEquals("a dog\nthe dog sat", text(panel));
        panel.undo();
        assertEquals("a cat\nthe cat sat", text(panel));
    }

    @Test
    public void foldingHidesTheRowsAndUndoShowsThem() {
        ActionPanel2 panel = panel("a\nb\nc\nd\ne");
        // Folding rows 1 to 3 gives the hidden rows 2 and 3 the index -1. Row 4 becomes visible
        // row 2, after rows 0 and 1. clearFolds gives row 2 its own index again.
        panel.mergeRange(1, 3, true, true, 12);
        assertEquals(-1, TokenState.getIndex(panel.lines[2]));
        assertEquals(-1, TokenState.getIndex(panel.lines[3]));
        assertEquals(2, TokenState.getIndex(panel.lines[4]));
        panel.clearFolds();
        assertEquals(2, TokenState.getIndex(panel.lines[2]));
    }

    @Test
    public void lineOperationsChangeTabsAndTrailingBlanks() {
        ActionPanel2 panel = panel("\tx  \ny\t ");
        // Trailing blanks go from each line: "\tx  " becomes "\tx" and "y\t " becomes "y".
        // expandTabs then turns the leading tab into three spaces.
        panel.trimTrailingSpaces();
        assertEquals("\tx\ny", text(panel));
        panel.expandTabs();
        assertEquals("   x\ny", text(panel));
    }

    @Test
    public void regexSelectsTheFirstGroupAndSearchCanGoBackward() {
        ActionPanel2 panel = panel("key=value; other=x");
        // With a group in the pattern, only group 1 is selected: "x" at column 17. Start and end
        // are both 17 because the end column is inclusive. A pattern with no match returns false.
        assertTrue(panel.searchPatterns(new String[] { "other=(\\w+)" }, ScopeType2.ALL, 0));
        assertEquals(17, panel.selStartCol);
        assertEquals(17, panel.selEndCol);
        assertFalse(panel.searchPatterns(new String[] { "missing" }, ScopeType2.ALL, 0));
        panel.clearSelection();
        // Direction 1 searches backward from column 18 and stops at the nearest '=' before the
        // caret, column 16, instead of the one at column 3.
        panel.caretColumn = 18;
        assertTrue(panel.searchChars("=".toCharArray(), ScopeType2.ALL, 1));
        assertEquals(16, panel.selStartCol);
    }

    @Test
    public void aFoldedRowTakesNoTypingAndAMatchInsideAFoldStopsOnItsHead() {
        ActionPanel2 panel = panel("head\nin1\nin2\ntail");
        // Folds rows 0 to 2 under row 0. Typing on the fold head changes nothing. A match on
        // hidden row 2 moves the caret to the head, row 0, and leaves nothing selected.
        panel.mergeRange(0, 2, true, true, 12);
        panel.caretRow = 0;
        panel.caretColumn = 0;
        panel.insertChar(null, 'x', false);
        assertEquals("head\nin1\nin2\ntail", text(panel));
        assertTrue(panel.searchChars("in2".toCharArray(), ScopeType2.ALL, 0));
        assertEquals(0, panel.caretRow);
        assertFalse(panel.hasSelection2());
    }

    @Test
    public void columnModePasteWritesTheBlockRowByRow() {
        ActionPanel2 panel = panel("ab\ncd\nxy\nzw");
        panel.setOverwrite(true);
        // Copies column 0 of rows 0 and 1, "a" and "c". Pasting at row 2, column 1 writes one
        // block row per text row: "a" into "xy" and "c" into "zw".
        panel.selectRange(0, 0, 1, 0, true);
        assertTrue(panel.copySelection());
        panel.clearSelection();
        panel.caretRow = 2;
        panel.caretColumn = 1;
        panel.paste();
        assertEquals("ab\ncd\nxay\nzcw", text(panel));
    }

    @Test
    public void outdentRemovesOneIndentLevelFromEachSelectedLine() {
        ActionPanel2 panel = panel("\tx\n   y\n z");
        // The tab of "\tx" and the three spaces of "   y" each count as one indent level and are
        // removed; " z" keeps its single space.
        panel.selectRange(0, 0, 2, 1, true);
        panel.untabify();
        assertEquals("x\ny\n z", text(panel));
    }
    @Test
    public void findWithinAScopeSkipsTextOutsideIt() {
        // In "int a = 1; \"s a\"", the STRINGS scope skips the "a" at column 4 and finds the one
        // inside the string literal at column 14. The TOKENS scope, searched again from column 0,
        // finds column 4.
        ActionPanel2 panel = new ActionPanel2(new Preferences(4), null, false, false);
        String source = "int a = 1; \"s a\"";
        panel.setText(source.toCharArray(), null, source.length(), null, false, false);
        assertTrue(panel.searchChars("a".toCharArray(), ScopeType2.STRINGS, 0));
        assertEquals(14, panel.selStartCol);
        panel.clearSelection();
        panel.caretColumn = 0;
        assertTrue(panel.searchChars("a".toCharArray(), ScopeType2.TOKENS, 0));
        assertEquals(4, panel.selStartCol);
    }
    @Test
    public void pasteTakesPlainAndRichTextFromOtherPrograms() throws Exception {
        ActionPanel2 panel = panel("xy");
        panel.caretColumn = 1;
        // The system clipboard's plain text is inserted at column 1, splitting "xy" around the
        // pasted line break.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("ab\ncd"), null);
        panel.paste();
        assertEquals("xab\ncdy", text(panel));
        // RTF offered only as an InputStream flavor is pasted as its plain text. The \par control
        // word becomes a line break, so "bold\n" goes in after "cd" where the first paste left the
        // caret.
        final DataFlavor rtf = new DataFlavor("text/rtf; class=java.io.InputStream");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { rtf };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return rtf.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return new ByteArrayInputStream("{\\rtf1\\ansi bold\\par}".getBytes());
            }
        }, null);
        panel.paste();
        assertEquals("xab\ncdbold\ny", text(panel));
    }
    @Test
    public void splitViewsShowOneTextAndJoinAgain() {
        ActionPanel2 panel = new ActionPanel2(new Preferences(4), null, false, false);
        panel.setText("one\ntwo".toCharArray(), null, 7, null, false, false);
        // A vertical split makes two line views over one text, and typing through the second view
        // changes that shared text. Target.NONE goes back to one view and makes the first view
        // active.
        panel.setOrientation(Target.VERT);
        assertEquals(2, panel.lineViewCount);
        panel.activeColumn = panel.lineViews[1];
        panel.caretRow = 1;
        panel.caretColumn = 3;
        panel.insertChar(panel.lineViews[1], 's', false);
        assertEquals("one\ntwos", text(panel));
        panel.setOrientation(Target.NONE);
        assertEquals(1, panel.lineViewCount);
        assertTrue(panel.activeColumn == panel.lineViews[0]);
    }
}
