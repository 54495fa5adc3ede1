package unnamed;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.accessibility.AccessibleStateSet;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ActionPanel2 extends JPanel implements EditorListener
{
	static boolean initialized = false;
	static boolean debugEnabled = false;
	
	private static boolean dragging = false;
	private static Object clipboardOwner = null;
	
	private static List cachedEntries = null;
	
	private static final int MAX_TEXT_LENGTH = 200000;
    private static final int MAX_HISTORY = 150;
    private static final int CLIP_MARGIN = 3;
    private static final int MAX_HISTORY2 = 10;
	protected static final int BORDER_GAP = 2;
    static char[] charBuffer = null;
    static Map keyBindings = null;
    public static final int MODE_PLAIN = 0;
    private static final int FLAG_REPLACE = 0x0001;
    private static final int STATE_ACTIVE = 0x0002;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_LEFT = 1;
    public static final int ACTION_RIGHT = 2;
    private static final int FLAG_MASK = 0xffe7;
    static boolean clipboardBusy = false;
    private static final int SIZE_LIMIT = 200;
    
	protected static final int FLAG_FOLDED = 0x0008;
	protected static final int FLAG_STYLE_MASK = 0x0018;
	
	public static final int KEY_ARROW_UP = 18;
	public static final int ACTION_DELETE_LINE = 21;
	public static final int ACTION_CUT = 22;
	
	private static final int DIRTY_FLAGS = 0x0007;

	private static final int LEVEL_COUNT = 4;
	private static final int CARET_BLINK_CYCLE = 2;
	
	static AccessibleStateSet accessibleState2;
	static boolean accessibleDirty;
	private static long lastRepaintTime;
	private static FlavorAcceptor controllerFactory;

	GraphicsConfiguration graphicsConfig;
	int caretWidth = 5;
    
    ConfigRegistry document;
    
    List changeListeners;  
    private List dividerListeners;
    private List focusListeners;
    private List changeListeners2 = new ArrayList();
    
    private JSplitPane splitPane;
    private JComponent bottomComponent;
    
    protected Caret[] lineViews;
    protected int lineViewCount;
    
    int lineNumber = 1;
    int caretWidth2 = 1;
    int baselineOffset;
    
    ThemeSource glyphRenderer;
    
    protected int caretColumn;
    protected int caretRow;
    protected int anchorColumn;
    boolean selecting;
    boolean editable;
    
    int anchorX;
    int lineCount;
    
    protected Row[] lines;
    protected int selStartLine;
    protected int selEndLine;
    
    int searchFromRow;
    protected int selStartCol;
    protected int selEndCol;
    
    int anchorPending;
    private int[][] cellGrid;
    private int[] cellBaselines;
    int hoverIndex;
    private int lastIndex;
    int anchorLine = -1;
    int anchorColumn3 = -1;
    
    Set bookmarkLines;
    private List undoStack = new ArrayList();
    private int cellWidth = 3;
    private int cellHeight = 3;
    private int selectionMode;
    ConfigEntry colorScheme;
	Caret activeColumn;
    private boolean modified;
    private int clickCount;
    int hoverLine = -1;
    int hitCount;
    private DelayedAction2 blinkTimer;
    boolean blinking;
    boolean readOnly;

    // Moves the anchor to the start of the tab-stop segment that holds the caret.
    protected void reflowLine(Caret caret)
    {
        int visualColumn = 0;
        int segmentStart = 0;
        Caret caret2 = caret;
        
        for (int index = 0; index < caretColumn; index++)
        {
            // True when visualColumn sits exactly on a tab stop (cellWidth, then every cellHeight
            // after it). segmentStart then keeps the character index of the last stop reached
            // before the caret.
            if (visualColumn == cellWidth || visualColumn > cellWidth && (visualColumn - cellWidth) % cellHeight == 0) 
            {             
                segmentStart = index;
            }

            if (lines[caretRow].chars[index] == '\t') 
            {
                visualColumn += tabWidthAt(visualColumn);
            } 
            else 
            {
                visualColumn++;
            }
        }

        segmentStart = toVisualColumn(segmentStart);
        updateCaret(false);
        setAnchor(caretRow, segmentStart);
        anchorColumn = caretColumn;
        if (caret2 == null) 
        {
            caret2 = activeColumn;
        }

        caret2.updateCaretPosition();
        clearSelection();
        setViewsDirty(false);
        updateCaret(true);
        refreshAfterEdit();
    }

    /**
     * Identity mapping here. It is protected so a subclass can turn a character index into a
     * visual column.
     */
    protected int toVisualColumn(int position)
    {
        return position;
    }

    public void insertChar(Caret caret, char ch, boolean valid)
    {
		Caret caret2 = caret;
        
        // Sets a one-position selection at the caret, so the selection branch below also runs when
        // nothing was selected.
        if (editable && !hasSelection2() && caretColumn < lines[caretRow].length) 
        {
            selStartLine = caretRow;
            selEndLine = caretRow;
            selStartCol = caretColumn;
            selEndCol = caretColumn; 
        }
        
        int sameLineSelection = 0;
        int indexChanged = 0;
        int deleted = 0;
        
        if (hasSelection2()) 
		{
            // selecting is cleared only while canEdit runs for a same-line selection, and is
            // restored afterwards whatever the outcome.
            boolean wasSelecting = selecting;
            if (selStartLine == caretRow && selEndLine == caretRow) 
			{
                selecting = false;
                sameLineSelection = 1;
            }
            
            int oldIndex = lines[caretRow].index;
            deleted = canEdit() ? 1 : 0;
            if (sameLineSelection != 0 && deleted != 0) 
            {
                // If the row index changed during canEdit, every row from the caret to the end is
                // repainted below instead of one row.
                indexChanged = lines[caretRow].index != oldIndex ? 1 : 0;
            }
            
            // sameLineSelection only stays set when canEdit returned true.
            sameLineSelection &= deleted;
            selecting = wasSelecting;
        }
        
        Row line = lines[caretRow];
        
        // Characters are inserted only into a row without the FLAG_REPLACE bit and without a span
        // link. Such rows only get the repaint that the selection step needs.
        if ((Row._access$7100(line) & FLAG_REPLACE) == 0 && Row._access$6700(line) == null) 
        {
            if (deleted == 0) 
            {
                int column = caretColumn;

                if (advancePastFlagged()) 
                {
                    setCaretState(false, caretRow, column);
                    modified = false;
                }
            }
            
            // The row is grown before the shift, so the arraycopy calls below have room for the
            // extra character.
            resizeLine(line, line.length + 1);
            
            if (line.length > caretColumn) 
            {
                System.arraycopy(line.chars, caretColumn, line.chars, caretColumn + 1, 
                        line.length - caretColumn);  
                System.arraycopy(line.flags, caretColumn, line.flags, caretColumn + 1, 
                        line.length - caretColumn); 
            }

            line.chars[caretColumn] = ch;
            // Bit 512 marks the character as valid. getStyleBits returns 0 for characters without
            // it, whatever other bits they carry.
            line.flags[caretColumn++] = (char) (valid ? 512 : 0);
            anchorColumn = caretColumn;
            setViewsDirty(false);
            
            if (indexChanged != 0) 
            {
                refreshRows(caretRow, lineCount - 1, true);
            } 
            else if (deleted != 0) 
            {
                refreshRow(caretRow, 0, true);
            } 
            else 
            {
                refreshRow(caretRow, caretColumn - 1, false);
            }
            
            // A null caret means the active view.
            if (caret2 == null)
            {
                caret2 = activeColumn;
            }
            
            caret2.updateCaretPosition();
            
            int oldHoverIndex = hoverIndex;
            // Measuring can change hoverIndex, and segments are rebuilt only when it does.
            measureLine(caretRow, true);
            if (oldHoverIndex != hoverIndex) 
            {
                resetSegments();
            }
            
            // The caret has already advanced, so caretColumn - 1 is the column of the inserted
            // character. Edit kind 2 is recorded when canEdit returned true and 0 otherwise.
            recordEdit(caretRow, caretColumn - 1, caretRow, caretColumn - 1, 
                    deleted != 0 ? 2 : 0, 1, false, null, null);
            refreshAfterEdit();
        } 
        else 
        {
            if (indexChanged != 0) 
            {
                refreshRows(caretRow, lineCount - 1, true);
            } 
            else if (sameLineSelection != 0) 
            {
                refreshRows(caretRow, caretRow, true);
            }
        }
    }
    
    private int getFocusLineId()
    {
        return anchorLine < 0 ? anchorLine : Row._access$8600(lines[anchorLine]);
    }

    private int getAnchorLineId()
    {
        return anchorColumn3 < 0 ? anchorColumn3 : Row._access$8600(lines[anchorColumn3]);
    }

    /**
     * Converts row indexes to row ids, so restoreSelection can map them back through a line map
     * after rows move. Returns null when no rows are marked.
     */
    private Set collectSelectedLineIds()
    {
        if (bookmarkLines == null)
        {
            return null;
        }

        Set set = new HashSet();
        Iterator it = bookmarkLines.iterator();

        while (it.hasNext()) 
        {
            Integer i = (Integer) it.next();
            set.add(new Integer(Row._access$8600(lines[i.intValue()])));
        }

        return set;
    }
    
    // Maps stored line ids back to line indexes; ids past the end of the map
    // are extrapolated from its last entry.
    private void restoreSelection(int newAnchorLine, int newAnchorColumn3, Set set, int[] lineMap)
    {
        if (newAnchorLine >= 0)
        {
            if (lineMap == null) 
            {
                anchorLine = newAnchorLine;
            } 
            else if (newAnchorLine < lineMap.length) 
            {
                anchorLine = lineMap[newAnchorLine];
            } 
            else 
            {
                // An id beyond the map is shifted by the same amount as the last mapped line. With
                // a map of length 5 ending in 7, id 6 becomes 7 + 6 - 5 + 1 = 9.
                anchorLine = lineMap[lineMap.length - 1] + newAnchorLine - lineMap.length + 1;
            }
        }

        if (newAnchorColumn3 >= 0) 
        {
            if (lineMap == null) 
            {
                anchorColumn3 = newAnchorColumn3;
            } 
            else if (newAnchorColumn3 < lineMap.length) 
            {
                anchorColumn3 = lineMap[newAnchorColumn3];
            } 
            else 
            {
                anchorColumn3 = lineMap[lineMap.length - 1] + newAnchorColumn3 - lineMap.length + 1;
            }
        }

        if (set != null && lineMap != null) 
        {
            bookmarkLines = new HashSet();
            Iterator iterator = set.iterator();
            
            while (iterator.hasNext()) 
            {
                int lineId = ((Integer) iterator.next()).intValue();

                if (lineId < lineMap.length) 
                {
                    bookmarkLines.add(new Integer(lineMap[lineId]));
                } 
                else 
                {
                    bookmarkLines.add(new Integer(lineMap[lineMap.length - 1] + lineId 
                            - lineMap.length + 1));
                }
            }
        } 
        else 
        {
            bookmarkLines = set;
        }
    }
    
    public void moveAnchorToFocus()
    {
        if (anchorLine < 0)
        {
            return;
        }

        // The focus row becomes the anchor and the focus is cleared. Both the previous anchor row
        // and the new one are repainted if they are in range.
        int startLine = anchorColumn3;
        anchorColumn3 = anchorLine;
        anchorLine = -1;
        if (startLine >= 0 && startLine < lineCount) 
        {
            refreshRows(startLine, startLine, false);
        }
        if (anchorColumn3 < lineCount) 
        {
            refreshRows(anchorColumn3, anchorColumn3, false);
        }
    }

    public void setSelectedLines(Set set, int position)
    {
		int newAnchor = position < 0 ? -1 : rowForPosition((double) position);
		Set newLines = set == null ? null : new HashSet(set.size());
        
        if (newLines != null) 
        {
            Iterator iterator = set.iterator();

            while (iterator.hasNext()) 
            {
                Integer integer = new Integer(rowForPosition(
						(double) ((Integer) iterator.next()).intValue()));
                newLines.add(integer);
            }
        }

        // Proceeds when the marked set differs (null and empty count as different), when the focus
        // row changes, or when an anchor row is still set. Each of these needs repainting.
        if (((bookmarkLines != null || newLines != null) 
				&& (bookmarkLines == null || !bookmarkLines.equals(newLines)))
				|| anchorLine != newAnchor || anchorColumn3 != -1)
        {
            // Collects the rows that left or entered the set, plus the old and new focus rows.
            // These are the only rows repainted when the selection's visibility does not flip.
            Set changed = new HashSet();
            Iterator iterator;
            Integer integer;
            if (bookmarkLines != null) 
            {
                iterator = bookmarkLines.iterator();

                while (iterator.hasNext()) 
                {
                    integer = (Integer) iterator.next();
                    if (newLines == null || !newLines.contains(integer)) 
                    {
                        changed.add(integer);
                    }
                }
            }

            if (newLines != null) 
            {
                iterator = newLines.iterator();

                while (iterator.hasNext()) 
                {
                    integer = (Integer) iterator.next();
                    if (bookmarkLines == null || !bookmarkLines.contains(integer)) 
                    {
                        changed.add(integer);
                    }
                }
            }

            if (anchorLine != newAnchor) 
            {
				if (anchorLine >= 0)
                {
                    changed.add(new Integer(anchorLine));
                }
                if (newAnchor >= 0) 
                {
                    changed.add(new Integer(newAnchor));
                }
            }

            boolean wasShown = isSelectionShown();
            bookmarkLines = newLines;
            anchorLine = newAnchor;
            anchorColumn3 = -1;
            
            if (anchorLine >= 0 && anchorLine < lineCount) 
            {
                mergeSelection(anchorLine, anchorLine);
            }
            
            // When the selection's visibility flips, the column layout changes, so everything is
            // laid out again instead of repainting row by row.
            if (wasShown != isSelectionShown()) 
            {
                layoutColumns();
                refreshDirtyState();
            } 
            else 
            {
                iterator = changed.iterator();

                while (iterator.hasNext()) 
                {
                    int line = ((Integer) iterator.next()).intValue();

                    if (line >= 0 && line < lineCount) 
                    {
                        refreshRows(line, line, false);
                    }
                }
            }

            if (anchorLine >= 0 && anchorLine < lineCount) 
            {
                scrollToLine(anchorLine, activeColumn);
            }
        }
    }
    
    final boolean hasSelection()
    {
        // A positive lastIndex counts as a selection even when no rows are marked.
        return lastIndex > 0 || anchorLine >= 0 || anchorColumn3 >= 0 || bookmarkLines != null &&
                bookmarkLines.size() > 0;
    }

    protected void setScrollOffset(int offset)
    {
        anchorX = offset;
    }
    
    private void setViewsDirty(boolean dirty)
    {
        for (int i = 0; i < lineViewCount; i++) 
        {
            Caret._access$16400(lineViews[i], dirty);
        }
    }

    // Distance from the given offset to the next wrap boundary of the row.
    final int wrapRowOffset(int row, int offset)
    {
        // The first segment of a row uses width cellGrid[row][0] and later segments use
        // cellGrid[row][1]. For example, with {10, 8} and baseline 2, offset 3 gives 10 - 5 % 10 +
        // 2 = 7, and offset 12 gives position 2 and 8 - 4 % 8 + 2 = 6.
        boolean firstSegment = offset < cellGrid[row][0] - cellBaselines[row];
        int gridIndex = firstSegment ? 0 : 1;
        int position = firstSegment ? offset : offset - cellGrid[row][0];

        return cellGrid[row][gridIndex] - (position + cellBaselines[row]) 
                % cellGrid[row][gridIndex] + cellBaselines[row];
    }
    
    /**
     * Width of a tab that starts at the given visual column. The first stop is at cellWidth and
     * later stops come every cellHeight. With both set to 3: column 1 gives 2 (to 3), column 4
     * gives 3 - 1 % 3 = 2 (to 6), and column 6 gives a full 3.
     */
    protected int tabWidthAt(int column)
    {
        return column < cellWidth ? cellWidth - column : cellHeight - (column - 
                cellWidth) % cellHeight;
    }

    /**
     * Flat character offset that counts one separator after each line. With line lengths 4 and 2,
     * (1, 1) gives 5 + 1 = 6. The row is clamped to the last line and the column to length + 1.
     */
    final int toCharOffset(int row, int col)
    {
        int result = 0;

        int n;
        for (n = 0; n < row && n < lineCount - 1; ++n) 
        {
            result += lines[n].length + 1;
        }

        return result + Math.min(col, lines[n].length + 1);
    }
    
    /**
     * Inverse of toCharOffset. With line lengths 4 and 2, offset 6 gives line 1, column 1, and
     * offset 5 gives line 1, column 0. An offset past the end gives the end of the last line.
     */
    private IntPair findLineAt(int offset)
    {
        int lineEnd = 0;
        
        for (int line = 0; line < lineCount; line++) 
        {
            lineEnd += lines[line].length + 1;
            if (lineEnd > offset) 
            {
                IntPair pair = new IntPair();
                pair.first = line;
                pair.second = offset - (lineEnd - (lines[line].length + 1));
                return pair;
            }
        }
        
        IntPair pair2 = new IntPair();
        pair2.first = lineCount - 1;
        pair2.second = lines[pair2.first].length;
        return pair2;
    }
    
    public void setHover(int newLine, int newIndex, boolean hasHover)
    {
        int oldLine = hoverLine;

        if (hasHover) 
        {
            // The timer is created once, on the first hover, and then restarted on each later
            // hover.
            if (blinkTimer == null)
            {
                blinkTimer = new DelayedAction2(150, 
						new DelayedRepaintListener(this));
            }

            blinking = true;
            blinkTimer.start();
        } 
        else 
        {
            blinking = false;
        }

        hoverLine = newLine;
        hitCount = newIndex;
        
        // The old hover row is repainted only if it still exists after edits that changed
        // lineCount.
        if (oldLine >= 0 && oldLine < lineCount) 
        {
            refreshRows(oldLine, oldLine, false);
        }

        if (hoverLine >= 0) 
        {
            refreshRows(hoverLine, hoverLine, false);
        }
    }
    
    public int getStyleBits(Row line, int index, int bits)
    {
		return (line.flags[index] & 512) == 0 ? 0 : line.flags[index] & bits;
    }

    public int getStyleBitsAt(int row, int col, int bits)
    {
        return (lines[row].flags[col] & 512) == 0 ? 0 : lines[row].flags[col] & bits;
    }
    
    public int[] getLineIds()
    {
        int ids[] = new int[lineCount];
        
        for (int i = 0; i < lineCount; i++)
        {
            ids[i] = Row._access$8600(lines[i]);
        }

        return ids;
    }
    
    public void normalizeLineIds()
    {
        for (int i = 0; i < lineCount; i++)
        {
            Row row = lines[i];
            Row firstRow = lines[0];
			SpanLink link;

            for (link = Row._access$6700(row); link != null; 
					link = SpanLink._access$14700(link)) 
            {
                // A link offset is relative to its row. When it reaches above row 0, row 0 drops
                // its whole chain. Any other row clamps the offset to -i (row 0) and adds a back
                // link of +i at the head of row 0, unless row 0's head link already has offset i.
                if (i + SpanLink._access$13900(link) < 0) 
				{
                    if (i == 0) 
                    {
                        Row._access$6702(row, null);                       
                        break;
                    }

                    if (Row._access$6700(firstRow) != null && SpanLink._access$13900(
							Row._access$6700(firstRow)) == i) 
					{
                        break;
                    }
                    
                    SpanLink._access$13902(link, -i);
                    SpanLink newLink = new SpanLink();
                    SpanLink._access$13902(newLink, i);
                    SpanLink._access$14702(newLink, Row._access$6700(firstRow));
                    Row._access$6702(firstRow, newLink);
                }
            }
        }

        normalizeFrom(0);
    }
    
    protected void pushUndoState()
    {
        undoStack.add(new BufferPool());
        clickCount = 0;
        notifyListeners();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty stack, as does peekUndoState. Every push resets
     * clickCount and notifies listeners.
     */
    protected void popUndoState()
    {
        undoStack.remove(undoStack.size() - 1);
        clickCount = 0;
        notifyListeners();
    }
    
    protected BufferPool peekUndoState()
    {
        return (BufferPool) undoStack.get(undoStack.size() - 1);
    }
    
    protected void setBusyCursor(boolean busy)
    {
        readOnly = busy;

        for (int i = 0; i < lineViewCount; i++) 
        {
            lineViews[i].editor.setCursor(Cursor.getDefaultCursor());
        }
    }
    
    public int getTopInset()
    {
        return 0;
    }
    
    public boolean isSoftWrapAllowed()
    {
        return true;
    }

    public int getBottomInset()
    {
        return 0;
    }

    protected ConfigRegistry getDocumentModel()
    {
        return document;
    }
    
    protected Caret getActiveView()
    {
        return activeColumn;
    }
    
    public void setEditable2(boolean value)
    {
        if (editable == value)
        {
            return;
        }
        
        editable = value;
        updateCaret(true);
        if (editable) 
        {
            // Keeps the 0x0001 bit of selectionMode in step with editable.
            selectionMode |= 0x0001;
        } 
        else 
        {
            selectionMode &= 0xfffe;
        }
        refreshEditableState();
    }

    @Override
    public Dimension getPreferredSize()
    {
        Insets insets = getInsets();
        // Sized from the first view, so lineViews[0] must exist before layout. getMinimumSize
        // returns the same value, so layout never shrinks the panel below it.
        Dimension size = lineViews[0].getPreferredSize();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    @Override
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public ThemeSource getLayoutManager()
    {
        return glyphRenderer;
    }
    
    public int getCaretBlinkRate()
    {
        return 37;
    }
    
    public void installKeyBindings(JComponent  component)
    {
        InputMap inputMap = component.getInputMap(2);
        ActionMap actionMap = component.getActionMap();
        KeyStroke stroke = KeyStroke.getKeyStroke(61, 
				RenderHints.shiftMenuShortcutMask);
        ArrowKeyAction action = new ArrowKeyAction(this);
        // Each stroke and its action share one stringTable key, which links the input map entry to
        // the action map entry.
        inputMap.put(stroke, stringTable[29]);
        actionMap.put(stringTable[29], action);
        KeyStroke stroke2 = KeyStroke.getKeyStroke(45, 
				RenderHints.shiftMenuShortcutMask);
        ZoomOutAction action2 = new ZoomOutAction(this);
        inputMap.put(stroke2, stringTable[27]);
        actionMap.put(stringTable[27], action2);
        KeyStroke stroke3 = KeyStroke.getKeyStroke(48, 
				RenderHints.shiftMenuShortcutMask);
        ResetAction2 action3 = new ResetAction2(this);
        inputMap.put(stroke3, stringTable[28]);
        actionMap.put(stringTable[28], action3);
    }
    
    public void scroll(ZeroValue type)
    {
        scrollBy(type, 1);
    }
    
    private void scrollBy(ZeroValue type, int amount)
    {
        // A non-null colorScheme means a flush is already scheduled. Calls made before it runs add
        // to the same index: UP adds, DOWN subtracts, and any other type resets the index to 0 and
        // enables it.
        boolean pending = colorScheme != null;

        if (colorScheme == null)
        {
            colorScheme = new ConfigEntry();
        }

        if (type == ZeroValue.UP) 
        {
            colorScheme.index += amount;
        } 
        else 
        {
            if (type == ZeroValue.DOWN) 
            {
                colorScheme.index -= amount;
            } 
            else 
            {
                colorScheme.index = 0;
                colorScheme.enabled = true;
            }
        }
        
        // A flush is already scheduled; it will pick up the accumulated amount.
        if (pending)
        {
            return;
        }
        
        // Starts the flush once, 50 ms after the first call of a burst.
        new DelayedAction2(50, new WheelFlushListener(this)).start();
    }
    
    @Override
    public boolean isFocusable()
    {
        return false;
    }
    
    public boolean isAutoWrap()
    {
        return true;
    }
    
    private void adjustSelectionAfterEdit(int startLine, int startCol, int endLine, int endCol)
    {
        if (!hasSelection2())
        {
            return;
        }
        
        // A start or end that lies after the removed range moves back by the removed lines, or on
        // the same line by the removed columns. One that lies inside the range collapses to the
        // range start. On one line, removing columns 2..5 moves a start at column 7 to 7 - 3 = 4.
        if (selStartLine > startLine || selStartLine == startLine && selStartCol > startCol) 
        {
            if (selStartLine > endLine) 
            {
                selStartLine -= endLine - startLine;
            } 
            else if (selStartLine == endLine && selStartCol >= endCol) 
            {
                selStartLine = startLine;
                selStartCol -= endCol - startCol;
            } 
            else 
            {
                selStartLine = startLine;
                selStartCol = startCol;
            }
        }
        
        if (selEndLine > startLine || selEndLine == startLine && selEndCol >= startCol) 
        {
            if (selEndLine > endLine) 
            {
                selEndLine -= endLine - startLine;
            } 
            else if (selEndLine == endLine && selEndCol >= endCol) 
            {
                selEndLine = startLine;
                selEndCol -= endCol - startCol;
            } 
            else 
            {
                selEndLine = startLine;
                // The end column is inclusive, so a collapsed end sits just before startCol. Below
                // column 0 it moves to the end of the previous line, and the selection is cleared
                // if no line is left.
                selEndCol = startCol - 1;
                
                if (selEndCol < 0) 
                {
                    selEndLine--;
                    
                    if (selEndLine < 0 || selEndLine < selStartLine) 
                    {
                        clearSelection();
                        return;
                    }
                    
                    selEndCol = lines[selEndLine].length;
                }
            }
        }
        
        // An edit can leave the end before the start. That empty selection is dropped instead of
        // being kept inverted.
        if (selEndLine < selStartLine || selStartLine == selEndLine && selStartCol > selEndCol) 
        {
            clearSelection();
        }
        
        searchFromRow = -1;
        anchorPending = -1;
    }
    
    private void scheduleRepaint(boolean forced)
    {
        // Repaints requested while dragging is set are dropped, not queued.
        if (dragging)
        {
            return;
        }

        SwingUtilities.invokeLater(new RepaintTask(this, forced));
    }
    
    final void enableDoubleBuffering(boolean forced)
    {
        // The dragging flag guards against reentry while the prompt is open. While it is set,
        // scheduleRepaint does nothing.
        synchronized (clipboardOwner) 
        {
            if (dragging)
            {
                return;
            }

            dragging = true;
        }

        if (clipboardBusy)
        {
            return;
        }        
        
        if (forced) 
        {
            Dialogs.showErrorMessage(this, stringTable[36]);
        } 
        else 
        {
            if (debugEnabled)
            {
                return;
            }
            
            // Set before asking, so later non-forced calls return early and the question is shown
            // at most once per run. Declining clears dragging again.
            debugEnabled = true;
            if (!Dialogs.askChoice(this, stringTable[35],
                    stringTable[37], stringTable[34],
                    stringTable[38], false)) 
            {
                dragging = false;
                return;
            }
        }

        dragging = false;
        // Set after the first completed pass, so every later call returns early at the
        // clipboardBusy check.
        clipboardBusy = true;

        for (int i = 0; i < lineViewCount; i++) 
        {
            lineViews[i].editor.setDoubleBuffered(true);
        }

        SwingUtilities.invokeLater(new GlobalInitTask(this));
    }
    
    private static char[] toScrambledChars(String text)
	{
		char[] chars = text.toCharArray();

		// Only single-character input is changed here. Longer text comes back as its plain
		// characters.
		if ( chars.length == 1 )
		{
			chars[0] ^= 0x25;
		}

		return chars;
	}
    
    // XORs each character with a five-value repeating key.
    private static String unscramble(char[] chars)
	{
		int length		= chars.length;
		char[] buffer = chars;

		for ( int i = 0; (length = length) > i; ++i )
		{
			char[] target = buffer;
			int index = i;
			char current = target[index];

			int key;
			switch ( i % 5 )
			{
			case 0:
				key = 0x7c;
				break;

			case 1:
				key = 0x56;
				break;

			case 2:
				key = 0x1c;
				break;

			case 3:
				key = 0x27;
				break;

			default:
				key = 0x25;
				break;
			}

			target[index] = (char) ( current ^ key );
		}

		return new String((char[]) buffer).intern();
	}
}
