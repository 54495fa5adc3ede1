package unnamed;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.List;
import java.util.Set;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class ActionPanel2 extends JPanel implements TransferSource {
    static boolean initialized;
    private static boolean dragging;
    private static List cachedEntries;
    private static final int PANE_COUNT = 2;
    private static final int DEFAULT_DELAY = 150;
    private static final int DEFAULT_TAB_STOP = 3;
    private static final int SCROLL_MARGIN = 10;
    private static final int BUFFER_SIZE = 100;
    protected static int instanceCount;
    protected static String PROPERTY_PREFIX;
    public static final int FLAG_SELECTED = 1;
    public static final int FLAG_ACTIVE = 2;
    private static final int MODE_NONE = 0;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_UP = 3;
    private static final int GUTTER_MARGIN = 6;
    private static final int CLEAR_MARK_MASK = 65511;
    protected static final int LINE_HEIGHT = 24;
    public static final int EDIT_UNINDENT = 11;
    public static final int EDIT_INDENT = 12;
    public static final int EDIT_LOWER_CASE = 21;
    public static final int EDIT_REPLACE = 22;
    private static final int STYLE_COMMENT = 3;
    private static final int STYLE_DOC_COMMENT = 7;
    private static final int STYLE_STRING = 8;
    private static final int STATE_OVERWRITE = 2;
    private static final int STATE_READ_ONLY = 4;
    private static final int STATE_FOCUSED = 8;
    private static final int SIDE_LEFT = 1;
    private static final int SIDE_RIGHT = 2;
    public static final int SHOW_LINE_NUMBERS = 1;
    public static final int SHOW_BOOKMARKS = 2;
    public static final int SHOW_FOLDING = 4;
    public static final int SHOW_WHITESPACE = 8;
    public static final int SHOW_RULER = 32;
    private static final int DEFAULT_WRAP_COLUMN = 72;
    private static NumberFormat integerFormat;
    private static NumberFormat decimalFormat;
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_RIGHT = 1;
    private static char[] fillerChars;
    private static Method lookupMethod;
    private static Method invokeMethod;
    static boolean globalEnabled;
    private static double scaleFactor;
    static AccessibleStateSet accessibleStates;
    
    int caretWidth = 5;
    private JSplitPane splitPane;
    private JComponent bottomComponent;
    protected CodeView[] lineViews;
    protected int lineViewCount;
    int caretWidth2 = 1;
    GlyphRenderer glyphRenderer;
    protected int caretColumn;
    protected int caretRow;
    protected int anchorColumn;
    boolean selecting;
    int lineCount;
    protected Row[] lines;
    private int anchorIndex;
    private int dividerSize;
    private int displayedLineNumber;
    protected int selStartLine;
    protected int selEndLine;
    protected boolean locked;
    protected int selStartCol;
    protected int selEndCol;
    private int lastIndex;
    private int[] columnSpans = new int[2];
    int altGraphics;
    int anchorLine = -1;
    int anchorColumn3 = -1;
    Set bookmarkLines;
    int editRow = -1;
    boolean caretReady;
    private int cellWidth = 3;
    private int cellHeight = 3;
    char[] padChars = {' ', ' ', ' '};
    boolean columnMode;
    private int selectionMode;
    DelayedAction2 dataSource;
    Target dockSide = Target.NONE;
    CodeView activeColumn;
    JPopupMenu contextMenu;
    boolean compact2;
    private int anchorRow = -1;
    private int anchorColumn2 = -1;
    JInternalFrame frame;
    boolean lineNumbersShown;
    boolean draggable;
    boolean resizable;
    int[] leftWidths = new int[2];
    int[] bottomBuffer = new int[2];
    int[] leftBuffer = new int[2];
    int[] rightBuffer = new int[2];
    boolean closed;
    protected boolean hasHiddenLines;
    private DelayedAction2 blinkTimer;
    private ToggleListener dropHandler = new SettingsListener(this);

    /**
     * Removes one indent level from each line from selStartLine to selEndLine. That level is one
     * tab, a full tabWidth of spaces, or a shorter run of spaces closed by a tab. Anything else at
     * start is left alone.
     */
    protected void untabify() {
        int firstLine = selStartLine;
        int lastLine = selEndLine;
        setMarginMode(true, 0);
        while (firstLine <= lastLine) {
            Row row = lines[firstLine];
            int start = skipLeadingBlanks(firstLine);
            if (start < row.length && row.text[start] == ' ') {
                int tabWidth = tabWidthAt(start);
                int n = 1;
                scan:
                while (true) {
                    // Counts spaces up to tabWidth. A tab met first closes the indent, so the
                    // spaces and the tab (n + 1 characters) go together: with tabWidth 4 and "
                    // \t", n is 2 and three characters are removed.
                    if (n < tabWidth && start + n < row.length) {
                        char ch = row.text[start + n];
                        if (ch == ' ') {
                            n++;
                            continue;
                        } else if (ch == '\t') {
                            int tabPos = start + n;
                            // Caret and selection columns past start move back by the removed
                            // count and are clamped to start, so a column inside the removed run
                            // lands on start.
                            if (firstLine == caretRow && caretColumn > start) {
                                caretColumn -= n + 1;
                                if (caretColumn < start) caretColumn = start;
                            }
                            if (firstLine == selStartLine && selStartCol > start) {
                                selStartCol -= n + 1;
                                if (selStartCol < start) selStartCol = start;
                            }
                            if (firstLine == selEndLine && selEndCol > start) {
                                selEndCol -= n + 1;
                                if (selEndCol < start) selEndCol = start;
                            }
                            // Edit kind 11 is EDIT_UNINDENT. The end column is inclusive, as in
                            // the other moveLines calls.
                            moveLines(firstLine, start, firstLine, tabPos, 1, 11);
                            break;
                        }
                    }
                    // Reached when n hit tabWidth or the row end. Only a full tabWidth of spaces
                    // is removed, and a shorter run stays.
                    if (start + tabWidth > row.length) break;
                    for (int k = 0; k < tabWidth; k++) {
                        if (row.text[start + k] != ' ') break scan;
                    }
                    int blankStart = start;
                    if (firstLine == caretRow && caretColumn > start) {
                        caretColumn -= tabWidth;
                        if (caretColumn < start) caretColumn = start;
                    }
                    if (firstLine == selStartLine && selStartCol > start) {
                        selStartCol -= tabWidth;
                        if (selStartCol < start) selStartCol = start;
                    }
                    if (firstLine == selEndLine && selEndCol > start) {
                        selEndCol -= tabWidth;
                        if (selEndCol < start) selEndCol = start;
                    }
                    moveLines(firstLine, start, firstLine, blankStart + tabWidth - 1, 1, 11);
                    break;
                }
            } else if (start < row.length && row.text[start] == '\t') {
                // A leading tab is one character, so the columns shift by exactly one.
                int end = start;
                if (firstLine == caretRow && caretColumn > start) {
                    caretColumn--;
                }
                if (firstLine == selStartLine && selStartCol > start) {
                    selStartCol--;
                }
                if (firstLine == selEndLine && selEndCol > start) {
                    selEndCol--;
                }
                moveLines(firstLine, start, firstLine, end, 1, 11);
            }
            firstLine++;
        }
        setMarginMode(false, 0);
        anchorColumn = caretColumn;
        refreshCaretStatus();
    }

    /**
     * The flag is kept in lineNumbersShown. Layout reruns only when setLineNumberCount returns
     * false.
     */
    public void setEditable(boolean editable) {
        if (lineNumbersShown == editable) {
            return;
        }
        lineNumbersShown = editable;
        boolean updated = false;
        if (!setLineNumberCount(anchorIndex)) {
            updated = true;
        }
        if (updated) {
            layoutColumns();
        }
        refreshDirtyState();
    }

    /**
     * widths needs at least lineCount entries. dividerSize becomes the largest width plus one, so
     * {3, 7} gives 8. null turns the mode off only if it was on.
     */
    public void setLineWidths(int[] widths) {
        if (widths != null) {
            draggable = true;
            dividerSize = 0;
            for (int i = 0; i < lineCount; i++) {
                Row.setExtent(lines[i], widths[i]);
                if (widths[i] + 1 > dividerSize) {
                    dividerSize = widths[i] + 1;
                }
            }
            updateRowNumberWidth();
            layoutColumns();
            refreshDirtyState();
        } else if (draggable) {
            draggable = false;
            layoutColumns();
            refreshDirtyState();
        }
    }

    private void layoutColumns() {
        if (glyphRenderer == null) {
            return;
        }
        lastIndex = 0;
        altGraphics = 0;
        int sections = 0;
        // A column counts as visible when it has a span. Column 1 also counts while anchorLine or
        // anchorColumn3 is set or any bookmark line exists. The same test decides the widths
        // below.
        for (int k = 0; k < 2; k++) {
            if (columnSpans[k] > 0 || (k == 1 && (anchorLine >= 0 || anchorColumn3 >= 0 || (bookmarkLines != null && bookmarkLines.size() > 0)))) {
                sections++;
            }
        }
        int[] margins = new int[2];
        margins[0] = 0;
        margins[1] = 8;
        // With only column 0 visible, the hidden column 1 fills the gap up to 8. A width of 5
        // leaves a margin of 3, and any width of 8 or more leaves none.
        if (sections == 1) {
            if (columnSpans[0] > 0) {
                int width = glyphRenderer.getWidth();
                if (width < 4) width = 4;
                if (width < 8) margins[1] = 8 - width;
                else margins[1] = 0;
            } else {
                glyphRenderer.getHeight();
            }
        }
        // bottomBuffer[k] is the running offset where column k starts. Visible columns take the
        // renderer width (column 0) or height (column 1), never less than 4, and hidden ones take
        // their margin. altGraphics ends as the total plus caretWidth.
        for (int k = 0; k < 2; k++) {
            bottomBuffer[k] = altGraphics;
            if (columnSpans[k] > 0 || (k == 1 && (anchorLine >= 0 || anchorColumn3 >= 0 || (bookmarkLines != null && bookmarkLines.size() > 0)))) {
                if (k == 0) leftWidths[k] = glyphRenderer.getWidth();
                else if (k == 1) leftWidths[k] = glyphRenderer.getHeight();
                if (leftWidths[k] < 4) leftWidths[k] = 4;
                altGraphics += leftWidths[k];
                lastIndex += columnSpans[k];
            } else {
                altGraphics += margins[k];
                leftWidths[k] = margins[k];
            }
        }
        altGraphics += caretWidth;
        // leftBuffer and rightBuffer start as copies so the single-column adjustment below changes
        // only them.
        for (int k = 0; k < 2; k++) {
            rightBuffer[k] = bottomBuffer[k];
            leftBuffer[k] = leftWidths[k];
        }
        // with a single visible column, widen the second one to the minimum width
        if (sections == 1 && columnSpans[0] > 0) {
            // For a column 0 width of 5: margins[1] is 3, leftWidths is {5, 3} and delta is 5.
            // leftBuffer then becomes {0, 8} and rightBuffer[1] becomes 0, while leftWidths and
            // bottomBuffer keep their values.
            int delta = 8 - leftBuffer[1];
            leftBuffer[1] += delta;
            rightBuffer[1] -= delta;
            leftBuffer[0] -= delta;
        }
        for (int i = 0; i < lineViewCount; i++) {
            CodeView.synchronizeViewport(lineViews[i]);
        }
    }

    public boolean isEditable() {
        return lineNumbersShown;
    }

    /**
     * Does nothing while selecting is false, as during batch edits.
     */
    public void revealLine(int line) {
        if (!selecting) {
            return;
        }
        int idx = line;
        // Hidden rows have display index -1. A row with a span link skips its whole span at once.
        while (idx < lineCount && Row.getDisplayIndex(lines[idx]) == -1) {
            SpanLink link = Row.getLink(lines[idx]);
            if (link != null && SpanLink.getSpanLength(link) > 0) {
                idx += SpanLink.getSpanLength(link);
            } else {
                idx++;
            }
        }
        if (idx >= lineCount) {
            return;
        }
        for (int i = 0; i < lineViewCount; i++) {
            CodeView cv = lineViews[i];
            int y = CodeView.documentToScreenY(cv, idx);
            int h = cv.viewHeight;
            // A view where the row lies below its height ends the loop, so later views are not
            // repainted either.
            if (y > h) {
                break;
            }
            // Repaints from the row downward, starting at bottomBuffer[0] and stopping caretWidth
            // short of the view's text area.
            CodeView.repaintRegion(cv, bottomBuffer[0], y, cv.viewRect.x - bottomBuffer[0] - caretWidth, h - y, 0, false);
        }
    }

    public void repaintLine(int line) {
        if (!selecting) {
            return;
        }
        if (Row.getDisplayIndex(lines[line]) == -1) {
            return;
        }
        for (int i = 0; i < lineViewCount; i++) {
            CodeView cv = lineViews[i];
            int y = CodeView.documentToScreenY(cv, line);
            // Repaints a strip altGraphics wide and caretWidth2 high at the row.
            CodeView.repaintRegion(cv, bottomBuffer[0], y, altGraphics, caretWidth2, 0, false);
        }
    }

    public void setSoftWrap(boolean softWrap) {
        if (resizable == softWrap) {
            return;
        }
        // Turning it on first raises every row index by one.
        if (softWrap) {
            for (int i = 0; i < lineCount; i++) {
                Row.setIndex(lines[i], Row.getIndex(lines[i]) + 1);
            }
        }
        resizable = softWrap;
        boolean changed = false;
        // When on, anchorIndex is kept in displayedLineNumber. When off, the count is recomputed
        // and a full redraw follows only if it changed.
        if (resizable) {
            displayedLineNumber = anchorIndex;
        } else {
            changed = setLineNumberCount(anchorIndex);
        }
        if (changed) {
            scheduleRedraw(true);
        } else {
            revealLine(0);
        }
    }

    final void refreshSegments() {
        for (int i = 0; i < lineViewCount; i++) {
            CodeView.realizePositions(lineViews[i]);
        }
    }

    private void resetSegments() {
        for (int i = 0; i < lineViewCount; i++) {
            CodeView.clearViewState(lineViews[i]);
        }
    }

    private int[] getSegmentWidths() {
        int[] widths = new int[lineViewCount];
        for (int i = 0; i < lineViewCount; i++) {
            widths[i] = CodeView.getXOffset(lineViews[i]);
        }
        return widths;
    }

    private int[] getSegmentHeights() {
        int[] heights = new int[lineViewCount];
        for (int i = 0; i < lineViewCount; i++) {
            heights[i] = CodeView.getYOffset(lineViews[i]);
        }
        return heights;
    }

    public void dispose() {
        ClipboardSupport.release(this);
        detachDrawing();
        if (glyphRenderer != null) {
            // The listener is removed before the renderer is disposed.
            glyphRenderer.removeListener(dropHandler);
            glyphRenderer.dispose();
        }
        glyphRenderer = null;
        // Walks both slots of lineViews, not lineViewCount, and nulls each one.
        for (int i = 0; i < 2; i++) {
            if (lineViews[i] != null) {
                lineViews[i].detachListeners();
                lineViews[i] = null;
            }
        }
        if (dataSource != null) {
            dataSource.unregister();
        }
        if (blinkTimer != null) {
            blinkTimer.unregister();
        }
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getLineLength(int line) {
        return lines[line].length;
    }

    public boolean isSingleEmptyLine() {
        return lineCount == 1 && lines[0].length == 0;
    }

    public void setCaretLine(int line) {
        moveCaret(line, 0);
    }

    public void updateCaret(int line, CodeView view) {
        if (caretReady) {
            CodeView.moveCaretPosition(view, view.viewRect.x, Row.getDisplayIndex(lines[line]), 1);
        } else {
            editRow = line;
        }
    }

    public boolean containsLine(int line, CodeView view) {
        // Both ends are inclusive.
        return line >= view.topRow && line <= CodeView.getBottomRow(view);
    }

    public void moveCaret(int line, int col) {
        moveCaretTo2(line, col, false);
    }

    /**
     * viewIndex picks the entry in lineViews. moveCaret passes its col here, so that value must be
     * a valid view index. Until the caret is ready, only editRow is recorded.
     */
    public void moveCaretTo2(int line, int viewIndex, boolean centered) {
        if (caretReady) {
            CodeView.moveCaretPositionEx(lineViews[viewIndex], lineViews[viewIndex].viewRect.x,
                    Row.getDisplayIndex(lines[line]), 1, centered);
        } else {
            editRow = line;
        }
    }

    public void scrollCaretIntoView() {
        if (!caretReady) {
            return;
        }
        CodeView view = lineViews[0];
        CodeView.moveCaretPosition(view, view.scrollXOffset + view.viewRect.x, Row.getDisplayIndex(lines[view.topRow]), 1);
    }

    protected CodeView createSegment() {
        return new CodeView(this, true);
    }

    protected Row createLine() {
        return new Row(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (int i = 0; i < lineViewCount; i++) {
            lineViews[i].editor.setEnabled(enabled);
        }
    }

    public boolean[] getLineWritable() {
        boolean[] writable = new boolean[lineCount];
        for (int i = 0; i < lineCount; i++) {
            // True only for rows that are shown and carry no span link.
            writable[i] = Row.getDisplayIndex(lines[i]) >= 0 && Row.getLink(lines[i]) == null;
        }
        return writable;
    }

    public int getCaretRow() {
        // Returns the active view's top row and caches it in anchorRow.
        anchorRow = activeColumn.topRow;
        return anchorRow;
    }

    public int getCaretColumn() {
        // Returns the active view's bottom row and caches it in anchorColumn2.
        anchorColumn2 = CodeView.getBottomRow(activeColumn);
        return anchorColumn2;
    }

    public void selectRow(int line, boolean centered) {
        int visible = skipHiddenBackward(line);
        // Moves by the distance from the top row to the visible row found backward from line.
        CodeView.moveCaretBy(activeColumn, visible - activeColumn.topRow, true, true, centered);
    }

    public void setOverwrite(boolean overwrite) {
        // Any selection is cleared before the mode changes.
        clearSelection();
        columnMode = overwrite;
        if (columnMode) {
            selectionMode |= 2;
        } else {
            // 0xFFFD clears the 2 bit and also every bit above the low 16.
            selectionMode &= 0xFFFD;
        }
        updateSelectionState();
    }

    public boolean isOverwrite() {
        return columnMode;
    }

    public void markDirty() {
        closed = true;
    }

    final boolean isFrontWindow() {
        // Position 0 is the topmost in its layer of the desktop pane. With no frame, the panel
        // counts as front.
        return frame == null || frame.getDesktopPane().getPosition(frame) == 0;
    }

    public boolean hasSelection2() {
        // selStartLine of -1 means no selection, and a locked panel reports none either way.
        return selStartLine != -1 && !locked;
    }

    public int getCaretIndex() {
        return anchorIndex;
    }

    /**
     * null clears every row with mask 65511, and an empty array sets flag 16 on every row.
     * Otherwise rows whose index has a true entry are cleared, and all others get flag 8,
     * including indices outside the array.
     */
    public void applyLineFlags(boolean[] flags) {
        if (flags == null) {
            for (int i = 0; i < lineCount; i++) {
                Row.clearFlags(lines[i], 65511);
            }
        } else if (flags.length == 0) {
            for (int i = 0; i < lineCount; i++) {
                Row.setFlags(lines[i], 16);
            }
        } else {
            for (int i = 0; i < lineCount; i++) {
                int line = Row.getIndex(lines[i]);
                if (line >= 0 && line < flags.length && flags[line]) {
                    Row.clearFlags(lines[i], 65511);
                } else {
                    Row.setFlags(lines[i], 8);
                }
            }
        }
        // Bookmarks are refreshed only when column 1 has a span.
        if (columnSpans[1] > 0) {
            refreshBookmarks();
        }
    }

    @Override
    public void updateUI() {
        if (contextMenu != null) {
            SwingUtilities.updateComponentTreeUI(contextMenu);
        }
        // The split pane is updated only when undocked, the bottom component only when docked.
        if (dockSide == Target.NONE && splitPane != null) {
            SwingUtilities.updateComponentTreeUI(splitPane);
        }
        if (dockSide != Target.NONE && bottomComponent != null) {
            SwingUtilities.updateComponentTreeUI(bottomComponent);
        }
    }

    public void resetSegmentState() {
        compact2 = false;
        for (int i = 0; i < lineViewCount; i++) {
            lineViews[i].clearBracketMarks();
            lineViews[i].clearHighlights();
        }
    }

    public void revalidateSegments(boolean strict, boolean repaint) {
        for (int i = 0; i < lineViewCount; i++) {
            CodeView view = lineViews[i];
            if (view.hoverRow >= 0) {
                // Only views with a hover row are checked, and a failed bounds check clears their
                // matches.
                if (!CodeView.applyBounds(view, view.hoverRow, view.hoverCol, strict, repaint)) {
                    view.clearMatches(false);
                }
            }
        }
    }

    /**
     * Replaces each run of spaces that ends on a tab stop with one fillerChars character, and
     * drops spaces directly before a tab. It works over the selection, or the whole text when
     * there is none. Only style 0, 3 (comment) or 7 (doc comment) text is touched.
     */
    public void formatIndentation() {
        int firstLine, lastLine, startCol, endCol;
        if (!hasSelection2()) {
            firstLine = 0; startCol = 0;
            lastLine = lineCount - 1; endCol = lines[lastLine].length;
        } else {
            firstLine = selStartLine; startCol = selStartCol;
            // selEndCol is inclusive, so one is added and the result is capped at the row length.
            lastLine = selEndLine; endCol = Math.min(selEndCol + 1, lines[lastLine].length);
        }
        setMarginMode(true, 0);
        // selecting stays false for the batch so revealLine and repaintLine do nothing per edit.
        // One full update follows at the end.
        selecting = false;
        for (int lineNo = firstLine; lineNo <= lastLine; lineNo++) {
            Row row = lines[lineNo];
            int visualCol = 0, spaces = 0;
            int fromCol = (lineNo == firstLine) ? startCol : 0;
            int toCol = (lineNo == lastLine) ? endCol : row.length;
            // visualCol is counted from column 0 even before fromCol, so tab stops stay right when
            // the range starts mid-line.
            for (int col = 0; col < toCol; col++) {
                if (row.text[col] == '\t') visualCol += tabWidthAt(visualCol);
                else visualCol++;
                int style = row.styles[col] & 0x1f;
                // Any other style ends the current space run, so those characters never join a
                // replacement.
                if (style != 0 && style != 3 && style != 7) {
                    spaces = 0; continue;
                }
                if (col < fromCol) continue;
                int removed = 0;
                if (row.text[col] == '\t') {
                    // Spaces right before a tab are deleted, since the tab reaches the same stop
                    // alone.
                    if (spaces > 0) { moveLines(lineNo, col-spaces, lineNo, col-1, 1, 15); removed = spaces; }
                    spaces = 0;
                } else if (row.text[col] == ' ') {
                    spaces++;
                    // a run of spaces ending on a tab stop is replaced by one tab
                    boolean atStop = (visualCol == cellWidth) || (visualCol > cellWidth && (visualCol - cellWidth) % cellHeight == 0);
                    if (atStop && spaces > 0) {
                        moveLines(lineNo, col-spaces+1, lineNo, col, 1, 15);
                        computeTextKey(fillerChars, null, 1, lineNo, col-spaces+1, 20, 15);
                        removed = spaces - 1; spaces = 0;
                    }
                } else { spaces = 0; }
                // After a line shrinks, col, toCol, the selection and the caret move back by the
                // removed count. selEndCol uses >= because the end is inclusive.
                if (removed != 0) {
                    col -= removed;
                    if (hasSelection2()) {
                        if (lineNo == selStartLine && selStartCol > col) { selStartCol -= removed; if (selStartCol < col) selStartCol = col; }
                        if (lineNo == selEndLine && selEndCol >= col) { selEndCol -= removed; if (selEndCol < col) selEndCol = col; }
                    }
                    if (lineNo == caretRow && caretColumn > col) { caretColumn -= removed; if (caretColumn < col) caretColumn = col; }
                    toCol -= removed;
                }
            }
        }
        setMarginMode(false, 0);
        selecting = true;
        updateAllLines();
        scheduleRedraw(true);
        refreshSegments();
        resetSegments();
        refreshCaretStatus();
        notifyListeners();
    }

    /**
     * Replaces each tab in style 0, 3 or 7 text with spaces up to its next stop, over the
     * selection or the whole text.
     */
    public void expandTabs() {
        int firstLine, lastLine, startCol, endCol;
        if (!hasSelection2()) { firstLine=0; startCol=0; lastLine=lineCount-1; endCol=lines[lastLine].length; }
        else { firstLine=selStartLine; startCol=selStartCol; lastLine=selEndLine; endCol=Math.min(selEndCol+1,lines[lastLine].length); }
        setMarginMode(true, 0);
        selecting = false;
        for (int lineNo = firstLine; lineNo <= lastLine; lineNo++) {
            Row row = lines[lineNo];
            int visualCol = 0;
            int fromCol = (lineNo==firstLine)?startCol:0;
            int toCol = (lineNo==lastLine)?endCol:row.length;
            for (int col=0; col<toCol; col++) {
                if (row.text[col]=='\t') {
                    int before = visualCol;
                    visualCol += tabWidthAt(visualCol);
                    int style = row.styles[col]&0x1f;
                    if ((style==0||style==3||style==7) && col>=fromCol) {
                        // replace the tab by as many spaces as it spans
                        int width = visualCol-before;
                        moveLines(lineNo,col,lineNo,col,1,16);
                        computeTextKey(padChars,null,width,lineNo,col,20,16);
                        int extra=width-1;
                        if (extra!=0) {
                            if (hasSelection2()) {
                                if(lineNo==selStartLine&&selStartCol>col)selStartCol+=extra;
                                if(lineNo==selEndLine&&selEndCol>=col)selEndCol+=extra;
                            }
                            if(lineNo==caretRow&&caretColumn>col)caretColumn+=extra;
                            // col skips the inserted spaces and toCol grows, so the range still
                            // ends at the same character.
                            col+=extra; toCol+=extra;
                        }
                    }
                } else visualCol++;
            }
        }
        setMarginMode(false,0);
        selecting=true;
        updateAllLines();
        scheduleRedraw(true);
        refreshSegments();
        resetSegments();
        refreshCaretStatus();
        notifyListeners();
    }

    public void trimTrailingSpaces() {
        int firstLine,lastLine,startCol,endCol;
        if(!hasSelection2()){firstLine=0;startCol=0;lastLine=lineCount-1;endCol=lines[lastLine].length;}
        else{firstLine=selStartLine;startCol=selStartCol;lastLine=selEndLine;endCol=Math.min(selEndCol+1,lines[lastLine].length);}
        setMarginMode(true,0);
        selecting=false;
        for(int lineNo=firstLine;lineNo<=lastLine;lineNo++){
            Row row=lines[lineNo];
            int visualCol=0,spaces=0;
            int fromCol=(lineNo==firstLine)?startCol:0;
            // When the range ends inside the last line, that line's tail lies outside it and is
            // kept.
            if(lineNo==lastLine&&endCol<row.length)break;
            int len=row.length;
            int minCol=(lineNo==firstLine)?startCol:0;
            while(len>minCol&&(row.text[len-1]==' '||row.text[len-1]=='\t'))len--;
            if(len<row.length){
                // Taken before the delete, because row.length shrinks afterwards.
                boolean adjust=lineNo==selEndLine&&selEndCol>=row.length;
                moveLines(lineNo,len,lineNo,row.length-1,1,17);
                if(hasSelection2()){
                    if(lineNo==selStartLine&&selStartCol>len)selStartCol=len;
                    // The inclusive end lands on len - 1 unless it already reached the row end. A
                    // negative result moves the end to the previous line's end, or clears the
                    // selection if that passes the start.
                    if(lineNo==selEndLine&&selEndCol>len){selEndCol=len-(adjust?0:1);if(selEndCol<0){selEndLine--;if(selEndLine>=0&&selEndLine>=selStartLine)selEndCol=lines[selEndLine].length;else clearSelection();}}
                    // A one-line selection whose end now lies before its start is dropped.
                    if(selEndLine==selStartLine&&selEndCol<selStartCol)clearSelection();
                }
                if(lineNo==caretRow&&caretColumn>len)caretColumn=len;
            }
        }
        setMarginMode(false,0);
        selecting=true;
        updateAllLines();
        scheduleRedraw(true);
        refreshSegments();
        resetSegments();
        refreshCaretStatus();
        notifyListeners();
    }

    public void changeCase2(boolean upperCase) {
        int firstLine,lastLine,startCol,endCol;
        if(!hasSelection2()){firstLine=0;startCol=0;lastLine=lineCount-1;endCol=lines[lastLine].length;}
        else{firstLine=selStartLine;startCol=selStartCol;lastLine=selEndLine;endCol=Math.min(selEndCol+1,lines[lastLine].length);}
        setMarginMode(true,0);
        selecting=false;
        char[] cs=new char[100];
        for(int lineNo=firstLine;lineNo<=lastLine;lineNo++){
            Row row=lines[lineNo];
            int col=(lineNo==firstLine)?startCol:0;
            while(col<row.length&&(lineNo!=lastLine||col<endCol)){
                // Bit 0x200 makes a character count as style 0. Only runs of style 2 are
                // converted.
                int s=(row.styles[col]&0x200)!=0?0:row.styles[col]&0x1f;
                if(s!=2){col++;continue;}
                // collect the run of characters with style 2
                int runStart=col;
                while(col<row.length&&(lineNo!=lastLine||col<endCol)){
                    int st=(row.styles[col]&0x200)!=0?0:row.styles[col]&0x1f;
                    if(st!=2)break;
                    col++;
                }
                // cs starts at 100 characters and is replaced by a larger array for a longer run.
                if(col-runStart>cs.length)cs=new char[col-runStart];
                System.arraycopy(row.text,runStart,cs,0,col-runStart);
                for(int k=0;k<col-runStart;k++){
                    // ASCII letters only: the offset of 32 maps 'a'..'z' to 'A'..'Z' and back, and
                    // other characters pass unchanged.
                    if(upperCase&&cs[k]>='a'&&cs[k]<='z')cs[k]-=32;
                    else if(!upperCase&&cs[k]>='A'&&cs[k]<='Z')cs[k]+=32;
                }
                moveLines(lineNo,runStart,lineNo,col-1,1,5);
                // The run is deleted and reinserted; the last argument is 20 for upper case and
                // 21, EDIT_LOWER_CASE, for lower.
                computeTextKey(cs,null,col-runStart,lineNo,runStart,8,upperCase?20:21);
            }
        }
        setMarginMode(false,0);
        selecting=true;
        updateAllLines();
        scheduleRedraw(true);
        resetSegments();
        refreshCaretStatus();
        notifyListeners();
    }

    public void setShowLineNumbers(boolean show) {
        if (hasHiddenLines == show) {
            return;
        }
        hasHiddenLines = show;
        recalcAllLineWidths();
        finishEdit();
    }
}
