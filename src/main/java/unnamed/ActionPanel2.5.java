package unnamed;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import javax.swing.JPanel;

/**
 * Text editing panel holding the document as an array of line models.
 */
public class ActionPanel2 extends JPanel implements TransferSource {

    static boolean initialized;
    private static boolean sharedFlag;
    private static Object clipboardOwner;
    private static List cachedEntries;
    private static final int FLAG_INSERT = 2;
    private static final int MAX_TEXT_LENGTH = 200000;
    private static final int MAX_HISTORY = 150;
    private static final int INDENT_STEP = 10;
    public static final int MODE_PLAIN = 0;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;
    protected static final String lineSeparator;
    private static final int FLAG_REPLACE = 1;
    private static final int ATTR_MASK_SIX = 6;
    private static final int ATTR_TAB = 8;
    protected static final int FLAG_EXPANDED = 4;
    private static final byte BOX_CHAR_CODE = 0;
    private static final byte BOX_CHAR_DRAW = 1;
    protected static final int CACHE_SIZE = 128;
    public static final int ACTION_INDENT = 11;
    public static final int OPTION_16 = 16;
    public static final int ACTION_DELETE_LINE = 21;
    private static String[] STYLE_NAMES;
    private static final int LEVEL_COUNT = 4;
    private static final int DIRECTION_FORWARD = 1;
    private static final int CARET_BLINK_CYCLE = 2;
    private static Method accessibleRefresher;

    // ----- Core UI state -----
    GraphicsConfiguration graphicsConfig;
    /**
     * Views associated with this panel
     */
    protected CodeView[] lineViews;
    /**
     * Number of valid view entries in `lineViews[]`
     */
    protected int lineViewCount;
    /**
     * Multiplied by row counts in moveLines to get pixel offsets.
     */
    int caretWidth2 = 1;
    /**
     * Current caret column (in characters)
     */
    protected int caretColumn;
    /**
     * Current caret row (line index)
     */
    protected int caretRow;
    protected int anchorColumn;
    private int changeCount;
    private int editSerial;
    boolean selecting;

    // ----- Document / line model -----
    int lineCount;
    protected TokenState[] lines;
    int activeCount;
    int[] cellOffsets;

    // ----- Selection model -----
    /**
     * First selected line index
     */
    protected int selStartLine;
    /**
     * Last selected line index
     */
    protected int selEndLine;
    protected boolean locked;
    int searchFromRow;
    /**
     * First selected column
     */
    protected int selStartCol;
    /**
     * Last selected column
     */
    protected int selEndCol;
    int anchorPending;
    /**
     * Compared with line widths. A removed or shortened line whose width equals it triggers
     * updateMaxWidth.
     */
    int hoverIndex;
    int altGraphics;
    int anchorLine = -1;
    int anchorColumn3 = -1;
    Set bookmarkLines;
    private boolean historyDirty;
    /**
     * Line ending style detected on load (0 LF, 1 CRLF, 2 CR)
     */
    private int initialSplit = ActionPanel2.defaultState;

    /**
     * Column (block) selection mode active
     */
    boolean columnMode;
    ViewHost cellRenderer;
    boolean lineNumbersShown;
    boolean draggable;
    int[] bottomBuffer = new int[2];

    /**
     * Removes the text from (srcLine, srcCol) through (destLine, destCol).
     * Bit 4 of flags selects a column block, otherwise the lines are joined.
     */
    protected boolean moveLines(int srcLine, int srcCol, int destLine, int destCol,
                                int flags, int exporter) {
        resetSegmentState();
        // The literal 4 is the same bit as FLAG_EXPANDED.
        boolean columnBlock = (flags & 4) != 0;
        if (srcLine >= lineCount) {
            return false;
        }
        // An end beyond the document is clamped to the last line. In line mode destCol becomes
        // length-1, so after the increment below it equals the length and the end never moves past
        // the last line.
        if (destLine >= lineCount) {
            destLine = lineCount - 1;
            if (!columnBlock) {
                destCol = lines[destLine].length - 1;
            }
        }

        if (destLine == lineCount && destCol > lines[destLine].length) {
            destCol = lines[destLine].length;
        }

        // A reversed range on one line changes nothing and returns false.
        if (srcLine == destLine && destCol < srcCol) {
            return false;
        }
        // The edit is recorded while the text is still unchanged. Span lists of one entry or fewer
        // are passed as null.
        if ((flags & FLAG_REPLACE) != 0) {
            int[] spans = collectSpans(true, srcLine, destLine);
            if (spans.length <= 1) {
                spans = null;
            }

            recordEdit(srcLine, srcCol, destLine, destCol, FLAG_REPLACE, exporter,
                    columnBlock, null, spans);
        }

        // destCol arrives inclusive and becomes exclusive here. In line mode an end one past the
        // last character means the line break itself is removed, so the end moves to column 0 of
        // the next line. Example: line 2 has length 5 and destCol is 5; it becomes 6, which is
        // past 5, so the end becomes (3, 0) and lines 2 and 3 are joined.
        ++destCol;
        if (!columnBlock && destCol > lines[destLine].length) {
            ++destLine;
            destCol = 0;
        }

        int caretMoved = 0;
        if (!columnBlock && (flags & FLAG_INSERT) != 0
                && (caretRow > srcLine || caretRow == srcLine && caretColumn > srcCol)) {
            caretMoved = 1;
            // The caret is updated with false before its position changes and with true only once
            // the edit is finished.
            updateCaret(false);
            // A caret past the removed end shifts up by the removed line count. On the end row it
            // also shifts left by the removed width. Example: range (2,3) to (4,5), caret (4,9)
            // becomes (2,7). A caret inside the range collapses to the range start.
            if (caretRow >= destLine && (caretRow != destLine || caretColumn > destCol)) {
                if (caretRow == destLine) {
                    caretColumn -= destCol - srcCol;
                }

                caretRow -= destLine - srcLine;
            } else {
                caretRow = srcLine;
                caretColumn = srcCol;
            }
        }

        if (!columnBlock && srcLine != destLine) {
            adjustSelectionAfterEdit(srcLine, srcCol, destLine, destCol);
            TokenState firstLine = lines[srcLine];
            TokenState lastLine = lines[destLine];
            int atDocumentEnd = destLine == lineCount - 1
                    && TokenState.getRow(lines[destLine]) == -1 ? 1 : 0;
            if (atDocumentEnd != 0) {
                TokenState.setFold(firstLine, null);
            } else {
                TokenState.setFold(firstLine, TokenState.getFold(lastLine));
            }

            // The last line is being removed, so its fold reference is dropped after being handed
            // to the first line (unless at the document end).
            TokenState.setFold(lastLine, null);
            int tailLength = lastLine.length - destCol;
            resizeLine(firstLine, srcCol + tailLength);

            for (int k = 0; k < tailLength; ++k) {
                firstLine.chars[srcCol + k] = lastLine.chars[destCol + k];
                firstLine.flags[srcCol + k] = lastLine.flags[destCol + k];
            }

            // markerDelta counts the net change of bit 1 in the state, and removeLines receives
            // it. Each clear also increments the line's count, and each set decrements it, so the
            // two always move together.
            int markerDelta = 0;
            // A line that receives a tail loses bit 1. It regains the bit only when the last line
            // had it and both columns are 0, so the last line's content replaces it whole. An
            // empty line never keeps the bit.
            if (tailLength > 0 && (TokenState.getState(firstLine) & 1) != 0) {
                TokenState.andState(firstLine, 65534);
                --markerDelta;
                TokenState.incrementCount(firstLine);
            }

            if ((TokenState.getState(lastLine) & 1) != 0 && srcCol == 0 && destCol == 0) {
                TokenState.orState(firstLine, 1);
                ++markerDelta;
                TokenState.decrementCount(firstLine);
            }

            if (firstLine.length == 0 && (TokenState.getState(firstLine) & 1) != 0) {
                TokenState.andState(firstLine, 65534);
                TokenState.incrementCount(firstLine);
                --markerDelta;
            }

            // Computed before removeLines, because the rows of srcLine and destLine are read from
            // lines that are about to be removed.
            int rowDelta = TokenState.getRow(lines[srcLine]) - TokenState.getRow(lines[destLine]);
            int widestRemoved = 0;
            // Only lines strictly between the ends are checked against hoverIndex. The first line
            // is re-measured below and compared again.
            for (int row = srcLine + 1; row < destLine; ++row) {
                if (TokenState.getWidth(lines[row]) == hoverIndex) {
                    widestRemoved = 1;
                    break;
                }
            }

            int removedCount = destLine - srcLine;
            // The joined line takes over the index of the last line before the lines between are
            // dropped.
            lines[srcLine].index = lines[destLine].index;
            boolean relayout = removeLines(srcLine, removedCount, markerDelta);
            int visibleRow = skipHiddenBackward(extendOverCollapsed(srcLine, srcLine));
            if (relayout) {
                layoutColumns();
            }

            boolean[] needsScroll = new boolean[lineViewCount];

            // Views whose top is at or after the removed end shift up by removedCount. A top
            // inside the removed range moves back to a visible row at srcLine. Every other view is
            // only scrolled in the second loop, after all topRow values are settled.
            for (int v = 0; v < lineViewCount; ++v) {
                CodeView view = lineViews[v];
                if (view.topRow >= destLine) {
                    view.topRow -= removedCount;
                    if (relayout) {
                        CodeView.invalidateRow(view);
                    } else if (view.topRow == srcLine) {
                        CodeView.adjustRow(view, srcLine, visibleRow, false);
                    }
                } else if (view.topRow > srcLine && view.topRow < destLine) {
                    view.topRow = skipHiddenBackward(srcLine);
                    CodeView.invalidateRow(view);
                } else if (relayout) {
                    CodeView.invalidateRow(view);
                } else {
                    needsScroll[v] = true;
                }
            }

            for (int v = 0; v < lineViewCount; ++v) {
                if (needsScroll[v]) {
                    CodeView view = lineViews[v];
                    if (selecting) {
                        int fromY = CodeView.getLineY(view, srcLine) + caretWidth2;
                        // caretWidth2 serves as the pixel height of one row. Example: fromY 100,
                        // rowDelta -2, row height 16 gives toY 132, so the area below moves up by
                        // 32 pixels to 100. At the document end, toY is the view height, so
                        // nothing below is copied.
                        int toY = fromY - rowDelta * caretWidth2;
                        if (atDocumentEnd != 0) {
                            toY = view.viewHeight;
                        }

                        int height = view.viewHeight - fromY;
                        int oldTopRow = view.topRow;

                        try {
                            CodeView.copyArea(view, 0, toY, view.viewWidth,
                                    height, 0, fromY - toY, false);
                        } catch (NullPointerException e) {
                            throw new RuntimeException(stringTable[51] + oldTopRow
                                    + stringTable[50] + view.topRow
                                    + stringTable[49] + srcLine + stringTable[52]
                                    + destLine + ":" + e.getMessage(),
                                    e);
                        }

                        if (hasSelection()) {
                            CodeView.copyArea(view, bottomBuffer[0], toY, altGraphics,
                                    height, 0, fromY - toY, true);
                        }
                    }

                    CodeView.adjustRow(view, srcLine, visibleRow, false);
                }
            }

            measureLine(srcLine, true);
            if (widestRemoved != 0 && TokenState.getWidth(lines[srcLine]) != hoverIndex) {
                updateMaxWidth();
            }

            if ((lineNumbersShown || draggable) && removedCount > 0) {
                revealLine(srcLine);
            }

            refreshSegments();
            resetSegments();
            if (caretMoved != 0) {
                setViewsDirty(false);
                updateCaret(true);
            } else {
                setViewsDirty(true);
            }

            return true;
        }

        int widestChanged = 0;
        int markerCleared = 0;

        for (int row = srcLine; row <= destLine; ++row) {
            TokenState line = lines[row];
            // Each row loses [srcCol, destCol), clipped to its own length. Rows no longer than
            // srcCol are left alone. Example: length 4, srcCol 2, destCol 6 gives a count of 2.
            int count = destCol - srcCol;
            if (line.length < destCol) {
                count = line.length - srcCol;
            }

            if (count > 0) {
                widestChanged |= TokenState.getWidth(line) == hoverIndex ? 1 : 0;
                adjustSelectionAfterEdit(row, srcCol, row, destCol);

                for (int k = srcCol; k + count < line.length; ++k) {
                    line.chars[k] = line.chars[k + count];
                    line.flags[k] = line.flags[k + count];
                }

                resizeLine(line, line.length - count);
                // In a column block the caret moves left on its own row only, and never below
                // column 0.
                if (columnBlock && (flags & FLAG_INSERT) != 0 && row == caretRow
                        && caretColumn > srcCol) {
                    caretColumn -= count;
                    if (caretColumn < 0) {
                        caretColumn = 0;
                    }
                }

                if (line.length == 0 && (TokenState.getState(line) & 1) != 0) {
                    TokenState.andState(line, 65534);
                    markerCleared = 1;
                }

                measureLine(srcLine, false);
            }
        }

        int refresh = 1;
        if (markerCleared != 0) {
            // When rebuildRowIndex returns true, a full redraw replaces the per-row refresh.
            if (rebuildRowIndex()) {
                refresh = 0;
                scheduleRedraw(true);
            } else if (lineNumbersShown || draggable) {
                revealLine(srcLine);
            }
        }

        if (refresh != 0) {
            if (srcLine == destLine) {
                refreshRow(srcLine, srcCol, true);
            } else {
                // Multi-row column block: rows that still carry a non-empty fold are folded, and
                // the end is moved back to a visible row before the refresh.
                if (columnBlock) {
                    for (int row = srcLine; row <= destLine; ++row) {
                        if (TokenState.getFold(lines[row]) != null
                                && TreeNode2.getSize(TokenState.getFold(lines[row])) > 0) {
                            foldRow(row);
                        }
                    }
                }

                if (columnBlock) {
                    destLine = skipHiddenBackward(destLine);
                }

                refreshRows(srcLine, destLine, true);
            }
        }

        if (widestChanged != 0) {
            updateMaxWidth();
        }

        if (caretMoved != 0) {
            setViewsDirty(false);
            updateCaret(true);
        } else {
            setViewsDirty(true);
        }

        return true;
    }

    public TextChunk getTextStripped() {
        // The end column is the length of the last line, so the whole document is included.
        return buildTextBuffer(0, 0, lineCount - 1, lines[lineCount - 1].length,
                EnumSet.of(TextFlag.STRIP_INDENT), 0);
    }

    public TextChunk getTextWithIndent(int nIndent) {
        return buildTextBuffer(0, 0, lineCount - 1, lines[lineCount - 1].length,
                EnumSet.of(TextFlag.STRIP_INDENT), nIndent);
    }

    public TextChunk getTextWithBoxes() {
        return buildTextBuffer(0, 0, lineCount - 1, lines[lineCount - 1].length,
                EnumSet.of(TextFlag.BOXES), 0);
    }

    public TextChunk getTextWithBoxesAndCodes() {
        return buildTextBuffer(0, 0, lineCount - 1, lines[lineCount - 1].length,
                EnumSet.of(TextFlag.BOXES, TextFlag.CODES), 0);
    }

    public TextChunk getTextForComponent(Component component) {
        int startLine = 0;
        int startCol = 0;
        int endLine = this.lineCount - 1;
        int endCol = this.lines[this.lineCount - 1].length;
        EnumSet flagSet = EnumSet.of(TextFlag.BOXES, TextFlag.CODES,
                TextFlag.CONVERT_TABS, TextFlag.FOLDED, TextFlag.LINE_NUMS, TextFlag.EXPAND_CSD);
        // The user is asked only when a selection exists. COLUMNS is added only for a selection in
        // column mode.
        if (this.hasSelection2()) {
            boolean selectionOnly = Dialogs.askChoice(component, stringTable[67], stringTable[66],
                    stringTable[68], stringTable[65], true);
            if (selectionOnly) {
                startLine = this.selStartLine;
                startCol = this.selStartCol;
                endLine = this.selEndLine;
                // selEndCol is inclusive while the end passed to buildTextBuffer is exclusive.
                endCol = this.selEndCol + 1;
                if (this.columnMode) {
                    flagSet.add(TextFlag.COLUMNS);
                }
            }
        }

        return this.buildTextBuffer(startLine, startCol, endLine, endCol, flagSet, 0);
    }

    // ----- Setters -----
    public void setText(char[] source1, char[] flags1, int source1Length, String myspecs,
                        boolean isParsed, boolean markToSave) {
        ParsedSpec parsedSpec = new ParsedSpec(myspecs);
        if (parsedSpec.invalid) {
            this.cellRenderer.setTitle(stringTable[0]);
        }

        // parsedSpec.anchor is applied before the text is loaded and zValues after it. The runs in
        // yValues are applied only after clearAll.
        this.selectItem(parsedSpec.anchor);
        this.setTextLines(source1, flags1, source1Length, parsedSpec.xValues, parsedSpec.width,
                parsedSpec.height, isParsed, markToSave, true, true);
        if (parsedSpec.yValues != null) {
            this.clearAll(true, true);
            this.applyRuns(parsedSpec.yValues, null, 0, false, false);
        }

        this.selectItem(parsedSpec.zValues);
    }

    private ParseFrame computeDiff(char[] source1a, char[] source2a, int sourceLength,
                                   int caretLine, int caretCol, int currentDepth, int frameMergeMode) {
        char[] diffChars = null;
        char[] diffFlags = null;
        EditRecorder recorder = new EditRecorder(null);
        int rowCount = 0;

        // First pass counts the differing spans, second pass fills them in
        for (int pass = 0; pass < 2; ++pass) {
            int outLength = 0;
            int line = 0;
            int col = 0;
            int srcRow = 0;
            int srcCol = 0;
            TokenState lineState = null;
            char c1 = '\0';
            char info1 = '\0';
            if (line < this.lineCount) {
                lineState = this.lines[line];
                if (col < lineState.length) {
                    c1 = lineState.chars[col];
                    info1 = lineState.flags[col];
                } else {
                    c1 = '\n';
                    info1 = '\0';
                }
            }

            int pos = 0;
            while (pos < sourceLength) {
                while (pos < sourceLength
                        && source1a[pos] == c1
                        && ((info1 & 0x200) == 0 && (source2a[pos] & 0x200) == 0
                        || source2a[pos] == info1)) {
                    ++srcCol;
                    if (source1a[pos] == '\n') {
                        ++srcRow;
                        srcCol = 0;
                    }

                    ++pos;
                    ++col;
                    // A document column equal to the line length stands for the line break ('\n').
                    // Past the end of the last line the column is clamped and matching stops.
                    if (col >= lineState.length && line == this.lineCount - 1) {
                        col = lineState.length;
                        break;
                    }

                    if (col > lineState.length) {
                        col = 0;
                        lineState = this.lines[++line];
                    }

                    if (col == lineState.length) {
                        c1 = '\n';
                        info1 = '\0';
                        continue;
                    }
                    c1 = lineState.chars[col];
                    info1 = lineState.flags[col];
                }

                int startRow = srcRow;
                int startCol = srcCol;
                int startPos = pos;
                // Cells flagged 0x200 and chars up to ' ' are skipped on both sides, so only the
                // text between such runs is compared and emitted.
                for (; pos < sourceLength
                        && ((source2a[pos] & 0x200) != 0 || source1a[pos] <= ' '); ++pos) {
                    ++srcCol;
                    if (source1a[pos] == '\n') {
                        ++srcRow;
                        srcCol = 0;
                    }
                }

                int startLine = line;
                int startLineCol = col;
                while ((info1 & 0x200) != 0 || c1 <= ' ') {
                    ++col;
                    if (col >= lineState.length && line == this.lineCount - 1) {
                        col = lineState.length;
                        break;
                    }

                    if (col > lineState.length) {
                        col = 0;
                        lineState = this.lines[++line];
                    }

                    if (col == lineState.length) {
                        c1 = '\n';
                        info1 = '\0';
                        continue;
                    }
                    c1 = lineState.chars[col];
                    info1 = lineState.flags[col];
                }

                // Stops when neither side advanced and the source is used up. The check at the end
                // of the loop stops any pass that made no progress, so the loop cannot spin.
                if (startPos == pos && startLine == line && startLineCol == col && pos == sourceLength) {
                    break;
                }

                int chunkLength = 0;
                TextChunk chunk = null;
                if (startLineCol != col || startLine != line) {
                    chunk = this.buildTextBuffer(startLine, startLineCol, line, col,
                            EnumSet.of(TextFlag.BOXES, TextFlag.CODES), 0);
                    chunkLength = chunk.length;
                }

                if (pass == 0) {
                    recorder.countSpan(startRow, srcRow, startCol, srcCol, outLength, chunkLength);
                } else {
                    recorder.addSpan(startRow, srcRow, startCol, srcCol, outLength, chunkLength);
                }

                if (pass == 0) {
                    outLength += chunkLength;
                } else {
                    for (int k = 0; k < chunkLength; ++k) {
                        diffChars[outLength] = chunk.chars[k];
                        diffFlags[outLength++] = chunk.flags[k];
                    }
                }

                if (startPos == pos && startLine == line && startLineCol == col) {
                    break;
                }
            }

            if (pass == 0) {
                rowCount = srcRow + 1;
                if (recorder.spanCount() == 0) {
                    break;
                }

                diffChars = new char[outLength];
                diffFlags = new char[outLength];
                recorder.reset();
            }
        }

        // bLongDiff is set when the line counts differ, or when a source line lacks frameMergeMode
        // leading 0x200 cells. It is also set on a mismatch before the first equal non-space
        // character of a line. Past that character the rest of the line is skipped.
        boolean bLongDiff = this.lineCount != rowCount;

        if (!bLongDiff) {
            int pos = 0;

            for (int row = 0; row < this.lineCount && !bLongDiff; ++row) {
                TokenState lineState = this.lines[row];

                int col;
                for (col = 0; col < lineState.length && col < frameMergeMode
                        && (lineState.flags[col] & 0x200) != 0; ++col) {
                }

                int indent;
                for (indent = 0; indent < frameMergeMode && pos < sourceLength
                        && (source2a[pos] & 0x200) != 0; ++indent, ++pos) {
                }

                if (indent < frameMergeMode) {
                    bLongDiff = true;
                    break;
                }

                for (; col < lineState.length && pos < sourceLength; ++col, ++pos) {
                    if (source1a[pos] == '\n') {
                        bLongDiff = true;
                        break;
                    }

                    char c1 = lineState.chars[col];
                    boolean lineBox = (lineState.flags[col] & 0x200) != 0;
                    boolean sourceBox = (source2a[pos] & 0x200) != 0;
                    if (!lineBox || !sourceBox) {
                        if (!lineBox && !sourceBox) {
                            if (c1 != source1a[pos]) {
                                bLongDiff = true;
                                break;
                            }

                            if (c1 != ' ') {
                                break;
                            }
                        } else if (lineBox) {
                            if (source1a[pos] != ' ') {
                                bLongDiff = true;
                                break;
                            }
                        } else if (c1 != ' ') {
                            bLongDiff = true;
                            break;
                        }
                    }
                }

                while (pos < sourceLength && source1a[pos] != '\n') {
                    ++pos;
                }

                ++pos;
            }
        }

        if (recorder.spanCount() > 0) {
            ParseFrame retVal = new ParseFrame(null);
            retVal.startIndex = this.toDocumentLine(this.caretRow, true);
            retVal.endIndex = this.toDocumentColumn(this.caretColumn, this.caretRow, true);
            retVal.size = 8;
            retVal.offset = currentDepth;
            retVal.nameChars = diffChars;
            retVal.valueChars = diffFlags;
            retVal.lineNumber = recorder.getLineNumber();
            retVal.payload = new SizedBlock(recorder.getSpans(),
                    this.snapshotSpans(true), bLongDiff);
            return retVal;
        } else {
            return null;
        }
    }

    public void setTextLines(char[] sourceLines, char[] flags1, int sourceLength, int[] lineSizes,
                             int startLine, int startColumn, boolean isParsed, boolean markToSave,
                             boolean clearUndo, boolean resetView) {
        int length = sourceLength;
        this.anchorLine = -1;
        this.anchorColumn3 = -1;
        this.bookmarkLines = null;
        int lineTotal = 1;
        int lfCount = 0;
        int crlfCount = 0;
        int crCount = 0;
        if (sourceLines != null) {
            for (int pos = 0; pos < length; ++pos) {
                // Without isParsed only '\n' splits lines. With it, a lone '\r' also splits, and
                // "\r\n" counts once.
                if (sourceLines[pos] == '\n'
                        || isParsed && sourceLines[pos] == '\r') {
                    if (sourceLines[pos] == '\n') {
                        ++lfCount;
                    } else if (sourceLines[pos] == '\r') {
                        if (pos + 1 < length && sourceLines[pos + 1] == '\n') {
                            crlfCount++;
                            ++pos;
                        } else {
                            crCount++;
                        }
                    }

                    ++lineTotal;
                }
            }
        }

        if (markToSave) {
            this.initialSplit = 0;
            if (isParsed) {
                // CRLF is chosen only when CRLF endings outnumber nine times the LF count and also
                // the CR count. Example: 100 CRLF and 10 LF gives 90 < 100, so CRLF. CR is chosen
                // only with no LF and no CRLF at all. initialSplit changes only when markToSave is
                // set.
                if (lfCount * 9 < crlfCount && crCount < crlfCount + 0 && crlfCount > 0) {
                    this.initialSplit = 1;
                    // Under CRLF a trailing lone '\r' is dropped together with the extra line it
                    // would start.
                    if (sourceLines[length - 1] == '\r') {
                        --length;
                        --lineTotal;
                    }
                } else if (lfCount == 0 && crCount > 0 && crlfCount == 0) {
                    this.initialSplit = 2;
                }
            }
        }

        this.resizeLines(lineTotal);
        if (resetView) {
            this.clearAll(false, true);
        }

        this.activeCount = this.lineCount;

        for (int k = 0; k < this.activeCount; ++k) {
            // cellOffsets starts as the identity mapping 0 to activeCount-1.
            this.cellOffsets[k] = k;
        }

        int lineIndex = 0;

        for (int pos = 0; pos < length; ++pos) {
            int end;
            for (end = pos; end < length
                    && (!isParsed ? sourceLines[end] != '\n'
                    : sourceLines[end] != '\n' && sourceLines[end] != '\r'); ++end) {
            }

            int lineWidth = end - pos;
            TokenState lineEntry = this.lines[lineIndex];
            this.resizeLine(lineEntry, lineWidth);
            // 1: all box cells so far, 2: box cells with a marker bit, 0: other
            int specialEntry = 1;

            for (int i = 0; i < lineWidth; ++i) {
                lineEntry.chars[i] = sourceLines[pos];
                if (flags1 != null) {
                    lineEntry.flags[i] = flags1[pos];
                    if ((flags1[pos] & 0x200) == 0) {
                        specialEntry = 0;
                    } else if (specialEntry == 1 && (flags1[pos] & 3) != 0) {
                        specialEntry = 2;
                    }
                } else {
                    lineEntry.flags[i] = '\0';
                }

                ++pos;
            }

            // The for-increment skips the break character. This skips the '\n' of a "\r\n" pair.
            if (isParsed && pos + 1 < length && sourceLines[pos] == '\r'
                    && sourceLines[pos + 1] == '\n') {
                ++pos;
            }

            if (specialEntry == 2) {
                TokenState.orState(lineEntry, 1);
            } else {
                TokenState.andState(lineEntry, 65534);
            }

            ++lineIndex;
        }

        // Text that ends in a line break leaves one more line than was filled, and that line is
        // emptied and unmarked. Example: "a\nb\n" gives three lines, the third empty. Empty text
        // gives one empty line.
        if (lineIndex == lineTotal - 1) {
            this.resizeLine(this.lines[lineIndex], 0);
            TokenState.andState(this.lines[lineIndex], 65534);
        }

        for (int v = 0; v < this.lineViewCount; ++v) {
            CodeView view = this.lineViews[v];
            view.scrollXOffset = 0;
            if (lineSizes != null && lineSizes.length > v) {
                view.topRow = lineSizes[v];
            } else {
                view.topRow = 0;
            }

            // Top rows come from lineSizes per view, and any value outside [0, lineCount) becomes
            // 0.
            if (view.topRow >= this.lineCount || view.topRow < 0) {
                view.topRow = 0;
            }
        }

        int colStart = startColumn;
        this.caretRow = 0;
        this.caretColumn = 0;
        if (startLine < this.lineCount && startLine >= 0) {
            this.caretRow = startLine;
            TokenState lineEntry = this.lines[startLine];
            // A negative startColumn counts from the end of the leading blanks, 0x200 cells and
            // tabs. Example: -1 places the caret on the first non-blank, and -3 places it two
            // columns past it. The result is clamped to [0, length], and a folded line always puts
            // the caret at 0.
            if (colStart < 0) {
                ++colStart;

                for (int k = 0; k < lineEntry.length && ((lineEntry.flags[k] & 0x200) != 0
                        || lineEntry.chars[k] == ' ' || lineEntry.chars[k] == '\t'); ++k) {
                    ++this.caretColumn;
                }

                this.caretColumn -= colStart;
            } else {
                this.caretColumn = colStart;
            }

            if (this.caretColumn < 0) {
                this.caretColumn = 0;
            } else if (this.caretColumn > lineEntry.length) {
                this.caretColumn = lineEntry.length;
            }

            if (TokenState.getFold(lineEntry) != null) {
                this.caretColumn = 0;
            }
        }

        this.anchorColumn = this.caretColumn;
        this.selStartLine = -1;
        this.locked = false;
        this.searchFromRow = -1;
        this.anchorPending = -1;
        PanelHooks.release(this);
        this.rebuildRowIndex();
        this.updateAllLines();

        int v = 0;
        // Widths are recalculated once, and only if some view has a width other than -1.
        while (v < this.lineViewCount) {
            if (this.lineViews[v].viewWidth == -1) {
                ++v;
                continue;
            }
            this.recalcAllLineWidths();
            if (this.selecting) {
                this.scheduleRedraw(true);
                this.resetSegments();
                this.refreshSegments();
            }
            break;
        }

        if (clearUndo) {
            this.resetPending();
            this.resetStyles();
            this.historyDirty = false;
            // editSerial is set one past changeCount when history is cleared.
            this.editSerial = this.changeCount + 1;
            this.setPhase(3);
            this.refreshLineState();
        }

    }

    protected long computeTextKey(char[] lref, char[] nptext, int orientation, int rightTextWidth,
                                  int spaceWidth, int OutwardBoxsize, int charsToWidth) {
        long result = this.insertText(lref, nptext, 0, orientation, rightTextWidth, spaceWidth,
                OutwardBoxsize, charsToWidth);
        return result;
    }
}
