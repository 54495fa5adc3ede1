package unnamed;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import javax.swing.JPanel;

public class ActionPanel2 extends JPanel implements TransferSource {

    static boolean enabled;
    private static boolean initialized;
    private static Object lock;
    private static final int FLAG_INSERT = 1 << 1;
    private static final int MAX_TEXT_LENGTH = 200000;
    private static final int MAX_HISTORY = 150;
    private static final int CLIP_MARGIN = 3;
    protected static final int BORDER_GAP = 2;
    private static final int DEFAULT_LINE_LIMIT = 100;
    static char[] charBuffer;
    static Map keyBindings;
    public static final int ACTION_ONE  = 1 << 0;

    /**
     * 65511 is 0xFFE7: the low 16 bits except FLAG_STYLE_MASK.
     */
    private static final int FLAG_MASK = 65511;
    protected static final int FLAG_BOLD = 1 << 1;
    protected static final int FLAG_ITALIC = 1 << 2;
    protected static final int FLAG_FOLDED = 1 << 3;
    protected static final int FLAG_SELECTED2 = 1 << 4;
    protected static final int FLAG_STYLE_MASK = FLAG_FOLDED | FLAG_SELECTED2;
    protected static final int FLAG_SUPERSCRIPT = 1 << 5;
    protected static final int FLAG_HIDDEN = 1 << 6;
    public static final int ACTION_INDENT = 11;
    public static final int ACTION_INSERT_LINE = 20;
    public static final int ACTION_DELETE_LINE = 21;
    private static String[] STYLE_NAMES;
    private static final int DIRECTION_FORWARD = 1 << 0;
    private static final int CARET_BLINK_CYCLE = 1 << 1;

    ConfigRegistry document;
    private List focusListeners;
    private List changeListeners2 = new ArrayList();
    protected Caret[] lineViews;
    protected int lineViewCount;
    protected int caretColumn;
    protected int caretRow;
    protected int anchorColumn;
    private int changeCount;
    private int maximumWidth;
    private int editSerial;
    private int baselineOffset2;
    boolean selecting;
    int anchorX;
    int lineCount;
    protected Row[] lines;
    private int anchorIndex;
    private List undoStack = new ArrayList();
    private boolean historyDirty;
    Caret activeColumn;

    private int gridX;
    private int gridY;
    private int gridSize;
    boolean compact2;
    private int clickCount;
    private boolean suppressEvents;
    private boolean hasPendingPaint;
    private boolean hovering;
    boolean lineNumbersShown;
    boolean resizable;

    /** Selects from (startLine, startCol) to (endLine, endCol), all counted from 1.
     * A negative endLine selects from the start column to the end of the start row.
     * If mustBePositions is set, the line values are positions that are first mapped to rows.
     */
    public void setSelection(int startLine, int startCol, int endLine, int endCol,
            boolean mustBePositions, boolean prefixFlags, boolean positions, long capacity)
    {
        // A single empty row has nothing to select; this also ensures a row exists above an empty
        // last row when stepping back below.
        if (lineCount == 1 && lines[0].length == 0) {
            return; // empty document
        }    
        
        int startRow = startLine;
        int endRow = endLine;
        int startColumn = startCol;
        int endColumn = endCol;
        if (positions) {
            // The caret is saved only on the first positional call; compact2 stays set until
            // restoreSavedCaret or a non-positional call.
            if (!compact2) {
                gridY = caretRow;
                gridSize = caretColumn;
                gridX = activeColumn.topRow;
                compact2 = true;
            }
        }
        else {
            compact2 = false;
        }

        // An end before the start is swapped; a negative endRow has no end to compare.
        if (endRow >= 0 && (endRow < startRow || endRow == startRow && endColumn < startColumn)) {
            int startRow2 = endRow;
            int startColumn2 = endColumn;
            endRow = startRow;
            endColumn = startColumn;
            startRow = startRow2;
            startColumn = startColumn2;
        }

        startColumn--;
        if (startColumn < 0) {
            startColumn = 0;
        }
        startRow--;
        if (startRow < 0) {
            startRow = 0;
        }
        if (endRow >= 0) {
            endRow--;
            if (endRow < 0) {
                endRow = 0;
            }
        }

        if (mustBePositions) {
            if (!lineNumbersShown || !resizable) {
                // A position at or past anchorIndex selects from the end of the last row.
                if (startRow >= anchorIndex) {
                    startRow = lineCount - 1;
                    startColumn = lines[startRow].length;
                }
                else {
                    startRow = rowForPosition(startRow);
                }
            }
            else {
                // With line numbers shown and resizable, the selection covers one whole row: the
                // first whose lineNumber reaches the requested line.
                if (endRow != startRow) {
                    endRow = -1;
                }
                int i;
                for (i = 0; i < lineCount; i++) {
                    if (lines[i].lineNumber >= startRow + 1) {
                        startRow = i;
                        break;
                    }
                }
                // With no such row, startRow becomes lineCount and is clamped below.
                if (i >= lineCount) {
                    startRow = i;
                }
                startColumn = 0;
                
                if (endRow >= 0) {
                    endRow = startRow;
                    if (endRow >= lineCount) {
                        endRow = lineCount - 1;
                    }
                    endColumn = lines[endRow].length;
                }
                if (startRow >= lineCount) {
                    startRow = lineCount - 1;
                    startColumn = lines[startRow].length;
                }
            }
            if (prefixFlags) {
                mergeSelection(startRow, startRow);
            }
        }

        anchorX = 0;
        int startRow2 = startRow;
        int skipRow = skipHiddenBackward(startRow);
        boolean startRowNotHidden = startRow2 == skipRow;
        if (!startRowNotHidden) {
            startColumn = 0;
        }
        startRow = skipRow;

        boolean endRowNotHidden = true;
        int endRow2 = -1;
        if (endRow >= 0) {
            if (mustBePositions) {
                if (endRow >= anchorIndex) {
                    endRow = lineCount - 1;
                    endColumn = lines[endRow].length;
                }
                else {
                    endRow = rowForPosition(endRow);
                }
            }
            int endRow3 = endRow;
            endRow = skipHiddenForward(endRow);
            endRowNotHidden = endRow == endRow3;
            // The end is put one past the previous row's length, which the wrap below turns into
            // column 0 of the next row.
            if (!endRowNotHidden) {
                endRow--;
                endColumn = lines[endRow].length + 1;
            }
            endRow2 = endRow;
        }
        
        if (startRow >= lineCount) {
            startRow = lineCount - 1;
            // A start past the end lands on the last character of the last row, or at the end of
            // the row above when the last row is empty.
            startColumn = lines[startRow].length - 1;
            if (startColumn < 0) {
                startColumn = lines[--startRow].length;
            }
        }
        if (endRow2 >= lineCount) {
            endRow2 = lineCount - 1;
            endColumn = lines[endRow2].length - 1;
            if (endColumn < 0) {
                endColumn = lines[--endRow2].length;
            }
        }
        // Positional columns are counted after the flagged leading characters, so those are added
        // back.
        if (mustBePositions && startRowNotHidden) {
            startColumn += countLeadingBlanks(startRow);
        }
        if (mustBePositions && endRowNotHidden) {
            endColumn += countLeadingBlanks(endRow2);
        }
        if (endRow2 < 0) {
            if (startColumn > lines[startRow].length) {
                startColumn = lines[startRow].length;
            }
            selectRange(startRow, startColumn, startRow, lines[startRow].length, true);
        } else {
            // An end past its row moves to column 0 of the next row. Past the last row it stays at
            // column 0 of the last, and if that empty row also holds the start, the start moves to
            // the end of the row above.
            if (endColumn > lines[endRow2].length) {
                endRow2++;
                endColumn = 0;
                if (endRow2 >= lineCount) {
                    endRow2--;
                    if (lines[endRow2].length == 0) {
                        if (startRow == endRow2) {
                            startRow--;
                            startColumn = lines[startRow].length;
                        }
                    }
                }
            }
            if (startColumn > lines[startRow].length) {
                startColumn = lines[startRow].length;
            }
            if (startColumn < 0) {
                startColumn = 0;
            }
            if (endColumn < 0) {
                endColumn = 0;
            }
            if (startRow == endRow2) {
                if (endColumn < startColumn) {
                    endColumn = startColumn;
                }
            }
            selectRange(endRow2, endColumn, startRow, startColumn, true);
        }

        activeColumn.selectionChanged();
    }

    /**
     * Restores the caret saved by the first positional setSelection and clears compact2, so the
     * next such call saves again.
     */
    final void restoreSavedCaret() {
        clearSelection();
        updateCaret(false);
        caretRow = gridY;
        caretColumn = gridSize;
        compact2 = false;
        selectRow(gridX, true);
        updateCaret(true);
    }

    /**
     * Counts leading characters with flag 0x200 to add to a column. All of them count after a row
     * with 0x10000 but not 0x8000, or after a row ending in a backslash when isFlagB holds.
     * Otherwise the count is capped at the language code, or is 0 when that code is not positive.
     */
    private int countLeadingBlanks(int ln) {
        if (ln < 0) {
            return 0;
        }
        if (ln > 0 && (lines[ln - 1].index & 0x10000) != 0 && (lines[ln - 1].index & 0x8000) == 0) {
            return countLeadingFlagged(ln);
        }
        if (ln > 0 && FileTypeStyle.isFlagB(document.getCurrentLanguage())) {
            int ln2 = ln - 1;
            int len = lines[ln2].length;
            if (len > 0 && lines[ln2].chars[len - 1] == '\\') {
                return countLeadingFlagged(ln);
            }
        }
        int code = FileTypeStyle.getCode(document.getCurrentLanguage());
        if (code > 0) {
            return Math.min(countLeadingFlagged(ln), code);
        }
        return 0;
    }

    private int countLeadingFlagged(int ln) {
        int count = 0;
        Row row = lines[ln];
        int i = 0;
        while (i < row.length && (row.flags[i] & 0x200) != 0) {
            count++;
            i++;
        }
        return count;
    }

    public void clearSelectionAll() {
        anchorX = 3;
        selectRange(0, 0, 0, 0, true);
    }

    /**
     * Only if every character from the caret back to column 0 has flag 0x200 does the caret move
     * to the first unflagged column or the row end. Returns whether it moved.
     */
    private boolean advancePastFlagged() {
        int column = caretColumn;
        Row row = lines[caretRow];
        for (column = caretColumn; column >= 0; column--) {
            if ((row.flags[column] & 0x200) == 0) {
                return false;
            }
        }
        for (column = caretColumn; column < row.length && (row.flags[column] & 0x200) != 0; column++);
        boolean b = caretColumn != column;
        caretColumn = column;
        return b;
    }

    /**
     * row is 1-based and clamped at 1. The caret goes to column 0 and the anchor is reset.
     */
    public void moveCaretTo(int row, boolean translated) {
        row--;
		if (row < 0) {
		    row = 0;
		}
        if (translated) {
        	row = rowForPosition(row);
        }
		clearSelection();
		mergeSelection(row, row);
        updateCaret(false);
		caretRow = row;
        caretColumn = 0;
		anchorColumn = caretColumn;
        updateCaret(true);
        activeColumn.updateCaretPosition();
        refreshCaret();
    }

    private int rowForPosition(double position) {

        // the whole part counts rows without bit 0, the thousandths then count rows with it
        int b0 = (int) (position + 1);
        // The extra .1 keeps e.g. 2.005 from truncating to 4 thousandths through floating error.
        int b1 = (int) ((position - Math.floor(position)) * 1000.1);

        int i = 0;
		// Callers here pass whole numbers, so b1 is 0. Position 1 gives b0 = 2 and stops at the
		// second row without bit 0; with no match the last row is returned.
		for (i = 0; i < lineCount - 1; i++) {
            if ((lines[i].lineFlags & 1) == 0) {
                b0--;
                if (b0 < 0 || b0 == 0 && b1 == 0) {
                    break;
                }
            } else if (b0 == 0) {
                b1--;
                if (b1 == 0) {
                    break;
                }
            }
        }
        return i;
    }

    /**
     * Sorts rows in place. For each 1-based value it returns the first row whose lineIndex reaches
     * it; values landing on one row give one index. The last row is never returned, and an empty
     * list comes back as is.
     */
    private List mapRowsToIndices(List rows) {
        if (rows.size() == 0) {
            return rows;
        }
        Collections.sort(rows);
        
        int j = 0;
        int i = ((Integer) rows.get(0)).intValue() - 1;
        List toReturn = new ArrayList();

		for (int i2 = 0; i2 < lineCount - 1; i2++) {
            if (lines[i2].lineIndex < i) {
                continue;
            }
            toReturn.add(Integer.valueOf(i2));
            while (lines[i2].lineIndex >= i) {
                j++;
                if (j >= rows.size()) {
                    return toReturn;
                }
                i = ((Integer) rows.get(j)).intValue() - 1;
            }
        }
        
        return toReturn;
    }

    protected void setMarginMode(boolean b, int type) {
        // 4 starts a group in recordEdit and 0 ends it; recordEdit switches 4 to 8 while the group
        // runs.
        clickCount = b ? 4 : 0;
    }

    public void setReadOnly(boolean readOnly) {
        hovering = !readOnly;
    }

    private void recordEdit(int r1, int c1, int r2, int c2, int typeBits, int changeType, boolean insertMode, Object name, int[] flagsArray) {
        int type = typeBits;

        if (hovering) {
            return;
        }

        if (type != 3 && type != 4 || r1 >= getTopInset()) {
            // History 0 is undo and 1 is redo. Changes made while undo runs (suppressEvents) are
            // recorded in history 1; all others go to history 0.
            int upch = suppressEvents ? 1 : 0;

            // Only an edit made by neither undo nor redo drains history 1 and notifies here.
            if (!suppressEvents && !hasPendingPaint) {
                drainQueue(1);

                // Once changeCount has wrapped negative, all three counters restart at 1073741823
                // (2^30 - 1).
                if (changeCount < 0) {
                    changeCount = maximumWidth = editSerial = 1073741823;
                }
                notifyListeners();
            }

            BufferPool pool = peekUndoState();

            // Types 2 and 7 complete the newest open entry (endIndex -1, no payload) when it
            // starts at the same row and column; otherwise they are stored as type 0.
            if (type == 2 || type == 7) {
                // a change that starts where the last open entry starts extends that entry
                int last = (pool.head[upch] + MAX_HISTORY - 1) % MAX_HISTORY;
                ParseFrame prevFrame = pool.frames[upch][last];
                if (pool.head[upch] != pool.tail[upch] && prevFrame.endIndex == -1 && prevFrame.payload == null) {
                    // The stored start went through mapRow and mapColumn while r1 and c1 are raw,
                    // so this match holds only while those hooks return their input.
                    if (prevFrame.startIndex == r1 && prevFrame.lineNumber == c1) {
                        prevFrame.offset = type;
                        prevFrame.size = changeType;
                        prevFrame.flags |= (insertMode) ? FLAG_INSERT : 0;
                        prevFrame.endIndex = r2;
                        prevFrame.columnNumber = c2;
                        prevFrame.payload = name;
                        if ((prevFrame.flags & 8) == 0) {
                            notifyListeners();
                        }
                        return;
                    }
                    type = 0;
                } else {
                    type = 0;
                }
            }
            // Only undo-side edits of types other than 3 and 4 advance the counters; for type 8
            // its LineFlag decides.
            boolean b = upch == 0 && type != 3 && type != 4;
            if (b) {
                if (type == 8) {
                    if (((LineFlag) ((ParseFrame) name).payload).countsAsEdit) {
                        baselineOffset2++;
                    }
                } else {
                    baselineOffset2++;
                }
            }

            if (b && type == 8) {
                b = ((LineFlag) ((ParseFrame) name).payload).marksEdit;
            }
            if (b) {
                maximumWidth++;
                int previous = editSerial;
                editSerial++;

                // notify when the counter reaches or leaves zero
                if ((previous == 0) != (editSerial == 0)) {
                    updateCarry((editSerial == 0) ? 0 : 1);
                }

                changeCount++;
                if (document != null && clickCount != 8) {
                    FileLoader.countEvent(eventNames[20], document.getCurrentLanguage());
                }
                if ((changeCount == 0) || (changeCount == DIRECTION_FORWARD ) || historyDirty) {
                    rebuildLayout();
                    historyDirty = false;
                }
            }
            if (upch == 0 && clickCount != 8 && (type == 3 || type == 4) && document != null) {
                FileLoader.countEvent(eventNames[19], document.getCurrentLanguage());
            }
            ParseFrame frame;
            if (type == 8) {
                frame = (ParseFrame) name;
            } else if (clickCount != 8 && pool.frames[upch][pool.head[upch]] != null) {
                frame = pool.frames[upch][pool.head[upch]];
            } else {
                frame = new ParseFrame(null);
            }
            // While grouping (clickCount 8), the frame is pushed onto the chain in the newest slot
            // and the head does not advance, so one undo step replays the whole group.
            if (clickCount != 8) {
                pool.frames[upch][pool.head[upch]] = frame;
            } else {
                int lastPos = (pool.head[upch] + MAX_HISTORY - 1) % MAX_HISTORY;
                frame.next = pool.frames[upch][lastPos];
                pool.frames[upch][lastPos] = frame;
            }

            if (type != 8) {
                    frame.offset = type;
                    frame.size = changeType;
                    frame.flags = ((insertMode) ? DIRECTION_FORWARD : 0) | clickCount;
                    frame.payload = name;
                    frame.children = flagsArray;
            }
                int n2 = clickCount;
                // clickCount 4 comes from setMarginMode(true). After the first frame it becomes 8,
                // so that frame takes a new slot. Every later frame of the group is chained in
                // front of it in the same slot until setMarginMode(false).
                if (clickCount == 4) {
                    clickCount = 8;
                }
                // Size estimate is 44 per entry plus 3 per character, e.g. 10 stored characters
                // give 44 + 30 = 74 toward MAX_TEXT_LENGTH.
                frame.capacity = 44;
                if (type == 8) {
                    frame.capacity += frame.nameChars.length * 3 + ((LineFlag) frame.payload).memorySize();
                } else if (type != 1 && type != 6) {
                    frame.startIndex = mapRow(r1, true);
                    frame.endIndex = mapRow(r2, true);
                    frame.lineNumber = mapColumn(c1, r1, true);
                    frame.columnNumber = mapColumn(c2, r2, true);
                    frame.nameChars = null;
                    frame.valueChars = null;
                } else {
                    frame.startIndex = mapRow(r1, true);
                    frame.endIndex = -1;
                    frame.lineNumber = mapColumn(c1, r1, true);
                    PrintData buffer;
                    if (type == 1) {
                        // c2 + 1 makes the end column inclusive; insert mode adds COLUMNS.
                        buffer = buildTextBuffer(r1, c1, r2, c2 + 1, (insertMode) ? EnumSet.of(RenderOption.COLUMNS, RenderOption.BOXES, RenderOption.CODES) : EnumSet.of(RenderOption.BOXES, RenderOption.CODES), 0);
                    } else {
                        buffer = extractText(r1, c1, (int[]) name);
                        frame.payload = null;
                    }

                    frame.nameChars = buffer.chars;
                    frame.valueChars = buffer.flags;
                    frame.count = buffer.length;
                    frame.capacity += buffer.length * 3;
                }
                advanceHistory(frame, upch, n2 != 8);
                for (int i = 0; i < lineViewCount; i++) {
			        lineViews[i].editor.historyChanged();
		        }
        }
    }

    /**
     * Each side is a ring of MAX_HISTORY slots where head == tail means empty, so at most 149
     * entries are held. With combineNewToPrevious false, the frame joins the newest slot's chain
     * without taking a slot.
     */
    private void advanceHistory(ParseFrame frame, int n2, boolean combineNewToPrevious) {
        BufferPool pool = peekUndoState();

        if (combineNewToPrevious) {
            pool.head[n2] = (pool.head[n2] + 1) % MAX_HISTORY;
            // When the ring is full, the oldest entry is released to keep one slot free.
            if (pool.head[n2] == pool.tail[n2]) {
                releaseEntry(pool.frames[n2][pool.tail[n2]], n2);
                pool.tail[n2] = (pool.tail[n2] + 1) % MAX_HISTORY;
            }
        }

        // After manipulating history, check if we have too many bytes and need to
        // trim the oldest entries
        if (frame.capacity > 0) {
            int min = (n2 == 0) ? CLIP_MARGIN : DIRECTION_FORWARD;
            // Trimming runs only outside a group and before this frame's size is added, so the
            // count can end above the limit by one frame. It leaves at least 3 undo entries or 1
            // redo entry.
            while (clickCount == 0 && pool.byteCount[n2] > MAX_TEXT_LENGTH
                    && (pool.head[n2] + MAX_HISTORY - pool.tail[n2]) % MAX_HISTORY > min) {
                releaseEntry(pool.frames[n2][pool.tail[n2]], n2);
                pool.tail[n2] = (pool.tail[n2] + 1) % MAX_HISTORY;
            }
            pool.byteCount[n2] += frame.capacity;
        }

        // Only new entries on the undo stack notify listeners
        if (n2 == 0 && combineNewToPrevious) {
            notifyListeners();
        }
        
    }

    /** Drops the entries of types 3 and 4 from every history, keeping the order of the rest.
     */
    private void compactHistory() {
        for (BufferPool pool : (List<BufferPool>) undoStack) {
            for (int j = 0; j < 2; j++) {
                int pos = pool.tail[j];
                int m = -1;
                // This is a stable partition: each kept entry swaps into the first slot held by a
                // dropped one (m), then the head is cut back to m.
                while (pos != pool.head[j]) {
                    ParseFrame entry = pool.frames[j][pos];
                    if (entry.offset == 3 || entry.offset == 4) {
                        if (m == -1) {
                            m = pos;
                        }
                    } else {
                        if (m >= 0) {
                            pool.frames[j][pos] = pool.frames[j][m];
                            pool.frames[j][m] = entry;
                            m = (m + DIRECTION_FORWARD) % MAX_HISTORY;
                        }
                    }
                    pos = (pos + DIRECTION_FORWARD) % MAX_HISTORY;
                }
                if (m >= 0) {
                    pool.head[j] = m;
                }
            }
        
         }
        notifyListeners();
    }

    /** Subtracts the entry and the entries chained to it from the byte count and clears its references.
     */
    private void releaseEntry(ParseFrame frame, int j) {
        ParseFrame pf = frame;
        while (pf != null) {
            peekUndoState().byteCount[j] -= pf.capacity;
            pf = pf.next;
        }
        frame.nameChars = null;
        frame.valueChars = null;
        frame.payload = null;
        // Only the first frame's references are cleared, which detaches the rest of the chain.
        frame.next = null;
    }

    private void notifyListeners() {
        if (changeListeners2.size() == 0) {
            return;
        }
        int[] vsFlags = { 0, 0 };
        int[] value = { 0, 0 };
        BufferPool pool = peekUndoState();
        // Bit 1 means the side has entries, and bit 2 means its newest entry has flag 4 or 8. The
        // value is that entry's size, used for the label.
        for (int i = 0; i < 2; i++) {
            if (pool.head[i] != pool.tail[i]) {
                vsFlags[i] |= 1;
                ParseFrame entry = pool.frames[i][(pool.head[i] + MAX_HISTORY - DIRECTION_FORWARD) % MAX_HISTORY];

                if ((entry.flags & 0xc) != 0) {
                    vsFlags[i] |= 2;
                }
                value[i] = entry.size;
            }
        }
        ViewChange ve = new ViewChange(this, actionLabel(value[0], vsFlags[0]), actionLabel(value[1], vsFlags[1]), 
                (vsFlags[0] & 1) != 0, (vsFlags[1] & 1) != 0);
        for (ViewListener cl : (List<ViewListener>) changeListeners2) {
            cl.onViewChanged(ve);
        }
    }

    public void undo() {
        // suppressEvents routes the reverse changes into history 1 and skips draining it.
        suppressEvents = true;
        rewindStack(0);
        suppressEvents = false;
    }

    public void redo() {
        // hasPendingPaint keeps the reverse changes in history 0 without draining history 1.
        hasPendingPaint = true;
        rewindStack(DIRECTION_FORWARD);
        hasPendingPaint = false;
    }

    private void rewindStack(int n2) {
        BufferPool pool = peekUndoState();
        if (pool.head[n2] == pool.tail[n2]) {
            return;
        }
        clearSelection();
        pool.head[n2] = (pool.head[n2] + MAX_HISTORY - DIRECTION_FORWARD) % MAX_HISTORY;
        ParseFrame frame = pool.frames[n2][pool.head[n2]];
        if (frame.next == null) {
            applyEntry(n2, frame);
            activeColumn.updateCaretPosition();
        } else {
            selecting = false;
            setMarginMode(true, 1 - n2);
            ParseFrame pf = frame;
            while (pf != null) {
                applyEntry(n2, pf);
                pf = pf.next;
            }
            setMarginMode(false, 1 - n2);
            activeColumn.updateCaretPosition();
            selecting = true;
            updateAllLines();
            relayoutAllRows();
            scheduleRedraw(true);
            refreshSegments();
            resetSegments();
        }
        // Releasing cuts the chain links, so it must come after the chain has been walked.
        releaseEntry(frame, n2);
        refreshCaret();
        notifyListeners();
    }

    /**
     * Recorded positions pass through these hooks, and recordEdit's merge check compares their
     * results with raw values.
     */
    protected int mapRow(int row, boolean convertToDocument) {
        return row;
    }

    protected int mapColumn(int col, int row, boolean convertToVisual) {
        return col;
    }

}
