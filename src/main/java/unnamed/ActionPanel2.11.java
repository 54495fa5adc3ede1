package unnamed;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class ActionPanel2 extends JPanel implements TransferSource {

    static boolean initialized;

    private static boolean dragging;

    private static Object clipboardOwner;

    private static List cachedEntries;

    private static final int MAX_TEXT_LENGTH = 200000;

    private static final int MAX_HISTORY = 150;
    private static final int CLIP_MARGIN = 3;
    protected static final int BORDER_GAP = 2;

    public static final int MODE_PLAIN = 0;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;
    protected static int clipboardMode;

    public static final int ACTION_NONE = 0;
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 0;
    // 65531 is 0xFFFB, which clears bit 2 of a 16-bit value.
    private static final int MASK_WITHOUT_BIT_2 = 65531;
    private static final int STEP_ONE = 1;
    // 65511 is 0xFFE7, which clears bits 3 and 4.
    private static final int MASK_WITHOUT_BITS_3_4 = 65511;

    static int[] columnWidths;

    public static final int OPTION_0 = 0;

    public static final int ACTION_OUTDENT = 12;

    public static final int KEY_ARROW_UP = 18;
    public static final int OPTION_19 = 19;

    public static final int ACTION_INSERT_LINE = 20;
    public static final int ACTION_DELETE_LINE = 21;
    public static final int ACTION_CUT = 22;

    private static String[] labelTable;
    private static final int SLOT_0 = 0;
    private static final int SLOT_1 = 1;
    private static final int SLOT_2 = 2;
    private static final int SLOT_3 = 3;
    private static final int SLOT_4 = 4;
    private static final int SLOT_5 = 5;
    private static final int SLOT_6 = 6;
    private static final int SLOT_7 = 7;
    private static final int SLOT_8 = 8;
    private static final int MIN_LEVEL = 1;
    private static final int MAX_LEVEL = 4;
    public static final int PANE_FIRST = 1;
    public static final int PANE_SECOND = 2;
    private static char[] fillerChars;
    private static long lastStamp;

    List changeListeners;
    private List dividerListeners;
    private List focusListeners;
    protected CodeView[] lineViews;
    protected int lineViewCount;
    protected int caretColumn;
    protected int caretRow;
    protected int anchorColumn;
    boolean selecting;
    int lineCount;

    protected Row[] lines;

    protected int selStartLine;
    protected int selEndLine;
    protected int selStartCol;
    protected int selEndCol;

    private int lastIndex;

    // Per-column counts of flagged lines, rebuilt by flagsChanged; boundsBuffer keeps the previous
    // counts.
    private int[] columnSpans = new int[2];

    int anchorLine = -1;
    int anchorColumn3 = -1;
    Set bookmarkLines;

    // Copied from the static clipboardMode when the panel is created, and copied again in
    // resetAll.
    private int initialSplit = ActionPanel2.clipboardMode;

    char[] spaceChars = {' ', ' ', ' '};

    private int selectionMode;
    CodeView activeColumn;
    private int[] boundsBuffer = new int[2];
    private int anchorRow = -1;
    private int anchorColumn2 = -1;

    private boolean painting;

    JInternalFrame frame;

    // Clears every line's flags except bit 0, then ORs in the new values. Lines whose bit 0 is set
    // never take new flags. Always returns true; layoutColumns runs only when a column's flagged
    // count crosses zero.
    public boolean applyFlagRuns(int[] runs, int[] map) {
        for (int i = 0; i < this.lineCount; i++) {
            // keep only bit 0 of the line flags
            this.lines[i].lineFlags &= 0x1;
        }
        if (runs != null) {
            // A leading 0xFFFF selects the sparse form of index and flag pairs. For example
            // {0xFFFF, 3, 4, 7, 2} ORs 4 into line 3 and 2 into line 7. A trailing odd element is
            // ignored, and the first index that falls outside map or lineCount ends the whole
            // pass.
            if ((runs.length > 0) && (runs[0] == 0xFFFF)) {
                for (int i = 1; (i < (runs.length - 1)); i += 2) {
                    int target;
                    target = runs[i];
                    if (map != null) {
                        if (target >= map.length) {
                            break;
                        }
                        target = map[target];
                    }
                    if (target >= this.lineCount) {
                        break;
                    }
                    if ((this.lines[target].lineFlags & 0x1) == 0) {
                        this.lines[target].lineFlags |= runs[i + 1];
                    }
                }
            } else if ((map == null) || (runs.length == map.length)) {
                for (int i = 0; i < runs.length; i++) {
                    int target;
                    target = i;
                    if (map != null) {
                        target = map[i];
                    }
                    if (target >= this.lineCount) {
                        break;
                    }
                    if ((this.lines[target].lineFlags & 0x1) == 0) {
                        this.lines[target].lineFlags |= runs[i];
                    }
                }
            }
        }
        if (this.flagsChanged()) {
            this.layoutColumns();
        }
        return true;
    }

    // Saves the spans, flag runs and selection by old line number before setTextLines replaces the
    // lines. It then maps each saved value through analyzeResult.offsets. An index past the end of
    // offsets clamps to its last entry; a negative index is left unmapped.
    public void applyScanResult(final ScanResult2 analyzeResult, final int styleMode) {
        final int[] newSpans = this.getSegmentWidths();
        final int[] newFlags = this.getSegmentHeights();
        for (int i = 0; i < newSpans.length; i++) {
            if (newSpans[i] >= 0) {
                if (newSpans[i] >= analyzeResult.offsets.length) {
                    newSpans[i] = analyzeResult.offsets[analyzeResult.offsets.length - 1];
                } else {
                    newSpans[i] = analyzeResult.offsets[newSpans[i]];
                }
            }
            final int[] array = newSpans;
            final int n = i;
            array[n] += newFlags[i];
        }
        int caretAccent = lines[caretRow].lineNumber;
        int leftPad = this.countFlaggedLinesAbove();
        final int rightPad = this.countLeadingSpaces();
        if (caretAccent >= 0) {
            if (caretAccent >= analyzeResult.offsets.length) {
                caretAccent = analyzeResult.offsets[analyzeResult.offsets.length - 1];
            } else {
                caretAccent = analyzeResult.offsets[caretAccent];
            }
        }
        caretAccent += leftPad;
        // With selecting false, notifyLineListeners returns at once during the rebuild; it is set
        // back to true just before finishEdit.
        this.selecting = false;
        final int[] spans = this.snapshotSpans(false);
        final int[] map = this.buildRunIndex(true, false);
        final int selStartId = this.getFocusLineId();
        final int anchorId = this.getAnchorLineId();
        final Set ids = this.collectSelectedLineIds();
        // Compared after the rebuild, so the edit payload is marked only when the last line number
        // changed.
        final int initialLineCount = lines[lineCount - 1].lineNumber;
        final ParseFrame frame = this.computeDiff(analyzeResult.nameChars, analyzeResult.valueChars, analyzeResult.count, caretAccent, -rightPad - 1, KEY_ARROW_UP, styleMode);
        this.setTextLines(analyzeResult.nameChars, analyzeResult.valueChars, analyzeResult.count, newSpans, caretAccent, -rightPad - 1, false, false, false, false);
        this.clearAll(true, false);
        this.applyRuns(spans, analyzeResult.offsets, 0, false, false);
        this.applyFlagRuns(map, analyzeResult.offsets);
        this.restoreSelection(selStartId, anchorId, ids, analyzeResult.offsets);
        if (frame != null) {
            if (lines[lineCount - 1].lineNumber != initialLineCount) {
                ((SizedBlock) frame.payload).marked = true;
            }
            this.recordEdit(0, 0, 0, 0, 8, KEY_ARROW_UP, false, frame, null);
        }

        // data is offset by one against the rows: data[i] with bit 0x2 marks lines[i - 1] by
        // setting bit 0x8000 of its index.
        for (int i = 1; i < analyzeResult.data.length; ++i) {
            if ((analyzeResult.data[i] & 0x2) != 0x0) {
                final Row row = lines[i - 1];
                row.index |= 0x8000;
            }
        }

        this.selecting = true;
        this.finishEdit();
    }

    // True while column 1 has flagged lines or an anchor line, anchor column or bookmark exists.
    public boolean hasPendingFlags() {
        return ((this.columnSpans[1] > 0) || (this.anchorLine >= 0) || (this.anchorColumn3 >= 0) || ((bookmarkLines != null) && (bookmarkLines.size() > 0)));
    }

    // Recounts, for each of the two columns, how many lines have flag bits 0x6 set that also match
    // that column's mask in columnWidths, keeping the previous counts in boundsBuffer. It reports
    // a change only when a column goes from empty to non-empty or back, so columnWidths must hold
    // at least two masks.
    private boolean flagsChanged() {
        for (int i = 0; i < 2; ++i) {
            this.boundsBuffer[i] = this.columnSpans[i];
        }
        for (int i = 0; i < 2; ++i) {
            this.columnSpans[i] = 0;
        }
        this.lastIndex = 0;
        for (int row = 0; row < this.lineCount; ++row) {
            if ((lines[row].lineFlags & 0x6) != 0x0) {
                for (int i = 0; i < 2; ++i) {
                    if ((lines[row].lineFlags & ActionPanel2.columnWidths[i]) != 0x0) {
                        final int[] counts = this.columnSpans;
                        final int slot = i;
                        ++counts[slot];
                        ++this.lastIndex;
                    }
                }
            }
        }
        for (int i = 0; i < 2; ++i) {
            // Column 1 is left out of the comparison while an anchor line, anchor column or
            // bookmark exists, because hasPendingFlags already counts those as pending for that
            // column.
            if (i != 1 || (this.anchorLine < 0 && this.anchorColumn3 < 0 && (bookmarkLines == null || bookmarkLines.size() == 0))) {
                if ((this.boundsBuffer[i] == 0) != (this.columnSpans[i] == 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Takes index and flag pairs starting at element 0, with no marker word. A negative or
    // out-of-range index stops the loop. Unlike applyFlagRuns, it also ORs flags into lines that
    // have bit 0 set.
    public boolean setFlagValues(final int[] array) {
        for (int i = 0; i < this.lineCount; ++i) {
            lines[i].lineFlags &= 0x1;
        }
        if (array != null) {
            for (int i = 0; i < array.length - 1; i += 2) {
                final int n = array[i];
                if (n < 0) {
                    break;
                }
                if (n >= this.lineCount) {
                    break;
                }
                lines[n].lineFlags |= array[i + 1];
            }
        }
        if (this.flagsChanged()) {
            this.layoutColumns();
        }
        return true;
    }

    // Rebuilds the span name and flag arrays of the first row of a span group.
    protected void computeLineStyles(final int row) {
        if (lines[row].spans == null) {
            return;
        }
        int lastRow = row + lines[row].spans.count;
        int minLength = lines[row].length;
        for (int i = row + 1; i <= lastRow; i++) {
            if (lines[i].length < minLength) {
                minLength = lines[i].length;
            }
        }
        int lastCol;
        // The starting column is the shortest line in the group less one, or 2 when that length is
        // below the extra gutter. It moves three further right when the first row is long enough.
        if (minLength < this.getExtraGutter()) {
            lastCol = 2;
        } else {
            lastCol = minLength - 1;
        }
        if (lastCol + 3 <= lines[row].length) {
            lastCol += 3;
        }
        int maxCol = -1;
        // Scans leftward for a column where every row of the group has a 0x200 cell of character
        // class 1. The scan stops at a row holding class 4 only if all later rows are blank at
        // that column.
        for (; lastCol >= 0; lastCol--) {
            int i = row;
            Row line = lines[i];
            while (lastCol >= 1 && ((line.flags[lastCol] & 0x200) == 0 || !CharClass.hasClass(line.chars[lastCol], 1) || CharClass.hasClass(line.chars[lastCol], 2))) {
                lastCol--;
            }
            if (lastCol < 0) {
                break;
            }
            int c = lastCol;
            if (c > 0 && (line.flags[c - 1] & 0x200) != 0
                    && CharClass.hasClass(line.chars[c - 1], 1)
                    && !CharClass.hasClass(line.chars[c - 1], 2)) {
                c--;
            }
            for (i = row; i <= lastRow; i++) {
                line = lines[i];
                if (line.length <= lastCol || (line.flags[c] & 0x200) == 0 || !CharClass.hasClass(line.chars[c], 1)) {
                    break;
                }
                if (CharClass.hasClass(line.chars[c], 4)) {
                    if (++i <= lastRow) {
                        while (i <= lastRow) {
                            line = lines[i];
                            if (line.length > c && (line.flags[c] & 0x200) != 0 && line.chars[c] != '\u00CF') {
                                break;
                            }
                            i++;
                        }
                        if (i > lastRow) {
                            maxCol = lastCol;
                            i--;
                        }
                    }
                    break;
                }
            }
            if (i > lastRow) {
                break;
            }
        }
        if (maxCol == lastCol + 3) {
            lastCol = maxCol;
        }
        Row line = lines[row];
        line.spanNames = null;
        line.spanFlags = null;
        if (lastCol >= 0) {
            // Holds columns 0..lastCol plus four suffix characters, so spanNameCount is lastCol +
            // 5 and the arrays have one spare slot.
            line.spanNames = new char[lastCol + 6];
            line.spanFlags = new char[lastCol + 6];
            line.spanNameCount = lastCol + 5;
            Row endLine = lines[lastRow];
            for (int i = 0; i < lastCol + 5; i++) {
                line.spanFlags[i] = '\u0200';
            }
            for (int i = 0; i <= lastCol; i++) {
                char lower = CharClass.base(line.chars[i]);
                if (lower == '\0') {
                    lower = '\u00CF';
                }
                // A column is given its closing form when the group's last row has a class-4
                // character there.
                if (i < endLine.length && CharClass.hasClass(endLine.chars[i], 4)) {
                    lower = CharClass.closing(lower);
                }
                line.spanNames[i] = lower;
            }
            boolean isOnlyLetter = false;
            for (int i = row; i <= lastRow; i++) {
                Row other = lines[i];
                if (other.length > lastCol && CharClass.hasClass(other.chars[lastCol], 12)) {
                    isOnlyLetter = true;
                    break;
                }
            }
            if (isOnlyLetter) {
                line.spanNames[lastCol + 1] = '\u00B9';
                line.spanNames[lastCol + 2] = '\u00EA';
            } else {
                line.spanNames[lastCol + 1] = '\u00CF';
                line.spanNames[lastCol + 2] = '\u00F0';
            }
            line.spanNames[lastCol + 3] = '\u00F5';
            line.spanNames[lastCol + 4] = '\u00EC';
            if (isOnlyLetter) {
                char upper = line.spanNames[lastCol];
                if (endLine.length <= lastCol || (endLine.flags[lastCol] & 0x200) == 0 || endLine.chars[lastCol] == '\u00CF') {
                    upper = CharClass.closing(upper);
                }
                upper = CharClass.joined(upper);
                line.spanNames[lastCol] = upper;
            }
        } else {
            // With no qualifying column, only the three fixed suffix characters are written.
            line.spanNames = new char[3 + 1];
            line.spanFlags = new char[3 + 1];
            line.spanNames[0] = '\u00F0';
            line.spanNames[1] = '\u00F5';
            line.spanNames[2] = '\u00EC';
            for (int i = 0; i < 3; i++) {
                line.spanFlags[i] = '\u0200';
            }
            line.spanNameCount = 3;
        }

        // measure the leading blanks, then append the run of type-3 characters after them
        int indent = 0;
        int left = 0;
        Row line2 = lines[row];
        // Loop bound is the visual indent, which tabs advance by tabWidthAt, while left counts
        // cells.
        while (indent < line2.length) {
            if ((line2.flags[left] & 0x200) != 0 || line2.chars[left] == ' ' || line2.chars[left] == '\t') {
                if ((line2.flags[left] & 0x200) != 0
                        || line2.chars[left] == ' ') {
                    indent++;
                } else {
                    indent += this.tabWidthAt(indent);
                }
                left++;
            } else {
                break;
            }
        }
        // The appended run starts at the indent or after the span names, whichever is further
        // right. For example, with 5 span names, an indent of 8 and a run of 3, the arrays grow to
        // 11 with spaces at 5..7 and the run at 8..10.
        int restIndent = indent;
        if (restIndent < line.spanNameCount) {
            restIndent = line.spanNameCount;
        }
        int restLen = 0;
        for (int i = left; i < line2.length
                && (line2.flags[i] & 0x200) == 0
                && (line2.flags[i] & 0x1F) == 3; i++) {
            restLen++;
        }
        if (restLen == 0) {
            return;
        }
        char[] newChars = new char[restIndent + restLen];
        char[] newFlags = new char[restIndent + restLen];
        System.arraycopy(line2.spanNames, 0, newChars, 0,
                line2.spanNameCount);
        System.arraycopy(line2.spanFlags, 0, newFlags, 0,
                line2.spanNameCount);
        line2.spanNames = newChars;
        line2.spanFlags = newFlags;
        for (int i = line2.spanNameCount; i < restIndent; i++) {
            line2.spanNames[i] = ' ';
            line2.spanFlags[i] = 0;
        }
        for (int i = 0; i < restLen; i++) {
            line2.spanNames[restIndent + i] = line2.chars[left + i];
            line2.spanFlags[restIndent + i] = 3;
        }
        line2.spanNameCount = restIndent + restLen;

    }

    private void refreshStyles() {
        for (int i = 0; i < lineCount; i++) {
            SpanLink iter = lines[i].spans;
            if (iter == null) {
                continue;
            }
            if (iter.count > 0) {
                computeLineStyles(i);
            }
        }
        this.finishEdit();
    }

    // Returns the last column of the token at col. Word tokens (kind 1 or 3 without bit 0x40)
    // extend over identifier characters, or over blank and 0x200 cells. Other tokens extend until
    // the next cell has bit 0x40 or the current one has bit 0x80. A negative col is returned
    // unchanged.
    private int endOfWord(final Row line, int col) {
        if (col < 0) {
            return col;
        }
        int tk = line.flags[col] & 0x1F;
        boolean word = (tk == 1 || tk == 3) && (line.flags[col] & 0x40) == 0;
        if (word) {
            if ((line.flags[col] & 0x200) == 0
                    && Character.isJavaIdentifierPart(line.chars[col])) {
                while (col < line.length - 1
                        && (line.flags[col + 1] & 0x200) == 0
                        && Character.isJavaIdentifierPart(line.chars[col + 1])) {
                    col++;
                }
            } else if ((line.flags[col] & 0x200) != 0
                    || isBlank(line.chars[col])) {
                while (col < line.length - 1
                        && ((line.flags[col + 1] & 0x200) != 0 || isBlank(line.chars[col + 1]))) {
                    col++;
                }
            }
        } else {
            while (col < line.length - 1
                    && (line.flags[col + 1] & 0x40) == 0
                    && (line.flags[col] & 0x80) == 0) {
                col++;
            }
        }
        return col;
    }

    // Mirror of endOfWord, using bit 0x80 to exclude words and bit 0x40 as the start boundary.
    // Column 0 and negative columns are returned unchanged.
    private int startOfWord(final Row line, int col) {
        if (col <= 0) {
            return col;
        }

        int tk = line.flags[col] & 0x1F;
        boolean word = (tk == 1 || tk == 3) && (line.flags[col] & 0x80) == 0;
        if (word) {
            if ((line.flags[col] & 0x200) == 0
                    && Character.isJavaIdentifierPart(line.chars[col])) {
                while (col > 0
                        && (line.flags[col - 1] & 0x200) == 0
                        && Character.isJavaIdentifierPart(line.chars[col - 1])) {
                    col--;
                }
            } else if ((line.flags[col] & 0x200) != 0
                    || isBlank(line.chars[col])) {
                while (col > 0
                        && ((line.flags[col - 1] & 0x200) != 0 || isBlank(line.chars[col - 1]))) {
                    col--;
                }
            }
        } else {
            while (col > 0 && (line.flags[col] & 0x40) == 0
                    && (line.flags[col - 1] & 0x80) == 0) {
                col--;
            }
        }
        return col;
    }

    protected void notifyLineListeners() {
        if (!this.selecting) {
            return;
        }
        if (changeListeners == null) {
            return;
        }
        // Five slots: the 1-based line number, the 1-based column after leading blanks, the
        // character under the caret, and the 1-based top line of each view. It therefore holds at
        // most two views.
        int[] valid = new int[5];
        boolean[] enabled = new boolean[5];
        valid[0] = lines[caretRow].lineNumber + 1;
        enabled[0] = true;
        valid[1] = caretColumn + 1 - countLeadingBlanks(caretRow);
        enabled[1] = true;
        valid[2] = lines[caretRow].chars[caretColumn];
        enabled[2] = true;
        for (int i = 0; i < lineViewCount; i++) {
            valid[3 + i] = lines[lineViews[i].topRow].lineNumber + 1;
            enabled[3 + i] = true;
        }
        for (int i = 0; i < changeListeners.size(); i++) {
            ((Handler) (changeListeners.get(i))).setFlags(valid, enabled);
        }
    }

    private void notifySelectionChanged() {
        if (changeListeners == null) {
            return;
        }
        for (int i = 0; i < changeListeners.size(); i++) {
            ((Handler) (changeListeners.get(i)))
                    .setIndex(this.selectionMode);
        }
    }

    private void resetLineListeners() {
        if (changeListeners == null) {
            return;
        }
        for (int i = 0; i < changeListeners.size(); i++) {
            ((Handler) (changeListeners.get(i))).reset();
        }
    }

    private void fireCaretEvent(int event) {
        if (dividerListeners == null) {
            return;
        }
        for (int i = 0; i < dividerListeners.size(); i++) {
            ((LayoutListener) (dividerListeners.get(i)))
                    .setColumn(event);
        }
        if (event == 4) {
            this.fireCaretPosition();
        }
    }

    private void notifyFoldChanged(int lineNum, boolean removed) {
        if (focusListeners == null) {
            return;
        }
        // Listeners receive the line number less one, not the row index.
        lineNum = lines[lineNum].lineNumber - 1;
        for (int i = 0; i < focusListeners.size(); i++) {
            ((ChangeCallback) (focusListeners.get(i)))
                    .foldChanged(lineNum, removed);
        }
    }

    private void notifyFoldListeners() {
        if (focusListeners == null) {
            return;
        }
        for (int i = 0; i < focusListeners.size(); i++) {
            ((ChangeCallback) (focusListeners.get(i))).foldsReset();
        }
    }

    private void fireBoundsChanged(int left, int top, int right, int bottom) {
        if (dividerListeners == null) {
            return;
        }
        for (int i = 0; i < dividerListeners.size(); i++) {
            ((LayoutListener) (dividerListeners.get(i)))
                    .setBounds(left, top, right, bottom);
        }
    }

    // anchorRow and anchorColumn2 start at -1, so the first call always notifies; later calls
    // notify only when the top row or left column moved.
    final void fireCaretPosition() {
        if (dividerListeners == null) {
            return;
        }
        int top = activeColumn.topRow;
        int left = activeColumn.leftColumn;
        if ((this.anchorRow == top) && (this.anchorColumn2 == left)) {
            return;
        }
        this.anchorRow = top;
        this.anchorColumn2 = left;
        for (int i = 0; i < dividerListeners.size(); i++) {
            ((LayoutListener) (dividerListeners.get(i))).setSize(top, left);
        }
    }

    public int getInitialSplit() {
        return this.initialSplit;
    }

    public void setInitialSplit(int initialSplit) {
        this.initialSplit = initialSplit;
    }

    public void resetAll() {
        this.setFlagValues((int[]) null);
        this.setTextLines(null, null, 0, null, 0, 0, true, false, true, true);
        this.clearCounters();
        this.initialSplit = ActionPanel2.clipboardMode;
    }

    // Writes one record per line, each with a letter tag. a lists every view's lineDown, but only
    // if any is nonzero. c is the caret line number and e is the caret column, each when nonzero.
    // f is the span snapshot when it has more than one entry. g holds line number and flag pairs.
    // h is the orientation.
    public StringBuilder serializeState() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lineViewCount; i++) {
            if (lineViews[i].lineDown == 0) {
                continue;
            }
            out.append("a");
            for (int j = 0; j < lineViewCount; j++) {
                out.append(" ").append(lineViews[j].lineDown);
            }
            out.append("\n");
            break;
        }
        if (lines[caretRow].lineNumber != 0) {
            out.append("c").append(lines[caretRow].lineNumber).append("\n");
        }
        if (caretColumn != 0) {
            out.append("e").append(caretColumn).append("\n");
        }
        int[] map = this.snapshotSpans(false);
        if (map.length > 1) {
            out.append("f");
            for (int i = 0; i < map.length; i++) {
                out.append(" ").append(map[i]);
            }
            out.append('\n');
        }
        // The outer loop only finds a first qualifying line; the inner loop writes them all, then
        // the break ends it.
        for (int i = 0; i < this.lineCount; i++) {
            if ((lines[i].lineFlags & 0x1) != 0) {
                continue;
            }
            if ((lines[i].lineFlags & 0xFFFE) == 0) {
                continue;
            }
            out.append("g");
            for (int j = 0; j < this.lineCount; j++) {
                if ((lines[j].lineFlags & 0x1) == 0
                        && (lines[j].lineFlags & 0xFFFE) != 0) {
                    out.append(" ").append(lines[j].lineNumber).append(" ")
                            .append(lines[j].lineFlags & 0xFFE7);
                }
            }
            out.append(stringTable[26]);
            break;
        }
        Target orientation = this.getOrientation();
        if (orientation != Target.NONE) {
            out.append("h").append(orientation.getIndex()).append("\n");
        }
        return out;
    }

    public void insertIndentedLines(List lines) {
        // After deleting the selection, a caret row with bit 0 set cancels the insert.
        boolean first = this.deleteSelection(14);
        if ((this.lines[caretRow].lineFlags & 0x1) != 0) {
            return;
        }
        TextChunk text = this.buildTextBuffer(caretRow, 0, caretRow, caretColumn,
                                              EnumSet.of(TextFlag.BOXES), OPTION_0);
        // The text before the caret is turned into blanks, keeping tabs, so each following line
        // starts at the caret's visual column.
        for (int i = 0; i < text.length; i++) {
            if (text.chars[i] != '\t') {
                text.chars[i] = ' ';
            }
        }
        String leading = new String(text.chars, 0, text.length);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            // When deleteSelection returned true, the first line goes in at the caret with no
            // break before it.
            if ((i != OPTION_0) || (!first)) {
                buffer.append('\n');
                buffer.append(leading);
            }
            buffer.append((String) lines.get(i));
        }
        this.insertNormalized(buffer.toString(), caretRow, caretColumn,
                              (first ? 8 : 16)
                              | 0x1, 14);
        this.notifyLineListeners();
    }

    // Removes this panel from the shared static cachedEntries list and sets painting.
    public void detach() {
        cachedEntries.remove(this);
        this.painting = true;
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (java.lang.Throwable ex) {
        }
    }

    public void clear() {
        this.clearSelection();
    }

    public void resetSelection() {
        this.clearSelection();
    }

    public void setFrame(final JInternalFrame frame) {
        this.frame = frame;
    }

    private void refreshViews() {
        for (int i = 0; i < lineViewCount; i++) {
            lineViews[i].refresh();
        }
    }

    private void relayoutViews() {
        for (int i = 0; i < lineViewCount; i++) {
            lineViews[i].relayout();
        }
    }

    // Inserts one tab width, or one filler character, after the leading hidden cells of each
    // selected line that lacks bit 0. A selection starting at column 0 does not move, so it takes
    // in the new indent. For example, with width 4, a start column of 6 becomes 10 and columns
    // 6..10 are repainted.
    protected void rewriteSelection() {
        final int top = this.selStartLine;
        final int bottom = this.selEndLine;
        this.setMarginMode(true, OPTION_0);
        for (int i = top; i <= bottom; i++) {
            if ((this.lines[i].lineFlags & 0x1) == 0x0) {
                final int lastCol = this.countLeadingHidden(i);
                if (this.usesFixedWidth()) {
                    final int width = this.tabWidthAt(lastCol);
                    if (i == this.selStartLine && this.selStartCol > 0) {
                        this.selStartCol += width;
                        this.repaintRange(i, this.selStartCol - width, this.selStartCol);
                    }
                    if (i == this.selEndLine) {
                        this.selEndCol += width;
                        // The caret moves with the end of the selection only when it sits on the
                        // selection's last line.
                        if (this.caretRow == this.selEndLine) {
                            this.caretColumn += width;
                            this.anchorColumn = this.caretColumn;
                        }
                    }
                    this.computeTextKey(this.spaceChars, null, width, i, lastCol, 20, (1 << 3) + 2);
                } else {
                    if (i == this.selStartLine && this.selStartCol > 0) {
                        ++this.selStartCol;
                        this.repaintRange(i, this.selStartCol - 1, this.selStartCol);
                    }
                    if (i == this.selEndLine) {
                        ++this.selEndCol;
                        if (this.caretRow == this.selEndLine) {
                            ++this.caretColumn;
                            this.anchorColumn = this.caretColumn;
                        }
                    }
                    this.computeTextKey(ActionPanel2.fillerChars, null, 1, i, lastCol, 20, (1 << 3) + 2);
                }
            }
        }
        this.setMarginMode(false, OPTION_0);
        this.notifyLineListeners();
    }

    // Counts the leading cells with bit 0x200, which equals the line length when every cell has
    // it.
    protected int countLeadingHidden(final int row) {
        int col = 0;
        for (Row line = this.lines[row]; col < line.length && (line.flags[col] & 0x200) != 0; ++col) {
        }
        return col;
    }
}
