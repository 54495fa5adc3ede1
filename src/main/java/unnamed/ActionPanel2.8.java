package unnamed;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JPanel;

/// The workhorse of an editor panel.
///
public class ActionPanel2 extends JPanel implements TransferSource
{
    static boolean initialized;

    private static boolean globalFlag;
   
    private static Object clipboardOwner;

    private static List cachedEntries;

    private static final int MAX_TEXT_LENGTH = 200000;
    /// Capacity of the pending history queues.
    private static final int MAX_HISTORY = 150;
    private static final int SCROLL_MARGIN = 3;
    private static final int SCROLL_STEP = 10;
    protected static final int BORDER_GAP = 2;
    private static final int LINE_LIMIT = 100;

    static Map sharedMap;

    public static final int MODE_PLAIN = 0;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;

    private static final int MAX_COLUMN = 65511;

    protected static final int FLAG_STYLE_MASK = 0x00000018;
    protected static final int STYLE_MARKED = 0x00000080;
    protected static final int STYLE_READONLY = 0x00000100;

    public static final int EDIT_INSERT = 0;
    public static final int EDIT_DELETE = 1;
    public static final int EDIT_OVERWRITE = 2;
    public static final int EDIT_PASTE = 3;
    public static final int EDIT_CUT = 4;
    public static final int EDIT_INDENT = 5;
    public static final int EDIT_OUTDENT = 6;
    public static final int EDIT_REPLACE = 7;
    public static final int EDIT_COMMENT = 8;
    public static final int EDIT_UNCOMMENT = 9;
    public static final int EDIT_CASE = 11;
    public static final int EDIT_DRAG = 20;
    public static final int EDIT_DROP = 21;

    private static String[] nameTable;

    private static final int DIRTY_FLAGS = 1 | 2 | 4;
    private static final int DIRECTION_FORWARD = 1;
    private static final int CARET_BLINK_CYCLE = 2;
    
    Preferences document;

    private List focusListeners;

    protected CodeView[] lineViews;

    protected int lineViewCount;
    /// Number of rows currently shown.

    protected int caretColumn;
    protected int caretRow;
    /// Current row and column position of the caret.

    protected int anchorColumn;

    private int changeCount;
    private int maximumWidth;
    private int editSerial;
    private int baselineOffset2;
    /// Edit counters; 0x3FFFFFFF stands for a state that cannot be reached by undo.

    boolean selecting;

    int lineCount;
    /// Number of rows in the text.

    protected Row[] lines;

    protected int selStartLine;
    protected int selEndLine;
    /// Start and end row of a selection, when it exists.

    protected boolean locked;

    protected int selStartCol;
    protected int selEndCol;
    /// Start and end column of a selection, when it exists.

    int anchorLine = -1;
    int anchorColumn3 = -1;

    Set bookmarkLines;

    private boolean historyDirty;

    boolean columnMode;
    /// True if the text block shall be interpreted as a rectangle.

    ViewHost cellRenderer;
    CodeView activeColumn;

    private boolean modified;

    private void applyChange(int direction, ParseFrame change)
    {
        // Reduce all counters, if a leading edit is involved.
        // Does nothing for merge/split actions.
        boolean singleEdit = direction == 0 && change.type != 3 && change.type != 4;
        
        if (singleEdit) {
            if (change.type == 8) {
                if (((SizedBlock) change.payload).changesText) --baselineOffset2;
            }
            else --baselineOffset2;
            if (baselineOffset2 < 0) baselineOffset2 = 0x3FFFFFFF;
        }
   
        if (singleEdit && (change.type == 8))
            singleEdit = ((SizedBlock) change.payload).countsAsEdit;
        if (singleEdit) {
            if (--maximumWidth < 0) maximumWidth = 0x3FFFFFFF;
            int oldest = editSerial;
            if (--editSerial < 0) editSerial = 0x3FFFFFFF;
            if ((oldest == 0) != (editSerial == 0)) notifyEditSerial(editSerial == 0 ? 0 : 1);
        
            --changeCount;        
            if (changeCount == 0 || changeCount == -1 || historyDirty) {
                notifyModifiedState();
                historyDirty = false;
            }
        }
        
        int a = mapRow(change.startLine, false);
        int b = mapColumn(change.startColumn, change.startLine, false);
        int d = mapRow(change.endLine, false);
        int e = mapColumn(change.endColumn, change.endLine, false);

        if (selecting && (caretRow != a || caretColumn < b)) {
            updateCaret(false);
            modified = false;
        }

        // Old position:
        int oldRow = caretRow, oldCol = caretColumn;
            
        // Set new selection:
        caretRow = a;
        caretColumn = b;
        anchorColumn = caretColumn;

        int moveExtraFlags = 0;
           
        if (change.type != 0 && change.type != 2) {
            if (change.type == 5 || change.type == 7)
            	deleteText(a, b, change.editKind, (int[]) change.payload);
        }
        else {
            boolean selecting2 = selecting;
            if (change.type == 2 && selecting && (a == d && d >= lineCount && e < lines[d].length)) {
            	moveExtraFlags = 128;
            	selecting = false;
            }
            moveLines(a, b, d, e, DIRECTION_FORWARD, change.editKind);
            selecting = selecting2;
        }

        if (change.type != 1 && change.type != 2) {
            if (change.type == 6 || change.type == 7) {
                int k = change.type == 7 ? 8 : 16;
                insertText(change.text, change.styles, 0, change.length, a, b, k, change.editKind);
            }
        }
        else if (change.text != null) {

            int[] replaceMarks = (int[]) change.marks;
            boolean saved = selecting;
            if (replaceMarks != null) 
                selecting = false;

            int k = change.type == 2 ? 8 : 16;
            if ((change.options & 1) != 0)
                k |= 64;
            k |= moveExtraFlags;
                
            k |= DIRECTION_FORWARD | 4; 
            computeTextKey(change.text, change.styles, change.length, caretRow, caretColumn, k, change.editKind);

            if (replaceMarks != null) applyRuns(replaceMarks, null, 0, true, false);
            if (replaceMarks != null) {
            	selecting = saved;
            	if (selecting) {
            		scheduleRedraw(true);
            	}
            }
        }
      
        if (change.type == 8) {
            cellRenderer.refresh();

            boolean saved = selecting;
            selecting = false;

            // Restore the text entry by entry: the first pass checks and measures,
            // the second pass writes.

            SizedBlock bb = (SizedBlock) change.payload;
            byte[] offsetInfo = bb.entries;
            
            char[] whiteChars = null;
            char[] whiteFlags = null;
            ByteMapper whiteIndex = new ByteMapper(null);
            
            int[] oldWhiteLengths = snapshotSpans(true);
            int oldLaID = anchorLine, oldRaID = anchorColumn3;
            Set oldBookmarkLines = bookmarkLines;
            int[] oldOffsets = new int[lineCount + 1];
            
            int[] intSum = buildRunIndex(false, true);
            int invalidCount = 0;
            for (int k = 0; k < 2; k++) {    
                int newFold = 0;
                
                // Process entry list backwards.
                int p = change.endLine;
                while (p > 0) {
                    byte entryType = offsetInfo[--p];
                    int textLength, textStart, toCol, fromCol, toRow, fromRow;
                    // Decode entry.
                    if (entryType == 0) {
                        textLength = offsetInfo[--p] & 0xFF;
                        textStart = readShort(offsetInfo, p);
                        p -= 2;
                        toCol = offsetInfo[--p] & 0xFF;
                        fromCol = offsetInfo[--p] & 0xFF;
                        toRow = readShort(offsetInfo, p);
                        p -= 2;
                        fromRow = readShort(offsetInfo, p);
                        p -= 2;
                    }
                    else {
                        textLength = readInt(offsetInfo, p);
                        p -= 4;
                        textStart = readInt(offsetInfo, p);
                        p -= 4;
                        toCol = readInt(offsetInfo, p);
                        p -= 4;
                        fromCol = readInt(offsetInfo, p);
                        p -= 4;
                        toRow = readInt(offsetInfo, p);
                        p -= 4;
                        fromRow = readInt(offsetInfo, p);
                        p -= 4;
                    }
                    
                    int rowAfter = fromRow, colAfter = fromCol;
                    for (int j = 0; j < textLength; j++) {
                        if (change.text[textStart + j] == '\n') {
                            rowAfter ++;
                            colAfter = 0;
                        }
                        else colAfter ++;
                        
                        if (k == 0 && (change.styles[textStart + j] & 0x200) == 0 &&
                           (change.text[textStart + j] > ' '))
                            invalidCount = 1;
                    }
                    
                    if (k == 0) {
                        for (int j = toRow; j > fromRow; --j) oldOffsets[j]--;
                        oldOffsets[fromRow] += rowAfter - fromRow;
                    }
                    
                    int replacedLength = 0;
                    TextSlice replacement = null;
                    if (fromCol != toCol || fromRow != toRow) {
                        replacement = labelFor(fromRow, fromCol, toRow, toCol, EnumSet.of(TextFlag.BOXES, TextFlag.CODES), 0);
                        replacedLength = replacement.count;
                        if (k == 0) {
                           for (int j = 0; j < replacedLength; j++)
                               if (((replacement.styles[j] & 0x200) == 0) &&
                                   (replacement.chars[j] > ' '))
                                   invalidCount = 2;
                        }
                    }
               
                    if (k == 0) {
                        whiteIndex.measure(fromRow, rowAfter, fromCol, colAfter, newFold, replacedLength);
                        newFold += replacedLength;
                    }
                    else {
                        whiteIndex.write(fromRow, rowAfter, fromCol, colAfter, newFold, replacedLength);
                        for (int j = 0; j < replacedLength; j++) {
                            whiteChars[newFold] = replacement.chars[j];
                            whiteFlags[newFold++] = replacement.styles[j];
                        }
                    }
                                
                    // Second pass: replace the range by the stored text.
                    if (k == 1) {
                        if (fromCol != toCol || fromRow != toRow)
                            moveLines(fromRow, fromCol, toRow, toCol - 1, 0, change.editKind);
                        if (textLength > 0) {
                            replaceChars(change.text, change.styles, textStart, textLength, fromRow, fromCol, entryType | 1 | 4, change.editKind);
                        }
                    }
                }

                if (invalidCount > 0) {
                    Dialogs.showMessage(this,
                                       stringTable[55] + invalidCount + stringTable[62] + (direction == 0 
            ? stringTable[58] : stringTable[56]) +
                                       stringTable[63] +
                                       stringTable[59] + stringTable[54] + stringTable[60] + stringTable[57] +
                                       stringTable[61] + stringTable[53] + stringTable[64]);
            
                    resetPending();
                    selecting = saved;
                    cellRenderer.clear();
                    return;
                }
                
                if (k == 0) {
                    if (whiteIndex.size() == 0) break;
                    whiteChars = new char[newFold];
                    whiteFlags = new char[newFold];
                    whiteIndex.allocate();
                }
            }
            
            int shiftID2 = 0;
            for (int k = 0; k < oldOffsets.length; k++) {
                shiftID2 += oldOffsets[k];   
                oldOffsets[k] = k + shiftID2;
            }

            clearAll(true, false);
            applyRuns(bb.offsets, null, 0, true, false);
            setFlags(intSum, oldOffsets);
            restoreSelection(oldLaID, oldRaID, oldBookmarkLines, oldOffsets);
            caretRow = a;
            caretColumn = b;
            anchorColumn = caretColumn;
            
            ByteMapper resultIndex2 = whiteIndex.withText(whiteChars);
           
            // Record the inverse change.
            ParseFrame whiteForward = new ParseFrame(null);
            whiteForward.startLine = oldRow;
            whiteForward.startColumn = oldCol;
            whiteForward.type = 8;
            whiteForward.editKind = change.editKind;
            whiteForward.text = whiteChars;
            whiteForward.styles = whiteFlags;
            whiteForward.endLine = resultIndex2.byteLength();
            
            SizedBlock labelFor = new SizedBlock(resultIndex2.toBytes(), oldWhiteLengths, bb.changesText);
            labelFor.countsAsEdit = bb.countsAsEdit;
            whiteForward.payload = labelFor;
           
            recordEdit(0, 0, 0, 0, 8, change.editKind, false, whiteForward, null);
            selecting = saved;

            scheduleRedraw(true);
            cellRenderer.clear();
        }
        
        if (change.type == 3) selectRun(caretRow, false, true, lineCount - 1, false, change.editKind);
        
        if (change.type == 4) {
            mergeRange(caretRow, d, true, true, change.editKind);
            if (selecting) {
            	scheduleRedraw(true);
            	refreshSegments();
            }
        }
    }

    private void resetPending()
    {
        drainQueue(0);
        drainQueue(1);
        updateUndoState();
    }
    
    private void drainQueue(int dir)
    {
    	BufferPool pool = getBufferPool();
        while (pool.writeIndex[dir] != pool.readIndex[dir]) {
        	releaseEntry(pool.entries[dir][pool.readIndex[dir]], dir);
        	pool.readIndex[dir] = (pool.readIndex[dir] + 1) % MAX_HISTORY;
        }
        if (pool.counts[dir] != 0) pool.counts[dir] = 0;
    }
    
    public void discardHistory()
    {
    	boolean doUpdate = changeCount != 0 || historyDirty;
        resetPending();
        changeCount = 0;
        maximumWidth = 0;
        editSerial = 0;
        baselineOffset2 = 0;
        if (doUpdate) {
            notifyModifiedState();
            historyDirty = false;
        }
    }

    public boolean resetChangeCounters()
    {
    	boolean doUpdate = changeCount != 0 || historyDirty;
        changeCount = 0;
        maximumWidth = 0;
        editSerial = 0;
        baselineOffset2 = 0;
        if (doUpdate) {
            notifyModifiedState();
            historyDirty = false;
        }
        
        return doUpdate;
    }

    public void resetMaximumWidth()
    {
        maximumWidth = 0;
    }
    
    public void resetEditSerial()
    {
        editSerial = 0;
    }
  
    public void markAllChanged()
    {
        boolean doSet = changeCount == 0 || historyDirty;
        changeCount = 0x3FFFFFFF;
        maximumWidth = changeCount;
        editSerial = changeCount;
        baselineOffset2 = changeCount;
        if (doSet) {
            notifyModifiedState();
            historyDirty = false;
        }
    }
  
    public boolean hasChanges()
    {
        return changeCount != 0;
    }
    
    public boolean hasWidthChanges()
    {
        return maximumWidth != 0;
    }
    
    public boolean hasEditSerial()
    {
        return editSerial != 0;
    }
   
    public boolean hasBaselineChanges()
    {
        return baselineOffset2 != 0;
    }
    
    public void commentLines()
    {
    	if (document == null) return;
        String currentKey = KeyCodes.describe(document.getMode(), document);
        if (currentKey == null) return;
 
        char[] keyChars = (currentKey + "").toCharArray();
        
        int pa, pb, pc;
        if (!hasSelection2()) {
            pa = pb = caretRow;
            pc = caretColumn;
        }
        else {
            pa = selStartLine;
            pb = selEndLine;
            pc = selStartCol;

            // Adjust caret and selection end.
            boolean reversed = (lines[pb].flags & 1) == 0;
            if (reversed) selEndCol += keyChars.length;
            if (reversed && caretRow == pb) {
                caretColumn += keyChars.length;
                anchorColumn = caretColumn;
            }
        }

        setSelection(true, 0);
        for (int k = pa; k <= pb; k++) {
            Row l = lines[k];
            if ((l.flags & 1) == 0) {
                
                // Prepare start column.
                while (pc < l.length && (l.styles[pc] & 0x200) != 0) pc ++;
                
                computeTextKey(keyChars, null, keyChars.length, k, pc, 16 | 4, EDIT_COMMENT);

                if (l.seenHints != null && l.seenHints.count > 0) {
                    rescanLine(k);
                    refreshRows(k, k, true);
                }   
            }
            
            pc = 0;
        }
        setSelection(false, 0);
    }
    
    public void uncommentLines()
    {
    	if (document == null) return;
        String commentKey = KeyCodes.describe(document.getMode(), document);
        if (commentKey == null) return;
        
        char[] removeChars = commentKey.toCharArray();

        int pa, pb, pc;
        if (!hasSelection2()) {
            pa = pb = caretRow;
            pc = caretColumn;
        }
        else {
            pa = selStartLine;
            pb = selEndLine;
            pc = selStartCol;
        }

        setSelection(true, 0);
        for (int k = pa; k <= pb; k++) {
        	Row l = lines[k];
           
            // Prepare start column.
            while (pc < l.length && (l.styles[pc] & 0x200) != 0) pc ++;
            while (pc < l.length && (l.chars[pc] == ' ' || l.chars[pc] == '\t')) pc ++;
            
            if (pc < l.length - 1) {           
                int si = 0; 
                for (; si < removeChars.length; si++) {
                    if (l.chars[pc + si] != removeChars[si]) break;
                }
                
                if (si >= removeChars.length) {
                    // Also remove one following space.
                    int pk = pc + removeChars.length - 1;
                    int extra = 0;
                    if (k == pb) extra = 2;
                    if (pk < l.length - 1 && l.chars[pk + 1] == ' ') {
                        pk ++;
                        if (k == pb) extra ++;
                    }

                    if (extra != 0 && k == caretRow && caretColumn > pc) {
                        caretColumn -= (removeChars.length + 1);
                        if (caretColumn < pc) caretColumn = pc;
                    }
                    if (extra != 0 && hasSelection2() && k == selEndLine) {
                        if (selEndCol > pc) {
                            selEndCol -= (commentKey.length() + 1);
                            if (selEndCol < pc) selEndCol = pc;
                        }
                    }

                    moveLines(k, pc, k, pk, DIRECTION_FORWARD, EDIT_UNCOMMENT);
                    if (l.seenHints != null && l.seenHints.count > 0) {
                        rescanLine(k);
                        refreshRows(k, k, true);
                    }
                }
            }
            pc = 0;
        }
        setSelection(false, 0);
        anchorColumn = caretColumn;
        fireStateChanged();
    }
    
    public boolean replaceInSelection(char[][] finds, int[] findSpans, char[] replaceChars, int replaceSpans, ScopeType2 type, int options)
    {
        if (!hasSelection2()) return false;
        replaceRange(finds, findSpans, replaceChars, replaceSpans, type, options,
                     selStartLine, selStartCol, selEndLine, selEndCol, false);
        return true;
    }
    
    public void replaceAll(char[][] finds, int[] findSpans, char[] replaceChars, int replaceSpans, ScopeType2 type, int options)
    {
        replaceRange(finds, findSpans, replaceChars, replaceSpans, type, options, 
           0, 0, lineCount - 1, lines[lineCount - 1].length, true);
    }
   
    protected void replaceRange(char[][] finds, int[] findSpans, char[] replaceChars, int replaceSpans,
       ScopeType2 type, int options, 
       int key, int startCol, int endLine, int endCol, boolean fixedCaret)
    {
        boolean extendMode = !fixedCaret && columnMode;
        int levelShift = 0;
        int offsetShift = 0;
        int[] extraShifts = null;
        int[] endColumns = null;
        
        if (columnMode) {
            int oldColumn1 = lineColumn(finds[0], findSpans[0], null);
            if (oldColumn1 == -1) return;
            levelShift = lineColumn(replaceChars, replaceSpans, null) - oldColumn1;
            
            if (extendMode) {
                // Column shift per line caused by one replacement.
                int lines1 = countLines(finds[0], findSpans[0]), lines2 = countLines(replaceChars, replaceSpans);
                int[] off1 = new int[lines1];
                int[] off2 = new int[lines2];
                lineColumn(finds[0], findSpans[0], off1);
                lineColumn(replaceChars, replaceSpans, off2);
                
                int linesMax = Math.max(lines1, lines2);
                extraShifts = new int[linesMax];
                for (int k = 0; k < linesMax; k ++) {
                    extraShifts[k] = k < lines2 ? off2[k] : 0;
                    extraShifts[k] -= k < lines1 ? off1[k] : 0;
                }
                
                // Last column per line up to which matches are replaced.
                endColumns = new int[endLine - key + 1];
                for (int k = endLine - key; k >= 0; k --) endColumns[k] = endCol;
            }
        }

        boolean isMultiline = false;
        x:
        for (int k = 0; k < finds.length; k ++)
            for (int l = 0; l < findSpans[k]; l ++)
                if (finds[k][l] == '\n') {
                    isMultiline = true;
                    break x;
                }

        if (!isMultiline) {
            for (int k = 0; k < replaceSpans; k ++) {
            	if (replaceChars[k] == '\n') {
            	    isMultiline = true;
            	    break;
            	}
            }
        }

        if (isMultiline || (options & 0x40) != 0 || type.isTokenized()) 
           mergeSelection(key, endLine);

        setSelection(true, 0);

        int row = key, col = startCol;
        int k;
        selecting = false;
        
        long lastRowCol = 0; // Position of the last replacement end = the next search start.
        while (true) {
            selStartCol = col; selStartLine = row; 
            boolean found = searchCharSegments(finds, findSpans, type, 6 | (options & 0x48));

            row = selStartLine; col = selStartCol;
            if (!found || row == -1 || selEndLine > endLine ||
               (!extendMode && selEndLine == endLine && selEndCol > endCol)) break;
 
            // Replace the current match, unless it ends behind the reserved zone.

            int rowN = selEndLine, colN = selEndCol;
            if (!locked) colN ++;
            if (colN > lines[rowN].length) {
                rowN ++;
                colN = 0;
            }

            boolean skip = extendMode && (colN - 1) > endColumns[row - key];

            if (!skip) {
                if (!locked) startEdit(EDIT_REPLACE);
                k = (locked ? 16 : 8) | 4 | (columnMode ? 64 : 0);
                lastRowCol = computeTextKey(replaceChars, null, replaceSpans, row, col, k, EDIT_REPLACE);
            }

            // Adjust extra margins.
            if (extendMode && !skip)
                for (int j = 0; j < extraShifts.length && row - key + j < endColumns.length; j ++)
                    endColumns[row - key + j] += extraShifts[j];

            // Re-adjust column number and advance.
            if (columnMode) {
                col += ((skip ? 0 : levelShift) + 1);
                if (col >= lines[row].length || (extendMode && col > endColumns[row - key])) {
                    row ++;
                    if (row <= endLine) {
                        col = extendMode ? startCol : 0;
                        continue;
                    }
                    else break;
                }
            }
            else {
                row = (int) (lastRowCol >> 32);
                col = (int) (lastRowCol & 0xFFFF);
                endLine += (row - rowN);
                if (endLine == row) endCol += (col - colN);
                if (++col <= lines[row].length) continue;
                if (++row < lineCount) {
                    col = 0;
                    continue;
                }
                else break;
            }
        }
        
        // Reinstate selection without selecting text.
        clearSelection();
        selecting = true;
        
        for (k = 0; k < lineViewCount; k ++)
            if (lineViews[k].line >= lineCount) lineViews[k].line = 0;
        
        // Fix the caret if it is on a hidden row.
        if (lines[caretRow].displayIndex < 0) {
            caretRow = skipHiddenBackward(caretRow);
            caretColumn = 0;
            anchorColumn = 0;
            activeColumn.invalidate();
        }
        
        setSelection(false, 0);
        updateAllLines();
        revalidateView();
        scheduleRedraw(true);
        refreshSegments();
        resetSegments();
        
        fireStateChanged();
    }
    
    /// Returns the length of the first line; fills colsOut with the lengths of all lines if given.
    private int lineColumn(char[] rows, int len, int[] colsOut)
    {
        if (colsOut != null && colsOut.length == 0) return 0;
    	
        int k = 0;
        int colNum = 0;
        int result = -1;
        for (int row1 = 0; row1 < len + 1; row1 ++) {
            if (row1 != len && rows[row1] != '\n') colNum ++;
            else {
                if (result == -1) {
                    if (colsOut == null) return colNum;
                    else result = colNum;
                }
                if (colsOut != null) colsOut[k] = colNum;
                
                if (row1 < len - 1) {
                    k ++;
                    colNum = 0;
                }
                else return result;
            }
        }
        return result;
    }
    
    private int countLines(char[] chars, int len)
    {
        if (len == 0 || (len == 1 && chars[0] == '\n')) return 0;
        int rows = 1;
        for (int k = 0; k < len - 1; k ++) {
            if (chars[k] == '\n') rows ++;
        }
        return rows;
    }
    
    public void markMatches(char[][] labels, int[] spans, ScopeType2 type, int options)
    {
        selStartCol = 0; selStartLine = 0;
        boolean start = true;
        selecting = false;
        while (searchCharSegments(labels, spans, type, 6 | (options & 0x48)) && selStartLine != -1) {

            if (start) {
                caretRow = selStartLine;
                caretColumn = selStartCol;
                start = false;
            }

            // Apply attributes.
            
            int diff = offsetBetween(selStartLine, selStartCol, selEndLine, selEndCol + 1);
            if (!locked) {
                int startRow = selStartLine;
                int startCol = selStartCol;
                for (int k = 0; k < diff; k ++) {
                    if (!columnMode || labels[0][k] != '\n')
                        lines[startRow].styles[startCol] |= 0x400;
                    startCol ++;
                    if (startCol > lines[startRow].length ||
                        (columnMode && labels[0][k] == '\n')) {
                        // On line break, reset to the column of the match start in column mode.
                        startCol = columnMode ? selStartCol : 0;
                        startRow ++;
                    }
                }
           }

            if ((options & 0x40) != 0) {
                 selStartCol = selEndCol;
                 selStartLine = selEndLine;
            }

            if (++selStartCol <= lines[selStartLine].length - (columnMode ? 1 : 0)) continue;
            if (++selStartLine >= lineCount) break;
            else selStartCol = 0;
        } 
        clearSelection();

        // Fix the caret if it is on a hidden row.
        if (lines[caretRow].displayIndex < 0) {
           caretRow = skipHiddenBackward(caretRow);
           caretColumn = 0;
           anchorColumn = 0;
        }
        activeColumn.invalidate();
        selecting = true;
  
        repaintAll();
        fireStateChanged();
    }
    
    /// Number of characters between two positions, counting one per line break.
    int offsetBetween(int textStart, int startCol, int textEnd, int endCol)
    {
        if (textStart == textEnd) return endCol - startCol;
        int length = (lines[textStart].length + 1) - startCol;
        for (int k = textStart + 1; k < textEnd; k ++)
            length += (lines[k].length + 1);
        return length + endCol;
    }

    public void copyText(boolean useRich)
    {
        // Prefer internal rich text.
        TextBuffer buffer = readClipboardText();
        if (buffer != null) {
            if (buffer.styles != null) {
                int p = 0;
                for (int k = 0; k < buffer.length; k ++) {
                    if (buffer.styles[k] != '\b') {
                        if ((buffer.styles[k] & 0x200) != 0) {
                            buffer.chars[p] = ' ';
                            buffer.styles[p] = (char) (buffer.styles[k] - 512);
                        }
                        else {
                            buffer.chars[p] = buffer.chars[k];
                            buffer.styles[p] = buffer.styles[k];
                        }
                        p ++;
                    }
                }
                buffer.length = p;
            }
            searchCharRange(buffer.chars, buffer.length, ScopeType2.ALL, 16 | (useRich ? 1 : 0));
            return;
        }

        // Try to retrieve simple text from the system clipboard.
        String out = ClipboardSupport.getSystemText(getToolkit());
        if (out == null) return;
        searchChars(out.toCharArray(), ScopeType2.ALL, 16 | (useRich ? 1 : 0));
    }
}
