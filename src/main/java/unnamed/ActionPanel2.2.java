package unnamed;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ActionPanel2 extends JPanel implements TransferSource {

    static boolean initialized;
    private static boolean dragging;
    private static Object clipboardOwner;
    private static List cachedEntries;
    private static final int FLAG_INSERT = 2;
    private static final int MAX_TEXT_LENGTH = 200000;
    private static final int MAX_HISTORY = 150;
    private static final int CLIP_MARGIN = 3;
    private static final int MAX_HISTORY2 = 10;
    static char[] charBuffer;
    public static final int FLAG_SELECTED3 = 1;
    public static final int FLAG_ACTIVE = 2;
    private static final int MODE_NONE = 0;
    private static final int FLAG_REPLACE = 1;
    private static final int STATE_ACTIVE = 2;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_LEFT = 1;
    public static final int ACTION_RIGHT = 2;
    public static final int ACTION_UP = 3;
    public static final int ACTION_DOWN = 4;
    private static final int ATTR_UNDERLINE = 1;
    private static final int CLEAR_UNDERLINE = 65534;
    public static final int ATTR_ITALIC = 2;
    private static final int CLEAR_ITALIC = 65533;
    private static final int ATTR_NONE = 0;
    public static final int ATTR_BOLD = 4;
    private static final int CLEAR_BOLD = 65531;
    private static final int ATTR_FLAG_ONE = 1;
    private static final int ATTR_MASK_SIX = 6;
    private static final int ATTR_TAB = 8;
    private static final int FLAG_MASK = 65511;
    private static final double LOG10;
    public static final int ACTION_OUTDENT = 12;
    public static final int EVENT_REFRESH_CARET = 13;
    public static final int ACTION_DELETE_LINE = 21;
    public static final int ACTION_CUT = 22;
    private static final int DIRTY_FLAGS = 7;
    private static final int LEVEL_COUNT = 4;
    private static final int DIRECTION_FORWARD = 1;
    private static final int CARET_BLINK_CYCLE = 2;
    private static final int DEFAULT_LINE_CAPACITY = 72;
    private static double fontScale;

    GraphicsConfiguration graphicsConfig;
    int caretWidth = 5;
    EditorSettings document;
    protected CodeView[] lineViews;
    protected int lineViewCount;
    int lineNumber = 1;
    int caretWidth2 = 1;
    int baselineOffset;
    ThemeSource glyphRenderer;
    protected int caretColumn;
    protected int caretRow;
    protected int anchorColumn;
    boolean editable;
    int lineCount;
    protected TokenState[] lines;
    int activeCount;
    int[] cellOffsets;
    private int anchorIndex;
    private int dividerSize;
    private int shownLineCount;
    private int[][] cellGrid;
    private int[] cellBaselines;
    int hoverIndex;
    private int[] columnSpans = new int[2];
    boolean cursorVisible = true;
    private int cellWidth = 3;
    private int cellHeight = 3;
    char[] padChars = {' ', ' ', ' '};
    private boolean fixedWidth;
    boolean compact;
    CodeView activeColumn;
    JPopupMenu contextMenu;
    private int cachedDigitCount = -1;
    private boolean modified;
    boolean lineNumbersShown;
    boolean draggable;
    boolean resizable;
    int leftInset;
    int rightInset;
    protected boolean hasHiddenLines;
    boolean debugLayout = ActionPanel2.debugLayoutForced || EditorSettings.getDefault().getBoolValue(10);
    private ToggleListener dropHandler = new SettingsListener(this);

    public void clearMarks(int keepMask, int slot) {
        if (columnSpans[slot] == 0) {
            return;
        }
        for (int row = 0; row < lineCount; row++) {
            TokenState.andLineFlags(lines[row], keepMask);
        }
        columnSpans[slot] = 0;
        layoutColumns();
        markDirty();
    }

    public void jumpToMarkedLine(boolean backward) {
        jumpToLineWithFlag(0, 2, backward);
    }

    public void jumpToFlaggedLine(boolean backward) {
        jumpToLineWithFlag(1, 4, backward);
    }

    private void jumpToLineWithFlag(int slot, int mask, boolean backward) {
        if (columnSpans[slot] == 0) {
            requestRepaint();
            return;
        }
        clearSelection();
        moveCaretToFlaggedLine(mask, backward);
        activeColumn.updateCaretPosition();
        syncViews();
    }

    // Walks the lines cyclically from the caret row and puts the caret on the first other line carrying the mask.
    private void moveCaretToFlaggedLine(int mask, boolean backward) {
        int row = caretRow;
        do {
            if ((TokenState.getLineFlags(lines[row]) & mask) != 0 && row != caretRow) {
                if (TokenState.getStartOffset(lines[row]) < 0 || TokenState.getOwner(lines[row]) != null) {
                    row = skipHiddenBackward(row);
                }
                updateCaret(false);
                caretRow = row;
                if (caretColumn > lines[row].length) {
                    caretColumn = lines[row].length;
                }
                updateCaret(true);
                return;
            }
            if (backward) {
                if (--row < 0) {
                    row = lineCount - 1;
                }
            } else {
                row++;
                if (row >= lineCount) {
                    row = 0;
                }
            }
        } while (row != caretRow);
    }

    private void showContextMenu(int x, int y) {
        if (contextMenu != null && !contextMenu.isVisible()) {
            contextMenu.show(this, x, y);
        }
    }

    final void releaseBuffer() {
        VolatileImageHolder holder = getPanelState();
        if (VolatileImageHolder.getImage(holder) == null) {
            return;
        }
        int visibleCount = maxVisibleCount();
        int maxLine = maxLineNumber();
        if (visibleCount >= VolatileImageHolder.getWidth(holder) || maxLine > VolatileImageHolder.getHeight(holder) || visibleCount * maxLine >= VolatileImageHolder.getWidth(holder) * VolatileImageHolder.getHeight(holder) / 2) {
            return;
        }
        VolatileImageHolder.setImage(holder, null);
    }

    public int getContentWidth() {
        int maxWidth = 0;
        for (int view = 0; view < lineViewCount; view++) {
            if (lineViews[view].viewWidth > maxWidth) {
                maxWidth = lineViews[view].viewWidth;
            }
        }
        return maxWidth * (debugLayout ? 1 : AwtSwingUtils.getScaleY(graphicsConfig));
    }

    public int getVisibleRows() {
        return caretWidth2;
    }

    final void refreshMetrics() {
        if (glyphRenderer == null) {
            rebuildRenderer();
        }
        recalcAllLineWidths();
        syncViews();
        revalidateLayout();
    }

    public void onFontScaleChanged() {
        if (glyphRenderer == null || glyphRenderer.getScreenIndex() == (int) (document.getIntValue(getCaretBlinkRate()) * document.getIntValue(83) / 10.0 * fontScale + 0.5)) {
            return;
        }
        if (rebuildRenderer()) {
            releaseBuffer();
            refreshSegments();
            resetSegments();
            repaint();
        }
    }

    protected void applyLayout() {
        if (!rebuildRenderer()) {
            return;
        }
        releaseBuffer();
        finishEdit();
    }

    final boolean rebuildRenderer() {
        int size = (int) (document.getIntValue(getCaretBlinkRate()) * document.getIntValue(83) / 10.0 * fontScale + 0.5);
        if (glyphRenderer != null) {
            glyphRenderer.removeListener(dropHandler);
            glyphRenderer.dispose();
        }
        glyphRenderer = new ThemeSource(size, getToolkit(), graphicsConfig, document);
        glyphRenderer.addListener(dropHandler);
        int oldLineHeight = caretWidth2;
        int oldMargin = caretWidth;
        caretWidth2 = glyphRenderer.getTileHeight();
        if (caretWidth2 < 1) {
            caretWidth2 = 1;
        }
        int scale = debugLayout ? 1 : AwtSwingUtils.getScaleY(graphicsConfig);
        lineNumber = caretWidth2 * scale;
        if (!compact) {
            caretWidth = (caretWidth2 + 1) / 3;
            if (caretWidth < 4) {
                caretWidth = 4;
            }
        } else {
            caretWidth = (caretWidth2 + 1) / 8;
            if (caretWidth < 2) {
                caretWidth = 2;
            }
        }
        baselineOffset = glyphRenderer.getTileWidth();
        updateRowNumberWidth();
        updateLineNumberWidth();
        layoutColumns();
        for (int row = 0; row < lineViewCount; row++) {
            CodeView view = lineViews[row];
            view.viewRect.width = lineViews[row].viewWidth - caretWidth - view.viewRect.x;
            view.viewRect.y = caretWidth;
            view.viewRect.height = view.viewHeight - caretWidth - caretWidth;
            view.viewRect.height = view.viewRect.height / caretWidth2 * caretWidth2;
        }
        updateCellMetrics();
        recalcAllLineWidths();
        if (compact && (oldLineHeight != caretWidth2 || oldMargin != caretWidth)) {
            revalidate();
        }
        return true;
    }

    private boolean setLineNumberCount(int count) {
        this.anchorIndex = count;
        if (!lineNumbersShown) {
            return false;
        }
        if (!resizable) {
            shownLineCount = count;
        }
        int digits = 1 + (int) (Math.log(shownLineCount) / LOG10);
        if (cachedDigitCount == digits) {
            return false;
        }
        cachedDigitCount = digits;
        updateLineNumberWidth();
        layoutColumns();
        return true;
    }

    private void updateLineNumberWidth() {
        if (glyphRenderer == null || !lineNumbersShown) {
            return;
        }
        int digits = 1 + (int) (Math.log(anchorIndex) / LOG10);
        FontMetrics fm = getFontMetrics(glyphRenderer.getFont(0));
        int textWidth;
        if (digits > 10) {
            char[] digitChars = new char[digits];
            Arrays.fill(digitChars, '0');
            textWidth = fm.charsWidth(digitChars, 0, digits);
        } else {
            String digitString = stringTable[21].substring(0, digits);
            textWidth = fm.stringWidth(digitString);
        }
        int gap = debugLayout ? 1 : AwtSwingUtils.getScaleY(graphicsConfig);
        leftInset = (textWidth + gap / 2) / gap + caretWidth;
    }

    private void updateRowNumberWidth() {
        if (glyphRenderer == null || !draggable) {
            return;
        }
        int digits = 1;
        if (dividerSize > 0) {
            digits += (int) (Math.log(dividerSize) / LOG10);
        }
        FontMetrics fontMetrics = getFontMetrics(glyphRenderer.getFont(0));
        int textWidth;
        if (digits > 10) {
            char[] digitChars = new char[digits];
            Arrays.fill(digitChars, '0');
            textWidth = fontMetrics.charsWidth(digitChars, 0, digits);
        } else {
            String text = stringTable[21].substring(0, digits);
            textWidth = fontMetrics.stringWidth(text);
        }
        int scale = debugLayout ? 1 : AwtSwingUtils.getScaleY(graphicsConfig);
        rightInset = (textWidth + scale / 2) / scale + caretWidth;
    }

    public void updateCellMetrics() {
        if (document != null) {
            loadCellSize();
            fixedWidth = document.getBoolValue(7);
        } else {
            cellHeight = getDefaultCellHeight();
            cellWidth = getCellWidth();
            fixedWidth = false;
        }
        padChars = new char[Math.max(cellHeight, cellWidth)];
        Arrays.fill(padChars, ' ');
        if (glyphRenderer == null) {
            return;
        }
        if (cellGrid == null) {
            cellGrid = new int[ThemeSource.getIconPadding()][2];
            cellBaselines = new int[ThemeSource.getIconPadding()];
        }
        for (int index = 0; index < ThemeSource.getIconPadding(); index++) {
            int metric = glyphRenderer.getCellWidth(116, index);
            cellGrid[index][0] = metric * cellWidth;
            cellGrid[index][1] = metric * cellHeight;
            cellBaselines[index] = metric - 1;
        }
    }

    protected boolean usesFixedWidth() {
        return document.getBoolValue(7);
    }

    private void loadCellSize() {
        cellHeight = document.getIntValue(39);
        if (cellHeight <= 1) {
            cellHeight = 2;
        } else if (cellHeight > 20) {
            cellHeight = 20;
        }
        cellWidth = getCellWidth();
    }

    protected int getDefaultCellHeight() { return 8; }
    protected int getCellWidth() { return cellHeight; }
    protected int getExtraGutter() { return 0; }

    private boolean relayoutLineAt(int index) {
        return relayoutLine(index, null);
    }

    protected boolean relayoutLine(int index, ErrorListener errorListener) {
        TokenState line = lines[index];
        int previousIndex = line.index;
        line.chars[line.length] = '\u0000';
        line.flags[line.length] = '\u0000';
        int stateStart = 0;
        if (index > 0) {
            stateStart = lines[index - 1].index;
        }
        line.index = KeyCodes.matchAt(document, line.chars, line.flags, 0, line.length, stateStart, lines[index].index, errorListener);
        return previousIndex != line.index;
    }

    protected void updateCaret(boolean visible) {
        setCaretState(visible, caretRow, caretColumn);
    }

    protected void setCaretState(boolean visible, int row, int column) {
        modified = !visible;
        for (int index = 0; index < lineViewCount; index++) {
            CodeView.setCaretPosition(lineViews[index], row, column);
        }
    }

    private void paintCaret(Graphics g, int x, int y, int width, int height) {
        if (!cursorVisible || modified) {
            return;
        }
        g.setColor(glyphRenderer.getUiColor(2));
        int thickness = height / 30 + 1;
        if (editable) {
            g.fillRect(x + thickness, y + thickness, thickness, height - thickness * 2);
            g.fillRect(x + width - thickness * 2, y + thickness, thickness, height - thickness * 2);
            g.fillRect(x + thickness, y + thickness, width - thickness * 2, thickness);
            g.fillRect(x + thickness, y + height - thickness * 2, width - thickness * 2, thickness);
        } else {
            g.fillRect(x + thickness, y, thickness, height - thickness);
            g.fillRect(x + thickness, y + height - thickness * 2, width - thickness, thickness);
        }
        if ((TokenState.getLineFlags(lines[caretRow]) & 1) != 0 || TokenState.getOwner(lines[caretRow]) != null) {
            g.fillRect(x, y + height / 2 - thickness * 2, width, thickness * 2);
        }
        g.setColor(glyphRenderer.getUiColor(3));
        if (editable) {
            g.fillRect(x, y, thickness, height);
            g.fillRect(x + width - thickness, y, thickness, height);
            g.fillRect(x, y, width, thickness);
            g.fillRect(x, y + height - thickness, width, thickness);
        } else {
            g.fillRect(x, y, thickness, height);
            g.fillRect(x, y + height - thickness, width, thickness);
        }
        if ((TokenState.getLineFlags(lines[caretRow]) & 1) != 0 || TokenState.getOwner(lines[caretRow]) != null) {
            g.fillRect(x + thickness * 2, y + height / 2, width - thickness * 2, thickness * 2);
        }
    }

    private int lineDelta(int fromRow, int toRow) {
        if (lines[toRow] == null) {
            throw new NullPointerException(stringTable[12] + caretRow + stringTable[11] + lineCount + stringTable[14] + lines.length + stringTable[10] + toRow);
        }
        if (lines[fromRow] == null) {
            throw new NullPointerException(stringTable[9] + caretRow + stringTable[11] + lineCount + stringTable[14] + lines.length + stringTable[13] + fromRow);
        }
        int i = TokenState.getStartOffset(lines[toRow]);
        int j = TokenState.getStartOffset(lines[fromRow]);
        return (i - j) * caretWidth2;
    }

    protected int distanceToLine(int row, int delta) {
        int target = TokenState.getStartOffset(lines[row]) + delta;
        if (target < 0) {
            target = 0;
        } else if (target >= activeCount) {
            target = activeCount - 1;
        }
        return cellOffsets[target] - row;
    }

    protected void resizeLine(TokenState line, int newLength) {
        if (newLength < 0) {
            throw new Error(stringTable[1] + newLength + ".");
        }
        if (newLength >= line.chars.length || newLength * 4 < line.chars.length) {
            int size;
            if (newLength * 2 >= 10) {
                size = newLength * 2 + 1;
            } else {
                size = 11;
            }
            if (size != line.chars.length) {
                char[] newChars = new char[size];
                char[] newFlags = new char[size];
                int copy = size;
                if (line.chars.length < size) {
                    copy = line.chars.length;
                }
                System.arraycopy(line.chars, 0, newChars, 0, copy);
                System.arraycopy(line.flags, 0, newFlags, 0, copy);
                line.chars = newChars;
                line.flags = newFlags;
            }
        }
        line.length = newLength;
    }

    protected void deleteBefore(boolean byWord, boolean toLineStart) {
        if (TokenState.getOwner(lines[caretRow]) != null) {
            return;
        }
        if (deleteSelection(3)) {
            return;
        }
        int oldRow = caretRow;
        int oldColumn = caretColumn;
        if (!moveCaretLeft(byWord, toLineStart && byWord)) {
            return;
        }
        moveLines(caretRow, caretColumn, oldRow, oldColumn - 1, 1, 3);
        activeColumn.updateCaretPosition();
        syncViews();
    }

    protected boolean moveCaretLeft(boolean byWord, boolean toLineStart) {
        int k;
        if (toLineStart && caretColumn > 0) {
            caretColumn = 0;
            anchorColumn = caretColumn;
            return true;
        }
        TokenState line = lines[caretRow];
        if (!byWord && caretColumn > 0 && (line.flags[caretColumn] & 512) == 0 && (line.flags[caretColumn - 1] & 512) != 0) {
            for (k = caretColumn - 1; k >= 0 && (line.flags[k] & 512) != 0; --k) {
            }
            if (k == -1) {
                if (caretRow == 0) {
                    caretColumn--;
                    anchorColumn = caretColumn;
                    return true;
                }
                caretColumn = 0;
            }
        }
        if (caretColumn > 0) {
            caretColumn--;
            if (byWord) {
                caretColumn = findPrevWordStart(line, caretColumn);
            }
            anchorColumn = caretColumn;
            return true;
        }
        if (caretRow > 0) {
            caretColumn = Integer.MAX_VALUE;
            anchorColumn = caretColumn;
            moveCaretWordLeft(false, true);
            anchorColumn = caretColumn;
            return true;
        }
        return false;
    }

    protected boolean moveCaretRight(boolean byWord, boolean toLineEnd) {
        TokenState line = lines[caretRow];
        if (toLineEnd && caretColumn < line.length - 1) {
            caretColumn = line.length;
            anchorColumn = caretColumn;
            return true;
        }
        if (caretColumn < line.length && TokenState.getOwner(line) == null) {
            if (byWord) {
                caretColumn = findNextWordEnd(line, caretColumn);
            }
            caretColumn++;
            anchorColumn = caretColumn;
            return true;
        }
        if (caretRow < lineCount - 1) {
            caretColumn = 0;
            anchorColumn = caretColumn;
            moveCaretNext(false, false, true);
            anchorColumn = caretColumn;
            return true;
        }
        return false;
    }

    protected boolean isBlankLine(int row) {
        int column = lines[row].length;
        if (column == 0) {
            return true;
        }
        --column;
        while (column >= 0) {
            if ((lines[row].flags[column] & 512) == 0) {
                return false;
            }
            --column;
        }
        return true;
    }

    protected void moveCaretWordLeft(boolean wordStart, boolean extendSelection) {
        int row = caretRow;
        int column = caretColumn;
        int newRow = row;
        if (wordStart) {
            int tempRow = --column >= 0 ? row : (row > 0 ? row + this.distanceToLine(row, -1) : row);
            int prevRow = tempRow + this.distanceToLine(tempRow, -1);
            boolean isBlankCur = this.isBlankLine(tempRow);
            if (tempRow > 0) {
                boolean isBlankPrev = this.isBlankLine(prevRow);
                if (isBlankCur || !isBlankPrev) {
                    do {
                        isBlankCur = isBlankPrev;
                        tempRow = prevRow;
                        prevRow += this.distanceToLine(tempRow, -1);
                        if (tempRow <= 0) break;
                        isBlankPrev = this.isBlankLine(prevRow);
                    } while (isBlankCur || !isBlankPrev);
                }
            }
            newRow = tempRow;
            column = 0;
            this.anchorColumn = 0;
        } else if (row > 0) {
            newRow = row + this.distanceToLine(row, -1);
        }
        if (column > this.lines[newRow].length) {
            column = this.lines[newRow].length;
        }
        if (this.anchorColumn < this.lines[newRow].length) {
            column = this.anchorColumn;
        } else {
            column = this.lines[newRow].length;
        }
        TokenState line = this.lines[newRow];
        if (!wordStart && (line.flags[column] & 512) != 0) {
            int k = column - 1;
            while (k >= 0 && (line.flags[k] & 512) != 0) {
                --k;
            }
            if (k == -1) {
                while ((line.flags[column] & 512) != 0 && column < line.length) {
                    ++column;
                }
            }
        }
        this.setAnchor(newRow, column);
    }

    protected void moveCaretNext(boolean byWord, boolean forceNewLine, boolean autoIndent) {
        int row = caretRow;
        int column = caretColumn;
        int newRow = row + distanceToLine(row, 1);
        if (byWord) {
            if (newRow < lineCount) {
                int prevRow = row;
                row = newRow;
                boolean prevBlank = isBlankLine(prevRow);
                while (true) {
                    boolean blank = isBlankLine(row);
                    if (!blank && prevBlank) {
                        break;
                    }
                    int delta = distanceToLine(row, 1);
                    if (delta == 0) {
                        break;
                    }
                    prevBlank = blank;
                    row += delta;
                    this.anchorColumn = 0;
                }
            }
        } else if (newRow < lineCount) {
            if (column > lines[row = newRow].length) {
                column = lines[row].length;
            }
        } else if (lines[row].length > 0 && forceNewLine) {
            resizeLines(lineCount + 1);
            cellOffsets[activeCount] = lineCount;
            activeCount++;
            boolean result = setLineNumberCount(anchorIndex + 1);
            row = lineCount - 1;
            column = lines[row].length;
            recordEdit(row, column, row, column, 0, 2, false, null, null);
            column = 0;
            refreshSegments();
            if (result) {
                scheduleRedraw(true);
            }
        }
        TokenState line = lines[row];
        if (anchorColumn < line.length) {
            column = anchorColumn;
        } else {
            column = line.length;
        }
        if (byWord || (line.flags[column] & 512) == 0) {
            setAnchor(row, column);
            return;
        }
        int k = column - 1;
        while (k >= 0 && (line.flags[k] & 512) != 0) {
            --k;
        }
        if (k == -1) {
            while ((line.flags[column] & 512) != 0 && column < line.length) {
                ++column;
            }
        }
        setAnchor(row, column);
    }

    protected void deleteAfter(boolean byWord, boolean toLineEnd) {
        if (TokenState.getOwner(lines[caretRow]) != null) {
            return;
        }
        if (deleteSelection(4)) {
            return;
        }
        if (caretColumn == lines[caretRow].length && caretRow + 1 < lineCount && TokenState.getOwner(lines[caretRow + 1]) != null) {
            return;
        }
        int oldRow = caretRow;
        int oldColumn = caretColumn;
        if (!moveCaretRight(byWord, toLineEnd && byWord)) {
            return;
        }
        int newRow = caretRow;
        int newColumn = caretColumn;
        caretRow = oldRow;
        caretColumn = oldColumn;
        anchorColumn = caretColumn;
        moveLines(caretRow, caretColumn, newRow, newColumn - 1, 1, 4);
        activeColumn.updateCaretPosition();
        syncViews();
    }

    public int getCurrentLineIndex() {
        return TokenState.getLineIndex(lines[caretRow]);
    }

    private int countFlaggedLinesAbove() {
        int row;
        for (row = caretRow; row >= 0 && (TokenState.getLineFlags(lines[row]) & 1) != 0; --row) {
        }
        return caretRow - row;
    }

    private int countLeadingSpaces() {
        TokenState line = lines[caretRow];
        int index = 0;
        while (index < caretColumn && ((line.flags[index] & 512) != 0 || line.chars[index] == ' ' || line.chars[index] == '\t')) {
            ++index;
        }
        return caretColumn - index;
    }

    private void recalcAllLineWidths() {
        hoverIndex = -1;
        int row = 0;
        while (row < lineCount) {
            measureLine(row, true);
            ++row;
        }
        for (row = 0; row < lineViewCount; row++) {
            if (lineViews[row].viewWidth == -1) continue;
            CodeView.layoutView(lineViews[row]);
        }
    }

    private void measureLine(int index, boolean updateMax) {
        if (glyphRenderer == null) {
            return;
        }
        if (index < 0 || index >= lineCount) {
            return;
        }
        int width = 0;
        TokenState line = lines[index];
        int row = 0;
        while (row < line.length) {
            char attr = line.flags[row];
            int hidden = (attr & 512) != 0 ? 1 : 0;
            if (!hasHiddenLines || hidden != 0 || (attr & 32) == 0) {
                int styleBits = line.flags[row] & 31;
                int styleValue = hidden != 0 ? 0 : glyphRenderer.getSettingValue(styleBits);
                if (glyphRenderer.getGlyphState(line.chars[row], styleValue) == CharClass.TAB) {
                    width += wrapRowOffset(styleValue, width);
                } else {
                    width += glyphRenderer.getCharWidth(hidden, line.chars[row], styleValue);
                }
            }
            ++row;
        }
        TokenState.setPixelWidth(line, width + glyphRenderer.getTileWidth());
        if (updateMax && TokenState.getPixelWidth(line) > hoverIndex) {
            hoverIndex = TokenState.getPixelWidth(line);
        }
    }

    final void updateMaxWidth() {
        int previous = hoverIndex;
        hoverIndex = -1;
        int row = 0;
        while (row < lineCount) {
            if (TokenState.getPixelWidth(lines[row]) > hoverIndex) {
                hoverIndex = TokenState.getPixelWidth(lines[row]);
            }
            ++row;
        }
        if (previous != hoverIndex) {
            resetSegments();
        }
    }

    private void resizeLines(int count) {
        int row;
        if (count < lineCount) {
            for (row = count; row < lineCount; ++row) {
                lines[row] = null;
            }
        }
        int capacity = lines.length;
        if (count >= capacity || count * 4 < capacity && count * 2 >= 10) {
            int n;
            int size = n = count * 2;
            if (lines.length < n) {
                size = lines.length;
            }
            TokenState[] newLines = new TokenState[n];
            System.arraycopy(lines, 0, newLines, 0, size);
            lines = newLines;
            int[] newCellOffsets = new int[n];
            System.arraycopy(cellOffsets, 0, newCellOffsets, 0, size);
            cellOffsets = newCellOffsets;
        }
        if (count > lineCount) {
            int added = lineCount;
            while (added < count) {
                lines[added] = createLine();
                ++added;
            }
        }
        lineCount = count;
    }

    private void scheduleRedraw(boolean useTimer) {
        markDirty();
    }

    private int findRelayoutEnd(int row) {
        if (row >= lineCount) {
            return lineCount - 1;
        }
        int end = row;
        while (end < lineCount && relayoutLineAt(end)) {
            ++end;
        }
        if (end == lineCount) {
            --end;
        }
        return end;
    }

    @Override
    public void paint(Graphics g) {
        GraphicsConfiguration gc = this.getGraphicsConfiguration();
        if (gc == null) {
            return;
        }
        if (!gc.equals(this.graphicsConfig)) {
            this.graphicsConfig = gc;
            rebuildRenderer();
        }
        super.paint(g);
    }
}
