package unnamed;

import flgl.gui_util.PopupTest;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class CodeView extends JPanel implements FocusListener,
        AdjustmentListener, KeyListener, MouseListener, MouseMotionListener,
        MouseWheelListener {
    public Rectangle viewRect ;
    public int startOffset ;
    public int topRow ;
    public int matchRow ;
    public int secondMatchRow ;
    public int hoverRow ;
    public int hoverCol ;
    public int scrollXOffset ;
    public int viewWidth ;
    public int viewHeight ;
    public JButton actionButton ;

    protected boolean focused ;
    protected boolean popupShown ;

    final ActionPanel2 owner ;
    protected TextViewHost editor ;
    private JScrollBar vScrollBar ;
    private JScrollBar hScrollBar ;
    private FocusBorder border ;
    private Rectangle visibleRect ;
    private int borderFlashStep ;
    private int numericEntryCount ;
    private int numericEntryValue ;
    private Rectangle copySource ;
    private Rectangle visibleClip ;
    private Rectangle copyDest ;
    private boolean scrolling ;
    private int mouseX ;
    private int mouseY ;
    private boolean blinkOn ;
    private Timer blinkTimer ;
    private ListenerCallback caretHandler ;
    private Object highlighter ;
    private int frameCounter ;
    private int slowFrames ;
    private int drawCount ;
    private static String npeMarker = xorToString(xorChars(""));

    public void focusGained(FocusEvent event) {
        owner.activeView = this;
        focused = true;
        updateBorder();
        owner.updateStatus();
        if (owner.settings != null) {
            this.setCaretBlinking((ActionPanel2.blinkDisabled ? false : owner.settings.isSet(8)));
        }

    }

    public void focusLost(FocusEvent event) {
        this.clearBracketMarks();
        this.clearHighlights();
        focused = false;
        updateBorder();
        this.setCaretBlinking(false);
    }

    protected void updateBorder() {
        if (border == null) {
            return;
        }
        if (focused) {
            if ((getBackground().getRGB() & 0x808080) != 0) {
                border.setLineColor(Color.BLACK);
            } else {
                border.setLineColor(Color.WHITE);
            }
        } else if (!owner.compact) {
            border.setLineColor(getBackground());
        } else if ((getBackground().getRGB() & 0x808080) != 0) {
            border.setLineColor(Color.GRAY);
        } else {
            border.setLineColor(Color.LIGHT_GRAY);
        }

        if (isShowing()) {
            if (owner.laidOut) {
                int thickness = border.getThickness();
                borderFlashStep = 1;
                repaint(0, 0, getWidth(), thickness);
            } else {
                repaint();
            }
        }

    }

    public void updateUI() {
        super.updateUI();
        updateBorder();
    }


    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (borderFlashStep > 0) {
            // repaints the border one side per paint pass
            int thickness = border.getThickness();
            ++borderFlashStep;
            if (borderFlashStep == 2) {
                repaint(0, 0, thickness, getHeight());
            } else if (borderFlashStep == 3) {
                repaint(0, getHeight() - thickness, getWidth(), thickness);
            } else if (borderFlashStep == 4) {
                repaint(getWidth() - thickness, 0, thickness, getHeight());
            } else {
                borderFlashStep = 0;
            }
        }
    }

    public void keyPressed(KeyEvent event) {
        int code = event.getKeyCode();
        int modifiers = event.getModifiers();
        boolean capsDown = (modifiers & 1) != 0;
        boolean numMasked = (modifiers & 2) != 0;
        boolean shiftPressed = (modifiers & 8) != 0;
        boolean ctrlPressed = (modifiers & 4) != 0;
        boolean keyPressed = Platform.isMac()
                ? (modifiers & AwtSwingUtils.menuShortcutMask) != 0
                : numMasked;
        boolean isNavDown = Platform.isMac()
                ? numMasked
                : ctrlPressed;
        if (code == 16) {
            owner.setModifierState(true, numMasked);
        } else if (code == 17) {
            owner.setModifierState(capsDown, true);
            this.updateCursor(mouseX, mouseY, modifiers);
        } else {
            if (code == 27 && owner.escapeClosable) {
                owner.handleEscape();
                return;
            }

            if (code == 18) {
                this.updateCursor(mouseX, mouseY, modifiers);
                event.consume();
                return;
            }

            owner.userActivity();
            char keyChar = event.getKeyChar();
            if (!focused) {
                this.focusGained((FocusEvent) null);
            }

            int i;
            // Alt plus five digits enters a character by its code
            if (shiftPressed && keyChar >= '0' && keyChar <= '9') {
                if (numericEntryCount == -1) {
                    numericEntryCount = 0;
                }

                numericEntryValue = (numericEntryCount == 0 ? 0 : numericEntryValue * 10) + keyChar - 48;
                ++numericEntryCount;
                if (numericEntryCount == 5) {
                    boolean marked = false;
                    if (numericEntryValue > 80000) {
                        numericEntryValue -= 80000;
                        marked = true;
                    }

                    char c = (char) numericEntryValue;
                    if (c == '\n') {
                        this.insertNewline(false, false, false, false);
                    } else {
                        this.typeChar(c, marked);
                    }

                    numericEntryCount = -1;
                }

                event.consume();
            } else {
                numericEntryCount = 0;
                switch (code) {
                    case 8:
                        if (shiftPressed || isNavDown) {
                            return;
                        }

                        owner.deleteBackward(keyPressed, capsDown);
                        break;
                    case 9:
                        if (numMasked) {
                            return;
                        }

                        if (owner.hasSelection() && owner.selStartLine != owner.selEndLine) {
                            if (capsDown) {
                                owner.unindentSelection();
                            } else {
                                owner.indentSelection();
                            }

                            event.consume();
                        } else {
                            if (capsDown) {
                                this.fireDefaultAction();
                            } else {
                                this.indentOrTab();
                            }

                            event.consume();
                        }
                        break;
                    case 10:
                        this.insertNewline(numMasked, capsDown, false, false);
                        event.consume();
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        if (shiftPressed) {
                            return;
                        }

                        AWTEvent next = getToolkit().getSystemEventQueue().peekEvent(401);
                        if (next != null && ((KeyEvent) next).getKeyCode() == code && ((KeyEvent) next).getModifiers() == modifiers) {
                            return;
                        }

                        if (capsDown) {
                            owner.clickCount = 0;
                            if (owner.anchorLine == -1) {
                                owner.anchorLine = owner.caretLine;
                                owner.anchorCol = owner.caretCol;
                                owner.pendingAnchorLine = -1;
                            }
                        }

                        owner.showCaret(false);
                        boolean isRight = false;
                        switch (code) {
                            case 33:
                                this.pageUp();
                                break;
                            case 34:
                                this.pageDown();
                                break;
                            case 35:
                                this.moveToLineEnd(keyPressed);
                                break;
                            case 36:
                                this.moveToLineStart(keyPressed);
                                break;
                            case 37:
                                owner.moveLeft(keyPressed, false);
                                break;
                            case 38:
                                owner.moveUp(keyPressed, false);
                                break;
                            case 39:
                                owner.moveRight(keyPressed, false);
                                isRight = true;
                                break;
                            case 40:
                                owner.moveDown(keyPressed, false, false);
                        }

                        this.updateCaretPosition();
                        if (capsDown) {
                            ActionPanel2.access$9800(owner, isRight);
                        } else {
                            owner.clearSelection();
                        }

                        ActionPanel2.access$9900(owner, false);
                        owner.showCaret(true);
                        owner.fireCaretMoved();
                        event.consume();
                        break;
                    case 127:
                        if (shiftPressed || isNavDown) {
                            return;
                        }

                        owner.deleteForward(keyPressed, capsDown);
                        break;
                    case 155:
                        if (modifiers != 0) {
                            return;
                        }

                        owner.setOverwrite(!owner.overwrite);
                        break;
                    case 61442:
                        if (owner.handlers == null) {
                            break;
                        }

                        for (i = 0; i < owner.handlers.size(); ++i) {
                            ((Handler) owner.handlers.get(i)).finish();
                        }
                        break;
                    case 65483:
                        owner.undo();
                        break;
                    case 65485:
                        if (capsDown) {
                            owner.copyAppend();
                        } else {
                            owner.copy();
                        }
                        break;
                    case 65487:
                        if (capsDown) {
                            owner.pasteSpecial();
                        } else {
                            owner.paste();
                        }
                        break;
                    case 65488:
                        owner.find(capsDown);
                        break;
                    case 65489:
                        owner.cut();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    public void keyTyped(KeyEvent event) {
        if (numericEntryCount == 0) {
            char c = event.getKeyChar();
            if (c >= 32 && c != 127) {
                if ((event.getModifiers() & 14) != 0 && ((event.getModifiers() & 8) == 0
                        || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9')) {
                    return;
                }

                this.typeChar(c, false);
            }
        }
    }

    public void keyReleased(KeyEvent event) {
        int code = event.getKeyCode();
        int modifiers = event.getModifiers();
        boolean shiftDown = (modifiers & 1) != 0;
        boolean ctrlDown = (modifiers & 2) != 0;
        if (code == 16) {
            owner.setModifierState(false, ctrlDown);
        }

        if (code == 17) {
            owner.setModifierState(shiftDown, false);
        }

        if (code == 17 || code == 18) {
            this.updateCursor(mouseX, mouseY, event.getModifiers());
        }

        if (code == 17 && (owner.bracketLine >= 0 || owner.matchLine >= 0)) {
            this.clearBracketMarks();
            this.clearHighlights();
        }

    }

    protected void indentOrTab() {
        if (owner.expandTabs()) {
            boolean grouped = owner.inUndoGroup();
            TextLine line = owner.lines[owner.caretLine];
            if (TextLine._access$6700(line) != null) {
                return;
            }

            int column = 0;

            int pos;
            for (pos = 0; pos < owner.caretCol; ++pos) {
                if (line.text[pos] == '\t') {
                    column += owner.tabStopDistance(column);
                } else {
                    ++column;
                }
            }

            int fill = owner.tabStopDistance(column);
            owner.insertFill(owner.editSource, null, fill, owner.caretLine, owner.caretCol, (grouped ? 8 : 16) | 1, 1);
            owner.fireCaretMoved();
        } else {
            this.typeChar('\t', false);
        }

    }

    private void fireDefaultAction() {
        owner.backTab(this);
    }

    protected void typeChar(char ch, boolean shift) {
        owner.typeChar(this, ch, shift);
    }

    protected boolean insertNewline(boolean shift, boolean ctrl, boolean forceBreakChainOff, boolean noIndent) {
        FoldInfo hyperlink = TextLine._access$6700(owner.lines[owner.caretLine]);
        if (!forceBreakChainOff && hyperlink != null) {
            return false;
        }
        this.clearBracketMarks();
        this.clearHighlights();
        boolean inlineMode = owner.inUndoGroup();
        boolean dropEndMaker = TextLine._access$10300(owner.lines[owner.caretLine]) == owner.maxLineWidth;
        int sr = owner.caretLine;
        int sc = owner.caretCol;
        TextLine src = owner.lines[owner.caretLine];
        int removeCount = src.length - owner.caretCol;
        boolean fullRepaint = ActionPanel2.access$10400(owner, owner.caretLine, 1);
        TextLine dest = owner.lines[owner.caretLine + 1];
        dest.index = src.index;
        if ((TextLine._access$7100(src) & 1) != 0 && owner.caretCol == 0) {
            TextLine._access$7176(dest, 1);
            TextLine._access$7172(src, 0xfffe);
            TextLine._access$8608(src);
        }

        int indent = 0;
        Preferences prefs = owner.getPreferences();
        if (prefs != null) {
            indent = ModeRules.baseIndent(prefs.getMode());
        }

        int dstIdx = 0;
        int minIndentRun = 0;
        int realIndent = 0;
        if (!noIndent) {
            int k;
            for (k = 0; k < src.length && (src.styles[k] & 512) != 0; ++k) {
                if (SpecialChars.isBlockChar(src.text[k])) {
                    realIndent = k + 1;
                }
            }

            boolean minMatch;
            if (prefs != null) {
                minMatch = prefs.getFlag(6) != shift;
            } else {
                minMatch = Preferences.getUserPrefs().getFlag(6) != shift;
            }
            if (minMatch && owner.caretCol >= k && owner.caretCol > 0 && src.text[owner.caretCol - 1] == '\\' && ModeRules.allowsLineContinuation(prefs.getMode())) {
                minMatch = false;
            }

            if ((realIndent - owner.indentBase()) % 3 != 0) {
                int pad = 3 - (realIndent - owner.indentBase()) % 3;
                if (realIndent + pad <= k) {
                    realIndent += pad;
                }
            }

            if (minMatch && realIndent < indent) {
                realIndent = indent;
            }

            minIndentRun = minMatch ? k : realIndent;
            dstIdx = minIndentRun;
            if (owner.caretCol < dstIdx) {
                dstIdx = owner.caretCol;
                minIndentRun = owner.caretCol;
            } else if (minMatch && owner.caretCol > k && (src.text[k] == ' ' || src.text[k] == '\t')) {
                dstIdx = k;

                for (int pos = dstIdx; pos < owner.caretCol && (src.text[pos] == '\t' || src.text[pos] == ' '); ++pos) {
                    if (src.text[pos] == ' ') {
                        ++dstIdx;
                    } else {
                        dstIdx += owner.tabStopDistance(dstIdx);
                    }
                }
            }
        }

        owner.setLength(dest, removeCount + dstIdx);

        int i;
        for (i = 0; i < minIndentRun; ++i) {
            if (i < realIndent && (src.styles[i] & 512) != 0) {
                char continued = SpecialChars.continuation(src.text[i]);
                if (continued == 0) {
                    continued = '\u00cf';
                }

                dest.text[i] = continued;
                dest.styles[i] = (char) (src.styles[i] & 65511);
            } else {
                dest.text[i] = ' ';
                dest.styles[i] = 0;
            }
        }

        // fill the indent up to the target column with tabs or spaces
        int pos = minIndentRun;
        int column = minIndentRun;
        while (column < dstIdx) {
            dest.styles[pos] = 0;
            if (!owner.expandTabs()) {
                int newStop = column + owner.tabStopDistance(column);
                if (newStop <= dstIdx) {
                    dest.text[pos] = '\t';
                    column = newStop;
                } else {
                    dest.text[pos] = ' ';
                    column++;
                }
            } else {
                dest.text[pos] = ' ';
                column++;
            }
            pos++;
        }

        for (i = 0; i < removeCount; ++i) {
            dest.text[pos + i] = src.text[owner.caretCol + i];
            dest.styles[pos + i] = src.styles[owner.caretCol + i];
        }

        owner.setLength(dest, removeCount + pos);
        owner.setLength(src, src.length - removeCount);
        if (!fullRepaint && owner.paintEnabled) {
            int firstShowingRow = rowToY(owner.caretLine + 1);
            int height = viewHeight - (firstShowingRow + owner.lineHeight);
            if (firstShowingRow > 0 && height > 0) {
                this.copyScrolledArea(0, firstShowingRow, viewWidth, height, 0, owner.lineHeight, false);
                if (owner.hasGutterMarks()) {
                    this.copyScrolledArea(owner.gutterX[0], firstShowingRow, owner.markerAreaWidth, height, 0, owner.lineHeight, true);
                }
            }
        }

        ++owner.caretLine;
        owner.caretCol = pos;
        owner.preferredCol = owner.caretCol;
        if (owner.paintEnabled) {
            if (fullRepaint) {
                ActionPanel2.access$10600(owner, true);
            } else {
                owner.repaintLines(owner.caretLine - 1, owner.caretLine, true);
                if (owner.showLineNumbers || owner.showOffsets) {
                    owner.repaintNumbersFrom(owner.caretLine);
                }
            }
        }

        int endLine = owner.caretLine;
        int endCol = owner.caretCol - 1;

        if (endCol < 0) {
            int previousLine = endLine;
            endLine = previousLine - 1;
            if (previousLine != 0) {
                endCol = owner.lines[endLine].length;
            }
        }

        ActionPanel2.access$10700(owner, sr, sc, endLine, endCol, inlineMode ? 2 : 0, 2, false, null, null);

        if (owner.paintEnabled) {
            this.updateCaretPosition();
        }

        owner.markModified();
        owner.fireCaretMoved();
        ActionPanel2.access$10900(owner, owner.caretLine, false);
        ActionPanel2.access$10900(owner, owner.caretLine - 1, false);
        if (dropEndMaker) {
            owner.recomputeWidth();
        }

        ActionPanel2.access$9900(owner, true);
        return true;
    }

    protected void pageUp() {
        owner.caretLine += owner.lineDelta(owner.caretLine, -owner.pageRows);
        int rowDelta = owner.lineDelta(topRow, -owner.pageRows);
        owner.caretCol = owner.preferredCol;
        if (owner.caretCol > owner.lines[owner.caretLine].length) {
            owner.caretCol = owner.lines[owner.caretLine].length;
        }

        if (TextLine._access$6700(owner.lines[owner.caretLine]) != null) {
            owner.caretCol = 0;
        }

        this.scrollByRows(rowDelta, true, false);
    }

    protected void pageDown() {
        owner.caretLine += owner.lineDelta(owner.caretLine, owner.pageRows);
        int rowDelta = owner.lineDelta(topRow, owner.pageRows);
        owner.caretCol = owner.preferredCol;
        if (owner.caretCol > owner.lines[owner.caretLine].length) {
            owner.caretCol = owner.lines[owner.caretLine].length;
        }

        if (TextLine._access$6700(owner.lines[owner.caretLine]) != null) {
            owner.caretCol = 0;
        }

        this.scrollByRows(rowDelta, true, false);
    }

    protected void moveToLineStart(boolean scrollToTop) {
        owner.caretCol = 0;
        if (scrollToTop) {
            owner.caretLine = 0;
            this.scrollByRows(-topRow, true, false);
        }

        owner.preferredCol = owner.caretCol;
    }

    protected void moveToLineEnd(boolean scrollToBottom) {
        if (TextLine._access$6700(owner.lines[owner.caretLine]) != null) {
            return;
        }

        if (scrollToBottom) {
            owner.caretLine = owner.lastLine();
            this.ensureVisible(this.getColumnX(owner.caretLine, 0), TextLine._access$4500(owner.lines[owner.caretLine]), this.getCharWidth(owner.caretLine, 0));
        }

        owner.caretCol = owner.lines[owner.caretLine].length;
        owner.preferredCol = owner.caretCol;
    }

    private int rowToY(int row) {
        return viewRect.y + ActionPanel2.access$11100(owner, topRow, row);
    }

    private int getCurrentLineNumber() {
        return TextLine._access$8600(owner.lines[topRow]);
    }

    private int countWrappedRowsAbove() {
        int firstVisible;
        for (firstVisible = topRow; firstVisible >= 0 && (TextLine._access$7100(owner.lines[firstVisible]) & 1) != 0; --firstVisible) {
            ;
        }

        return topRow - firstVisible;
    }

    private void updateGutterWidth() {
        if (owner.showLineNumbers && owner.showOffsets) {
            viewRect.x = owner.lineNumberWidth + owner.offsetWidth;
        } else if (owner.showLineNumbers) {
            viewRect.x = owner.lineNumberWidth;
        } else if (owner.showOffsets) {
            viewRect.x = owner.offsetWidth;
        } else {
            viewRect.x = 0;
        }

        viewRect.x += owner.markerAreaWidth;
        viewRect.width = viewWidth - owner.margin - viewRect.x;
    }

    private void repaintRowRange(int startRow, int endRow, boolean immediate) {
        int topY = this.rowToY(startRow);
        int bottomY = this.rowToY(endRow) + owner.lineHeight;
        if (topY < viewRect.y) {
            topY = viewRect.y;
        }

        if (bottomY >= viewRect.y + viewRect.height) {
            bottomY = viewRect.y + viewRect.height;
        }

        if (bottomY - topY <= 0) {
            return;
        }

        int haloX = owner.gutterX[0];
        this.repaintRegion(haloX, topY, viewRect.width + viewRect.x - haloX, bottomY - topY, 0, immediate);
    }

    private void repaintColumnRange(int row, int startCol, int endCol, boolean immediate) {
        int topY = this.rowToY(row);
        int bottomY = topY + owner.lineHeight;
        int leftX = this.getColumnX(row, startCol);
        int rightX;
        if (endCol > (TextLine._access$6700(owner.lines[row]) != null ? TextLine._access$6800(owner.lines[row]) : owner.lines[row].length) + 1) {
            rightX = viewRect.x + viewRect.width;
        } else {
            rightX = this.getColumnX(row, endCol) + this.getCharWidth(row, endCol);
        }

        int margin = owner.spaceWidth * 3 / 4;
        this.repaintRegion(leftX - margin / 2, topY, rightX - leftX + margin, bottomY - topY, 1, immediate);
    }

    private void updateVerticalScrollBar() {
        if (!owner.paintEnabled) {
            return;
        }

        if (owner.laidOut) {
            int leftX;
            if (owner.lineHeight == 0) {
                leftX = 0;
            } else {
                leftX = viewRect.height / owner.lineHeight - 1;
            }

            if (leftX < 1) {
                leftX = 1;
            }

            int visible = 1 + leftX;
            int total = owner.visualRowCount + leftX;
            int currentTopVisualRow = this.rowAtYClamped(viewRect.y, true);
            if (total < 1) {
                total = 1;
            }

            if (visible > total) {
                visible = total;
            }

            vScrollBar.setValues(currentTopVisualRow, visible, 0, total);
            vScrollBar.setBlockIncrement(leftX);
            owner.pageRows = leftX;

        }
    }

    private void updateHorizontalScrollBar() {
        if (owner.theme == null) {
            return;
        }
        if (owner.paintEnabled && owner.laidOut) {
            int cw = owner.theme.averageCharWidth();
            int leftX = viewRect.width - cw;
            if (leftX < cw) {
                leftX = cw;
            }

            int visible = cw + leftX;
            int total = owner.maxLineWidth + leftX;
            int value = -scrollXOffset;
            if (total < cw) {
                total = cw;
            }

            if (visible > total) {
                visible = total;
            }

            if (leftX * 5 > total) {
                leftX /= 4;
            }

            if (leftX < cw) {
                leftX = cw;
            }

            owner.minScrollX = -(total - visible);
            if (value < 0) {
                value = 0;
            }

            if (value > total - visible) {
                value = total - visible;
            }

            hScrollBar.setValues(value, visible, 0, total);
            hScrollBar.setBlockIncrement(leftX);
            hScrollBar.setUnitIncrement(cw);

        }
    }

    protected void scrollByRows(int rowDelta, boolean updateScrollBar, boolean fireDocumentChanged) {
        this.scrollRowsInternal(rowDelta, updateScrollBar, fireDocumentChanged, true);
    }

    private void scrollRowsInternal(int rowDelta, boolean updateScrollBar, boolean fireDocumentChanged, boolean updateStatus) {
        if (rowDelta == 0) {
            return;
        }

        if (scrolling) {
            return;
        }

        scrolling = true;
        this.clearBracketMarks();
        this.clearHighlights();
        int oldTopRow = topRow;
        topRow += rowDelta;
        if (topRow < 0) {
            topRow = 0;
        }

        if (topRow >= owner.lineCount) {
            topRow = owner.lineCount - 1;
        }

        int pixelDelta = ActionPanel2.access$11100(owner, oldTopRow, topRow);
        if (owner.paintEnabled) {
            this.copyScrolledArea(0, pixelDelta, viewWidth, viewHeight, 0, -pixelDelta, true);
        }

        if (topRow != oldTopRow) {
            if (fireDocumentChanged) {
                owner.fireCaretMoved();
            }

            if (updateStatus) {
                owner.updateStatus();
            }
        }

        if (updateScrollBar) {
            this.updateVerticalScrollBar();
        }

        scrolling = false;
    }

    public void adjustmentValueChanged(AdjustmentEvent event) {
        Object source = event.getSource();
        int position = event.getValue();
        this.clearBracketMarks();
        this.clearHighlights();
        if (source == vScrollBar) {
            if (vScrollBar.getValue() != position) {
                return;
            }

            if (position >= owner.visualToLine.length) {
                position = owner.visualToLine.length - 1;
            }

            this.scrollByRows(owner.visualToLine[position] - topRow, false, true);
        } else if (source == hScrollBar) {
            if (hScrollBar.getValue() != position) {
                return;
            }

            int lastScrollXOffset = scrollXOffset;
            scrollXOffset = -position;
            int deltaX = scrollXOffset - lastScrollXOffset;
            if (deltaX != 0 && owner.paintEnabled) {
                this.copyScrolledArea(viewRect.x - deltaX, 0, viewRect.width, viewHeight, deltaX, 0, false);
            }
        }

    }

    public void mouseClicked(MouseEvent event) {
        if (!owner.laidOut) {
            return;
        }

        int mouseX = event.getX();
        int mouseY = event.getY();
        int modifiers = event.getModifiers();
        int button = (modifiers & 4) == 0 ? ((modifiers & 8) == 0 ? 1 : 2) : 3;
        if (mouseX < viewRect.x) {
            int part = this.hitTestGutter(mouseX, mouseY, modifiers);
            if (part == 0) {
                owner.toggleMark(this.rowAtY(mouseY, true));
                this.updateCursorFromEvent(event);
            } else if (part == 1) {
                owner.toggleBreakpoint(this.rowAtY(mouseY, true));
                this.updateCursorFromEvent(event);
            }
        }

    }

    public void mousePressed(MouseEvent event) {
        owner.userActivity();
        if (!owner.laidOut) {
            return;
        }
        if (owner.focusOnClick && !focused) {
            if (editor.hasFocus()) {
                this.focusGained((FocusEvent) null);
            } else if (editor.requestFocusInWindow()) {
                this.focusGained((FocusEvent) null);
            }
        }

        int mouseX = event.getX();
        int mouseY = event.getY();

        boolean popupAllowed = ActionPanel2.popupsEnabled && owner.popupMenu != null;
        if (popupAllowed && PopupTest.releaseIsPopupTrigger(event)) {
            return;
        }

        if (popupAllowed && PopupTest.isPopupTrigger(event)) {
            popupShown = true;
            ActionPanel2.access$11700(owner, mouseX, mouseY);
            return;
        }

        int mods = event.getModifiers();
        int button = (mods & 4) == 0 ? ((mods & 8) == 0 ? 1 : 2) : 3;
        if (button == 1 && (mods & 1) != 0) {
            button = 2;
        }

        if ((button == 1 || button == 2) && (mods & 2) != 0) {
            button = 3;
        }

        owner.clickCount = event.getClickCount() - 1;
        if (owner.clickCount >= owner.clickCountOffset) {
            owner.clickCount -= owner.clickCountOffset;
        } else {
            owner.clickCountOffset = 0;
        }

        if (mouseX < viewRect.x) {
            if (this.hitTestGutter(mouseX, mouseY, mods) >= 0) {
                return;
            }

            if (button == 1) {
                owner.clickCount = 2;
            }
        }

        if (button == 3) {
            owner.clickCount += 10;
        } else if (owner.clickCount > 3) {
            owner.clickCount = 0;
        }

        if (button == 1 && owner.clickCount == 0) {
            owner.clearSelection();
            int pressRow = this.rowAtY(mouseY, true);
            int pressCol = this.columnAtX(mouseX, pressRow, true);
            if (TextLine._access$6700(owner.lines[pressRow]) != null) {
                pressCol = 0;
            }

            boolean atLineEnd = false;
            if (pressCol == owner.lines[pressRow].length && mouseX >= this.getColumnX(pressRow, pressCol) + this.getCharWidth(pressRow, pressCol) / 2) {
                atLineEnd = true;
            }

            if (atLineEnd) {
                owner.pendingAnchorLine = pressRow;
                owner.pendingAnchorCol = pressCol;
                owner.anchorLine = -1;
            } else {
                owner.anchorLine = pressRow;
                owner.anchorCol = pressCol;
                owner.pendingAnchorLine = -1;
            }
        }

        int row = this.rowAtY(mouseY, true);
        int col = this.columnAtX(mouseX, row, true);
        if (button == 2) {
            if ((row == owner.anchorLine || owner.blockSelection) && col == owner.anchorCol) {
                int savedLine = owner.anchorLine;
                int savedCol = owner.anchorCol;
                owner.clearSelection();
                owner.anchorLine = savedLine;
                owner.anchorCol = savedCol;
                owner.showCaret(false);
                owner.caretLine = row;
                owner.caretCol = col;
                owner.showCaret(true);
                return;
            }

            if ((!owner.blockSelection && row > owner.anchorLine || (owner.blockSelection || row == owner.anchorLine) && col > owner.anchorCol) && (col != owner.lines[row].length || mouseX <= this.getColumnX(row, col) + owner.theme.charWidth(87, 0) / 2)) {
                --col;
            }

            if (row == 0 && col < 0) {
                col = 0;
            }

            ActionPanel2.access$12000(owner, row, col, mouseX < viewRect.x);
        }

        if (owner.clickCount > 0) {
            if (owner.clickCount == 1 && button == 1 && (owner.lines[row].styles[col] & 512) != 0) {
                if (owner.canFold()) {
                    if (TextLine._access$6700(owner.lines[row]) != null) {
                        ActionPanel2.access$12100(owner, row, false, true, owner.lineCount - 1, false, 13);
                    } else {
                        ActionPanel2.access$12200(owner, row, col, true, true);
                    }
                }

                owner.clickCountOffset += 2;
            } else if (owner.clickCount == 1 && TextLine._access$6700(owner.lines[row]) != null && button == 1 && owner.canFold()) {
                ActionPanel2.access$12100(owner, row, false, true, owner.lineCount - 1, false, 13);
                owner.clickCountOffset += 2;
            } else {
                owner.select(row, col, row, col, true);
            }
        }

        if (button == 1 && owner.clickCount == 0) {
            int oldLine = owner.caretLine;
            int oldCol = owner.caretCol;
            int targetCol = col;
            if (TextLine._access$6700(owner.lines[row]) != null) {
                targetCol = 0;
            }

            if (owner.setCaret(row, targetCol)) {
                owner.extendSelection(false, oldLine, oldCol);
                owner.showCaret(true);
                owner.preferredCol = owner.caretCol;
                owner.fireCaretMoved();
            }
        }

        if (owner.clickCount == 0) {
            this.updateCaretPosition();
            owner.fireCaretMoved();
        }
    }

    public void mouseDragged(MouseEvent event) {
        int mouseYvar = event.getY();
        int rowUnderMouse = this.rowAtY(mouseYvar, true);
        int mouseXvar = event.getX();
        int columnUnderMouse = this.columnAtX(mouseXvar, rowUnderMouse, true);


        if (owner.clickCount > 10) {
            owner.select(rowUnderMouse, columnUnderMouse, rowUnderMouse, columnUnderMouse, true);
            return;
        }

        mouseX = mouseXvar;
        mouseY = mouseYvar;

        if (!owner.laidOut) {
            return;
        }

        if (owner.popupMenu != null && owner.popupMenu.isVisible()) {
            return;
        }
        editor.setCursor(java.awt.Cursor.getDefaultCursor());

        owner.userActivity();
        AWTEvent next = getToolkit().getSystemEventQueue().peekEvent(506);
        if (next != null && next.getSource() == event.getSource()) {
            return;
        }

        if (owner.focusOnClick && !focused) {
            if (editor.hasFocus()) {
                this.focusGained((FocusEvent) null);
            } else if (editor.requestFocusInWindow()) {
                this.focusGained((FocusEvent) null);
            }
        }

        if (owner.anchorLine == -1 && owner.pendingAnchorLine == -1) {
            return;
        }

        int mask = event.getModifiers();
        int mods = (mask & 4) == 0 ? ((mask & 8) == 0 ? 1 : 2) : 3;
        if (mods == 1 && (mask & 1) != 0) {
            mods = 2;
        }
        if (owner.anchorLine == -1) {
            if (rowUnderMouse == owner.pendingAnchorLine && columnUnderMouse == owner.pendingAnchorCol) {
                return;
            }
            owner.anchorLine = owner.pendingAnchorLine;
            owner.anchorCol = owner.pendingAnchorCol;
            owner.pendingAnchorLine = -1;
        }

        boolean newWidth = false;
        if (!owner.blockSelection
                && owner.clickCount != 2
                && columnUnderMouse == owner.lines[rowUnderMouse].length
                && rowUnderMouse < owner.lineCount - 1
                && event.getX()
                >= this.getColumnX(rowUnderMouse, columnUnderMouse)
                + this.getCharWidth(rowUnderMouse, columnUnderMouse) / 2) {
            ++rowUnderMouse;
            columnUnderMouse = 0;
            newWidth = true;
        }

        if (owner.clickCount != 2
                && (rowUnderMouse == owner.anchorLine || owner.blockSelection)
                && columnUnderMouse == owner.anchorCol) {
            int temp = owner.anchorLine;
            int nint = owner.anchorCol;
            owner.clearSelection();
            owner.anchorLine = temp;
            owner.anchorCol = nint;
            owner.showCaret(false);
            owner.setCaret(rowUnderMouse, columnUnderMouse);
            owner.showCaret(true);
            return;
        }

        if (newWidth) {
            --columnUnderMouse;
        } else if ((!owner.blockSelection && rowUnderMouse > owner.anchorLine
                || (owner.blockSelection || rowUnderMouse == owner.anchorLine)
                && columnUnderMouse > owner.anchorCol)
                && (columnUnderMouse != owner.lines[rowUnderMouse].length
                || event.getX()
                <= this.getColumnX(rowUnderMouse, columnUnderMouse)
                + owner.theme.charWidth(87, 0) / 2)) {
            --columnUnderMouse;
        }

        if (rowUnderMouse > owner.anchorLine
                && event.getX() < viewRect.x
                && rowUnderMouse > 0) {
            --rowUnderMouse;
            columnUnderMouse = owner.lines[rowUnderMouse].length;
        }

        if (TextLine._access$6700(owner.lines[rowUnderMouse]) != null) {
            if (rowUnderMouse > owner.anchorLine
                || rowUnderMouse == owner.anchorLine
                && columnUnderMouse >= owner.anchorCol) {
                while (rowUnderMouse + 1 < owner.lineCount
                        && TextLine._access$4500(owner.lines[rowUnderMouse + 1]) < 0) {
                    ++rowUnderMouse;
                }

                columnUnderMouse = owner.lines[rowUnderMouse].length;
            } else {
                columnUnderMouse = 0;
            }
        }

        owner.select(owner.anchorLine, owner.anchorCol, rowUnderMouse, columnUnderMouse, false);
        if ((owner.popupMenu != null && ActionPanel2.popupsEnabled && owner.popupMenu.isVisible())) {
            return;
        }
        // dragging outside the view scrolls it
        if (mouseY < 0) {
            int topVisual = TextLine._access$4500(owner.lines[topRow]);
            if (topVisual > 0) {
                int targetVisual = topVisual - (-mouseY / owner.lineHeight + 1);
                if (targetVisual < 0) {
                    targetVisual = 0;
                }

                this.ensureVisible(viewRect.x, targetVisual, 1);
            }
        }

        int target;
        if (mouseY > viewHeight) {
            target = TextLine._access$4500(owner.lines[this.getBottomRow()]);
            if (target < owner.visualRowCount) {
                target += (mouseY - viewHeight) / owner.lineHeight + 1;
                if (target >= owner.visualRowCount) {
                    target = owner.visualRowCount - 1;
                }

                this.ensureVisible(viewRect.x, target, 1);
            }
        }

        if (mouseX < 0 && scrollXOffset < 0) {
            target = scrollXOffset - mouseX;
            if (target > 0) {
                target = 0;
            }

            this.ensureVisible(viewRect.x + scrollXOffset - target, TextLine._access$4500(owner.lines[topRow]), 1);
        }

        if (mouseX > viewWidth && scrollXOffset > owner.minScrollX) {
            target = scrollXOffset - (mouseX - viewWidth);
            if (target < owner.minScrollX) {
                target = owner.minScrollX;
            }

            this.ensureVisible(viewRect.x + viewRect.width - viewWidth + scrollXOffset - target + viewWidth - 2, TextLine._access$4500(owner.lines[topRow]), 1);
        }

    }

    public void mouseMoved(MouseEvent event) {
        mouseX = event.getX();
        mouseY = event.getY();
        if (owner.popupMenu != null && owner.popupMenu.isVisible()) {
            return;
        }
        boolean hasFocus = editor.hasFocus();
        if (!focused && hasFocus) {
            this.focusGained((FocusEvent) null);
        }

        int x = event.getX();
        int y = event.getY();
        int modifiers = event.getModifiers();
        updateCursor(x, y, modifiers);
        if (!editor.hasFocus()) {
            return;
        }

        int row = this.rowAtY(y, true);
        int col = this.columnAtX(x, row, false);
        boolean ctrl = (modifiers & 1) != 0;
        boolean shift = (modifiers & 2) != 0;
        if ((owner.lines[row].styles[col] & 512) != 0) {
            this.clearBracketMarks();
            if (!this.highlightBracketPair(row, col, ctrl, shift)) {
                this.clearHighlights();
            }
            hoverRow = row;
            hoverCol = col;
            return;
        }

        boolean clearMatches = true;
        boolean matchBrackets = shift;
        if (!matchBrackets) {
            matchBrackets = Preferences.getUserPrefs().getFlag(9);
        }

        if (matchBrackets) {
            char ch = owner.lines[row].text[col];
            if (ch == '(' || ch == ')' || ch == '{' || ch == '}' || ch == '[' || ch == ']') {
                int colorIndex = owner.lines[row].styles[col] & 31;
                if (colorIndex != 1 && colorIndex != 3) {
                    clearMatches = false;
                    if (row != owner.bracketLine || col != owner.bracketCol) {
                        this.clearBracketMarks();
                        this.clearHighlights();
                        this.searchMatchingBracket(row, col, ch, !shift);
                    }
                }
            }
        }

        if (clearMatches) {
            this.clearBracketMarks();
            this.clearHighlights();
        }
    }

    public void mouseWheelMoved(MouseWheelEvent event) {
        int units = event.getUnitsToScroll();
        if (units == 0) {
            return;
        }

        int scrollType = event.getScrollType();
        int modifiers = event.getModifiers();
        if ((modifiers & AwtSwingUtils.menuShortcutMask) != 0) {
            ScrollDirection direction = units < 0 ? ScrollDirection.UP : ScrollDirection.DOWN;
            if (event.isShiftDown()) {
                owner.linkedView.zoom(direction);
            } else {
                owner.zoom(direction);
            }

        } else if (!event.isShiftDown()) {
            if (scrollType == 0) {
                this.scrollByRows(owner.lineDelta(topRow, units), true, true);
            } else if (scrollType == 1) {
                int rotation = event.getWheelRotation();
                if (rotation == 0) {
                    return;
                }

                this.scrollByRows(owner.lineDelta(topRow, rotation * owner.pageRows), true, true);
            }

        } else {
            int step = units * Math.max(1, owner.spaceWidth);
            int oldOffset = scrollXOffset;
            scrollXOffset -= step;
            scrollXOffset = Math.min(scrollXOffset, -hScrollBar.getMinimum());
            scrollXOffset = Math.max(scrollXOffset, -(hScrollBar.getMaximum() - hScrollBar.getVisibleAmount()));
            int deltaX = scrollXOffset - oldOffset;
            if (deltaX != 0 && owner.paintEnabled) {
                this.copyScrolledArea(viewRect.x - deltaX, 0, viewRect.width, viewHeight, deltaX, 0, false);
            }

            if (deltaX != 0) {
                this.updateHorizontalScrollBar();
            }

        }
    }

    protected void updateCursor(int mouseX, int mouseY, int modifiers) {
        int part = hitTestGutter(mouseX, mouseY, modifiers);
        if (part >= 0) {
            int row = rowAtY(mouseY, true);
            java.awt.Cursor cursor = cursorFor(row, part);
            if (cursor != null) {
                editor.setCursor(cursor);
            }
        } else if (mouseX >= 0 && mouseX < viewRect.x && owner.theme != null) {
            java.awt.Cursor cursor = owner.theme.gutterCursor();
            if (cursor != null) {
                editor.setCursor(cursor);
            }
        } else {
            java.awt.Cursor cursor = java.awt.Cursor.getDefaultCursor();
            if (cursor != null) {
                editor.setCursor(cursor);
            }
        }

    }

    protected int hitTestGutter(int mouseX, int mouseY, int modifiers) {
        if (mouseX < 0 || mouseX >= viewRect.x || owner.theme == null) {
            return -1;
        }

        int row = rowAtY(mouseY, false);
        if (row < 0 || row >= owner.lineCount) {
            return -1;
        }

        if ((modifiers & 8) != 0) {
            return 0;
        }

        if ((modifiers & 2) != 0) {
            return 1;
        }

        if ((modifiers & 8) != 0) {
            return 0;
        }

        for (int part = 0; part < 2; ++part) {
            if (mouseX >= owner.gutterHitX[part] && mouseX < owner.gutterHitX[part] + owner.gutterHitWidth[part]) {
                return part;
            }
        }

        return -1;
    }

    private java.awt.Cursor cursorFor(int row, int part) {
        if ((TextLine._access$7100(owner.lines[row]) & 1) == 0 && owner.theme != null) {
            boolean isSet = (TextLine._access$7100(owner.lines[row]) & ActionPanel2.gutterFlags[part]) != 0;
            if (part == 0) {
                return isSet ? owner.theme.removeMarkCursor() : owner.theme.addMarkCursor();
            } else if (part == 1) {
                return isSet ? owner.theme.removeBreakpointCursor() : owner.theme.addBreakpointCursor();
            } else {
                return null;
            }
        } else {
            return java.awt.Cursor.getDefaultCursor();
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void updateCursorFromEvent(MouseEvent event) {
        updateCursor(event.getX(), event.getY(), event.getModifiers());
    }

    public void mouseExited(MouseEvent event) {
        mouseX = -1;
        mouseY = -1;
        this.updateCursor(-1, -1, 0);
    }

    public void mouseReleased(MouseEvent event) {
        mouseX = event.getX();
        mouseY = event.getY();
        if (owner.laidOut) {
            if (ActionPanel2.popupsEnabled && owner.popupMenu != null && PopupTest.isPopupTrigger(event) && !popupShown) {
                ActionPanel2.access$11700(owner, event.getX(), event.getY());
            } else {
                this.updateCursorFromEvent(event);
                if (!owner.hasSelection()) {
                    owner.anchorLine = -1;
                    owner.pendingAnchorLine = -1;
                }

            }
        }
    }

    public void clearHighlights() {
        this.clearMatches(true);
    }

    public void clearMatches(boolean clearHover) {
        if (matchRow >= 0) {
            matchRow = -1;
            this.repaintRowRange(topRow, topRow, false);
        }

        if (secondMatchRow >= 0) {
            secondMatchRow = -1;
            int bottomRow = this.getBottomRow();
            this.repaintRowRange(bottomRow, bottomRow, false);
        }

        if (clearHover) {
            hoverRow = -1;
            hoverCol = -1;
        }

    }

    private boolean highlightBracketPair(int row, int col, boolean extended, boolean shift) {
        if (!ActionPanel2.showBlockGuides) {
            return false;
        } else {
            TextLine line = owner.lines[row];
            int guideCol = col;
            guideCol += 2;
            if (guideCol > line.length) {
                guideCol = line.length;
            } else if (owner.attributeBits(line, guideCol, 4) == 0 || owner.attributeBits(line, guideCol, 8) != 0) {
                --guideCol;
            }

            while (guideCol >= 0 && owner.attributeBits(line, guideCol, 60) == 0) {
                --guideCol;
            }

            if (guideCol >= 0 && ActionPanel2.access$12700(line.styles[guideCol])) {
                int bottomRow = this.getBottomRow();
                boolean showBelow = shift;
                int endRow;
                if (row < bottomRow) {
                    for (endRow = row; endRow < owner.lineCount - 1 && owner.lines[endRow + 1].length > guideCol && owner.lineAttributeBits(endRow, guideCol, 8) == 0 && (extended || owner.lineAttributeBits(endRow + 1, guideCol, 32) != 0) && (extended || owner.lineAttributeBits(endRow, guideCol, 16) == 0); ++endRow) {
                        ;
                    }

                    if (SpecialChars.hasProperty(owner.lines[endRow].text[guideCol], 16)) {
                        showBelow = !shift;
                    }

                    if (endRow > bottomRow && showBelow) {
                        if (secondMatchRow == endRow) {
                            return true;
                        }

                        if (matchRow >= 0) {
                            matchRow = -1;
                            this.repaintRowRange(topRow, topRow, false);
                        }

                        secondMatchRow = endRow;
                        this.repaintRowRange(bottomRow, bottomRow, false);
                        return true;
                    }
                }

                if (showBelow) {
                    return false;
                } else if (row <= topRow) {
                    return false;
                } else if (owner.attributeBits(line, guideCol, 4) != 0) {
                    return false;
                } else if (owner.attributeBits(line, guideCol, 16) != 0 && !extended) {
                    return false;
                } else {
                    int startRow;
                    for (startRow = row; startRow > 0 && owner.lines[startRow - 1].length > guideCol && owner.lineAttributeBits(startRow, guideCol, 4) == 0 && owner.lineAttributeBits(startRow - 1, guideCol, 32) != 0 && (extended || owner.lineAttributeBits(startRow, guideCol, 16) == 0); --startRow) {
                        ;
                    }

                    if (owner.lineAttributeBits(startRow, guideCol, 20) == 0) {
                        return false;
                    } else {
                        boolean movedUp = false;
                        while (startRow > 0 && owner.lines[startRow - 1].length > guideCol && owner.lineAttributeBits(startRow - 1, guideCol, 60) == 4) {
                            --startRow;
                            movedUp = true;
                        }

                        if (movedUp && (TextLine._access$7100(owner.lines[startRow]) & 1) != 0) {
                            ++startRow;
                        }

                        if (startRow >= topRow) {
                            if (!extended) {
                                return this.highlightBracketPair(row, col, true, shift);
                            } else {
                                return false;
                            }
                        } else if (startRow == matchRow) {
                            return true;
                        } else {
                            if (secondMatchRow >= 0) {
                                secondMatchRow = -1;
                                this.repaintRowRange(bottomRow, bottomRow, false);
                            }

                            matchRow = startRow;
                            this.repaintRowRange(topRow, topRow, false);
                            return true;
                        }
                    }
                }
            } else {
                return false;
            }
        }
    }

    public void clearBracketMarks() {
        int oldBracketLine = owner.bracketLine;
        int oldMatchLine = owner.matchLine;
        owner.bracketLine = -1;
        owner.matchLine = -1;
        if (oldBracketLine >= 0 && oldBracketLine < owner.lineCount) {
            owner.repaintRange(oldBracketLine, owner.bracketCol, owner.bracketCol);
        }

        if (oldMatchLine >= 0 && oldMatchLine < owner.lineCount) {
            owner.repaintRange(oldMatchLine, owner.matchCol, owner.matchCol);
        }

    }

    private void searchMatchingBracket(int startRow, int startCol, char bracket, boolean highlightSync) {
        int row = startRow;
        int col = startCol;
        owner.bracketLine = row;
        owner.bracketCol = col;
        int direction;
        char counterpart;
        if (bracket != ')' && bracket != '}' && bracket != ']') {
            direction = 1;
            counterpart = (char) (bracket + (bracket == '(' ? 1 : 2));
        } else {
            direction = -1;
            counterpart = (char) (bracket - (bracket == ')' ? 1 : 2));
        }

        int depth = 0;
        boolean found = false;

        while (true) {
            char attr;
            if (col < owner.lines[row].length && col >= 0) {
                attr = owner.lines[row].styles[col];
            } else {
                attr = '\u0200';
            }
            int colorIndex = attr & 31;
            if ((attr & 512) == 0 && colorIndex != 1 && colorIndex != 3) {
                char ch = owner.lines[row].text[col];
                if (ch == bracket) {
                    ++depth;
                } else if (ch == counterpart && --depth == 0) {
                    found = true;
                    break;
                }
            }

            if (direction > 0) {
                ++col;
                if (col < owner.lines[row].length) {
                    continue;
                }

                if (row < owner.lineCount - 1) {
                    ++row;
                    col = 0;
                    continue;
                }
            } else {
                --col;
                if (col >= 0) {
                    continue;
                }

                if (row > 0) {
                    --row;
                    col = owner.lines[row].length - 1;
                    continue;
                }
            }
            break;
        }

        if (found) {
            owner.matchLine = row;
            owner.matchCol = col;
        } else {
            owner.matchLine = -1;
        }

        if (!highlightSync) {
            this.refreshBracketMarks();
        } else {
            if (owner.bracketTimer == null) {
                owner.bracketTimer = new DelayedAction(250, new BracketFlashAction(this));
            }

            owner.bracketTimer.restart();
        }

    }

    private void refreshBracketMarks() {
        if (owner.matchLine > 0) {
            if (owner.matchLine < topRow && owner.bracketLine > topRow) {
                matchRow = owner.matchLine;
                this.repaintRowRange(topRow, topRow, false);
            } else {
                int bottomRow = this.getBottomRow();
                if (owner.matchLine > bottomRow && owner.bracketLine < bottomRow) {
                    secondMatchRow = owner.matchLine;
                    this.repaintRowRange(bottomRow, bottomRow, false);
                }
            }
        }

        if (owner.bracketLine >= 0) {
            owner.repaintRange(owner.bracketLine, owner.bracketCol, owner.bracketCol);
        }

        if (owner.matchLine >= 0) {
            owner.repaintRange(owner.matchLine, owner.matchCol, owner.matchCol);
        }

    }

    private int rowAtYClamped(int mouseY, boolean firstLineMode) {
        if (owner.lineHeight == 0) {
            return -1;
        }

        int offsetY = mouseY - viewRect.y;
        int visualRow = TextLine._access$4500(owner.lines[topRow]) + offsetY / owner.lineHeight;
        if (visualRow < 0) {
            if (firstLineMode) {
                visualRow = 0;
            } else {
                return -1;
            }
        } else if (visualRow >= owner.visualRowCount) {
            if (firstLineMode) {
                visualRow = owner.visualRowCount - 1;
            } else {
                return owner.lineCount;
            }
        }

        return visualRow;
    }

    private int getColumnX(int row, int column) {
        return this.computeColumnX(row, column, false);
    }

    private int getCharWidth(int row, int column) {
        return this.computeColumnX(row, column, true);
    }

    private int computeColumnX(int row, int column, boolean widthOnly) {
        if (owner.theme == null) {
            return 0;
        }

        TextLine line = owner.lines[row];
        int lineLength = line.length;
        char[] chars = line.text;
        char[] attrs = line.styles;
        if (TextLine._access$6700(line) != null) {
            lineLength = TextLine._access$6800(line);
            chars = TextLine._access$6900(line);
            attrs = TextLine._access$7000(line);
        }

        if (widthOnly) {
            if (column < 0) {
                return 0;
            }

            if (column >= lineLength) {
                return owner.theme.charWidth(87, 0);
            }

            char attr = attrs[column];
            boolean marker = (attr & 512) != 0;
            if (owner.hideFlaggedChars && !marker && (attr & 32) != 0) {
                return 0;
            }

            int colorIndex = attr & 31;
            int glyphSet = marker ? 1 : 0;
            int style = marker ? 0 : owner.theme.getFontStyle(colorIndex);
            if (owner.theme.classify(chars[column], style) != GlyphKind.TAB) {
                return owner.theme.glyphWidth(glyphSet, chars[column], style);
            }
        }

        int pos = scrollXOffset;
        int width = 0;
        for (int i = 0; i <= column; ++i) {
            pos += width;
            if (i >= lineLength) {
                width = owner.theme.charWidth(87, 0);
                break;
            }

            char ch = attrs[i];
            boolean isSpecial = (ch & 512) != 0;
            if (owner.hideFlaggedChars && !isSpecial && (ch & 32) != 0) {
                width = 0;
            } else {
                int colorIndex = ch & 31;
                int glyphSet = isSpecial ? 1 : 0;
                int subType = isSpecial ? 0 : owner.theme.getFontStyle(colorIndex);
                if (owner.theme.classify(chars[i], subType) == GlyphKind.TAB) {
                    int tabLength = pos - scrollXOffset;
                    width = owner.tabWidth(subType, tabLength);
                } else {
                    width = owner.theme.glyphWidth(glyphSet, chars[i], subType);
                }
            }
        }

        return widthOnly ? width : pos + viewRect.x;
    }

    protected int columnAtX(int mouseX, int row, boolean returnNearestColumn) {
        if (owner.theme == null) {
            return 0;
        }

        int offsetX = mouseX - viewRect.x;
        TextLine line = owner.lines[row];
        int pos = scrollXOffset;
        int width = 0;

        int column;
        for (column = 0; column < line.length && pos + width < offsetX; ++column) {
            pos += width;
            char attr = line.styles[column];
            boolean marker = (attr & 512) != 0;
            if (owner.hideFlaggedChars && !marker && (attr & 32) != 0) {
                width = 0;
            } else {
                int colorIndex = attr & 31;
                int glyphSet = marker ? 1 : 0;
                int subType = marker ? 0 : owner.theme.getFontStyle(colorIndex);
                if (owner.theme.classify(line.text[column], subType) == GlyphKind.TAB) {
                    int tabLength = pos - scrollXOffset;
                    width = owner.tabWidth(subType, tabLength);
                } else {
                    width = owner.theme.glyphWidth(glyphSet, line.text[column], subType);
                }
            }
        }


        if (column <= 0) {
            return 0;
        } else if (returnNearestColumn && (offsetX - pos) * 2 <= width || !returnNearestColumn && offsetX - pos <= width) {
            return column - 1;
        } else {
            return column;
        }
    }

    protected void updateCaretPosition() {
        this.ensureVisible(this.getColumnX(owner.caretLine, owner.caretCol), TextLine._access$4500(owner.lines[owner.caretLine]), this.getCharWidth(owner.caretLine, owner.caretCol));
    }

    private void updateSecondaryCaret() {
        if (!owner.hasSelection()) {
            return;
        }

        if (owner.laidOut) {
            this.ensureVisible(this.getColumnX(owner.selStartLine, owner.selStartCol), TextLine._access$4500(owner.lines[owner.selStartLine]), this.getCharWidth(owner.selStartLine, owner.selStartCol));
        } else {
            owner.selectionScrollPending = true;
        }

    }

    private void ensureVisible(int x, int y, int w) {
        this.ensureVisibleInternal(x, y, w, false);
    }

    private void ensureVisibleInternal(int x, int y, int w, boolean centered) {
        this.clearBracketMarks();
        this.clearHighlights();
        int deltaX = 0;
        int deltaRows = 0;
        if (x < viewRect.x) {
            deltaX = viewRect.x - x;
        } else if (x + w > viewRect.x + viewRect.width - 1) {
            deltaX = viewRect.x + viewRect.width - x - w - 1;
        }

        int topVisual = TextLine._access$4500(owner.lines[topRow]);
        int bottomVisual = TextLine._access$4500(owner.lines[this.getBottomRow()]);
        if (y < topVisual) {
            deltaRows = y - topVisual;
            if (centered) {
                deltaRows -= owner.pageRows / 2;
            }
        } else if (y > bottomVisual) {
            deltaRows = y - bottomVisual;
            if (centered) {
                deltaRows += owner.pageRows / 2;
            }
        }

        int deltaY = 0;
        if (deltaX != 0 || deltaRows != 0) {
            deltaY = deltaRows * owner.lineHeight;
            topRow += owner.lineDelta(topRow, deltaRows);
            scrollXOffset += deltaX;
            if (owner.paintEnabled) {
                this.copyScrolledArea(-deltaX, deltaY, viewWidth, viewHeight, deltaX, -deltaY, false);
                if (deltaRows != 0 && (owner.showLineNumbers || owner.showOffsets || owner.hasGutterMarks())) {
                    this.copyScrolledArea(owner.gutterX[0], deltaY, viewRect.x - owner.gutterX[0], viewHeight, 0, -deltaY, true);
                }
            }
        }

        if (deltaY != 0) {
            this.updateVerticalScrollBar();
        }

        if (deltaX != 0) {
            this.updateHorizontalScrollBar();
        }

        owner.updateStatus();
    }

    private void copyScrolledArea(int x, int y, int width, int height, int dx, int dy, boolean includeGutter) {
        if (!this.isShowing()) {
            return;
        }

        copySource.setBounds(x, y, width, height);
        this.getEditor().computeVisibleRect(visibleClip);
        int clipX = viewRect.x;
        int clipWidth = viewRect.width;
        if (includeGutter) {
            clipX = owner.gutterX[0];
            clipWidth += viewRect.x - owner.gutterX[0];
        }

        SwingUtilities.computeIntersection(clipX, viewRect.y, clipWidth, viewRect.height, visibleClip);
        SwingUtilities.computeIntersection(visibleClip.x - dx, visibleClip.y - dy, visibleClip.width, visibleClip.height, copySource);
        copyDest.setBounds(copySource);
        SwingUtilities.computeIntersection(visibleClip.x, visibleClip.y, visibleClip.width, visibleClip.height, copyDest);
        if (copyDest.width > 0 && copyDest.height > 0) {
            if (owner.useScreenCopy()) {
                // copies the pixels on screen instead of repainting them
                Component topLevel = this.getTopLevelAncestor();
                Point editorOnScreen = this.getEditor().getLocationOnScreen();
                Point topLevelOnScreen = topLevel.getLocationOnScreen();
                Graphics graphics = topLevel.getGraphics();
                graphics.copyArea(copyDest.x + editorOnScreen.x - topLevelOnScreen.x, copyDest.y + editorOnScreen.y - topLevelOnScreen.y, copyDest.width, copyDest.height, dx, dy);
                graphics.dispose();
                this.getToolkit().sync();
                editor.copyPending = true;
                boolean pending = ActionPanel2.hasPendingExpose(topLevel);
                editor.copyTime = pending ? Long.MAX_VALUE : System.currentTimeMillis();
            } else {
                editor.paintImmediately(copyDest.x + dx, copyDest.y + dy, copyDest.width, copyDest.height);
            }

            if (copySource.y < copyDest.y) {
                this.repaintRegion(copySource.x + dx, copySource.y + dy, copySource.width, Math.min(copySource.height, copyDest.y - copySource.y), 0, false);
            } else if (copySource.height > copyDest.height) {
                this.repaintRegion(copySource.x + dx, copyDest.y + copyDest.height + dy, copySource.width, Math.min(copySource.height, copySource.height - copyDest.height), 0, false);
            }

            if (copySource.x < copyDest.x) {
                this.repaintRegion(copySource.x + dx, copyDest.y + dy, Math.min(copySource.width, copyDest.x - copySource.x), copyDest.height, 0, false);
            } else if (copySource.width > copyDest.width) {
                this.repaintRegion(copyDest.x + copyDest.width + dx, copyDest.y + dy, Math.min(copySource.width, copySource.width - copyDest.width), copyDest.height, 0, false);
            }

        } else {
            this.repaintRegion(copySource.x + dx, copySource.y + dy, copySource.width, copySource.height, 0, false);
        }
        ActionPanel2.access$9900(owner, true);
    }



    protected int rowAtY(int y, boolean clickInTopHalf) {
        if (owner.lineHeight == 0) {
            return 0;
        } else {
            int offsetY = y - viewRect.y;
            int visualRow = TextLine._access$4500(owner.lines[topRow]) + offsetY / owner.lineHeight;
            if (visualRow < 0) {
                if (clickInTopHalf) {
                    visualRow = 0;
                } else {
                    return -1;
                }
            } else if (visualRow >= owner.visualRowCount) {
                if (clickInTopHalf) {
                    visualRow = owner.visualRowCount - 1;
                } else {
                    return owner.lineCount;
                }
            }

            int line = owner.visualToLine[visualRow];
            if (line >= 0 && line < owner.lineCount) {
                return line;
            } else {
                owner.rebuildVisualMap(false, true);
                return 0;
            }
        }
    }

    protected int visualRowAtY(int y) {
        if (owner.lineHeight == 0) {
            return 0;
        } else {
            int overflow = 0;
            int offsetY = y - viewRect.y;
            int visualRow = TextLine._access$4500(owner.lines[topRow]) + offsetY / owner.lineHeight;
            if (visualRow < 0) {
                overflow = visualRow;
                visualRow = 0;
            } else if (visualRow >= owner.visualRowCount) {
                overflow = visualRow - (owner.visualRowCount - 1);
                visualRow = owner.visualRowCount - 1;
            }

            int line = owner.visualToLine[visualRow];
            if (line >= 0 && line < owner.lineCount) {
                return line + overflow;
            } else {
                owner.rebuildVisualMap(false, true);
                return overflow;
            }
        }
    }

    private int getBottomRow() {
        return this.rowAtY(viewRect.y + viewRect.height - owner.lineHeight + 1, true);
    }

    private int getBottomRowUnclamped() {
        return this.visualRowAtY(viewRect.y + viewRect.height - owner.lineHeight + 1);
    }

    public void detach() {
        if (blinkTimer != null) {
            blinkTimer.stop();
        }

        editor.removeFocusListener(this);
        editor.removeKeyListener(this);
        editor.removeMouseListener(this);
        editor.removeMouseMotionListener(this);
        editor.removeMouseWheelListener(this);
        AwtSwingUtils.removeListenerProxy(editor, highlighter);
        if (editor.overlay != null) {
            editor.overlay.dispose();
        }
    }

    private void setCaretBlinking(boolean blinking) {
        if (!owner.caretBlinks) {
            return;
        }

        if (blinkTimer == null && blinking) {
            blinkTimer = new Timer(AwtSwingUtils.getCaretBlinkRate(), new ToggleActionListener(this));
        }

        if (blinking) {
            blinkTimer.start();
        } else if (blinkTimer != null) {
            blinkTimer.stop();
        }

        blinkOn = true;
        this.repaintPosition(owner.caretLine, owner.caretCol);
    }

    private void restartBlink(boolean repaintCaret) {
        if (blinkTimer == null || !blinkTimer.isRunning()) {
            return;
        }

        boolean wasOn = blinkOn;
        blinkOn = true;
        if (!wasOn && repaintCaret) {
            this.repaintPosition(owner.caretLine, owner.caretCol);
        }

        blinkTimer.restart();
    }

    public Dimension getPreferredSize() {
        Insets insets = this.getInsets();
        return new Dimension(owner.lineHeight + insets.left + insets.right + owner.margin * 2, owner.lineHeight + insets.top + insets.bottom + owner.margin * 2);
    }

    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= '<';
        }

        return chars;
    }

    private static String xorToString(char[] chars) {
        int length = chars.length;
        char[] buf = chars;
        for (int i = 0; length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 60;
                    break;
            }
            buf[i] ^= key;
        }
        return (new String(buf)).intern();
    }

    public CodeView(ActionPanel2 board, boolean actionBoard) {
        super(false);
        this.owner = board;
        this.viewRect = new Rectangle(0, board.margin, 0, 0);
        this.startOffset = -5;
        this.matchRow = -1;
        this.secondMatchRow = -1;
        this.hoverRow = -1;
        this.hoverCol = -1;
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.border = new FocusBorder(2);
        this.visibleRect = new Rectangle();
        this.copySource = new Rectangle();
        this.visibleClip = new Rectangle();
        this.copyDest = new Rectangle();
        this.mouseX = -1;
        this.mouseY = -1;
        this.blinkOn = true;
        this.caretHandler = new CaretCallback(this);
        board.caretBlinks = actionBoard;
        this.updateBorder();
        this.setBorder(this.border);
        this.setOpaque(true);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(layout);
        this.editor = new TextViewHost(this);
        this.add(this.editor);
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.fill = 1;
        layout.setConstraints(this.editor, constraints);
        this.vScrollBar = new JScrollBar();
        if (!board.compact) {
            this.add(this.vScrollBar);
            constraints.weightx = 0.0D;
            constraints.fill = 3;
            constraints.gridwidth = 0;
            layout.setConstraints(this.vScrollBar, constraints);
        }

        this.hScrollBar = new JScrollBar(0);
        if (!board.compact) {
            this.add(this.hScrollBar);
            constraints.weightx = 1.0D;
            constraints.weighty = 0.0D;
            constraints.gridwidth = 1;
            constraints.fill = 2;
            layout.setConstraints(this.hScrollBar, constraints);
        }

        this.actionButton = new JButton();
        if (!board.compact) {
            constraints.weightx = 0.0D;
            constraints.fill = 1;
            this.actionButton.setPreferredSize(new Dimension(0, 0));
            this.actionButton.setMinimumSize(new Dimension(0, 0));
            this.actionButton.addActionListener(new CornerButtonAction(this, board));
            this.add(this.actionButton);
            layout.setConstraints(this.actionButton, constraints);
        }

        this.editor.addFocusListener(this);
        this.editor.addKeyListener(this);
        this.hScrollBar.addAdjustmentListener(this);
        this.vScrollBar.addAdjustmentListener(this);
        this.editor.addMouseListener(this);
        this.editor.addMouseMotionListener(this);
        this.editor.addMouseWheelListener(this);
        this.highlighter = AwtSwingUtils.createListenerProxy(this.editor, this.caretHandler);
        this.editor.setAutoscrolls(true);
        if (board.dropEnabled) {
            new DropTarget(this.editor, new DropListenerWrapper(new DropHandler(this, board), true));
        }

    }

    private void paintLines(int x, int y, int width, int height, boolean paintText, Graphics graphics, int offsetX, int offsetY) {
        if (owner.flashState > 0) {
            if (owner.flashState == 1 || owner.flashState == 10) {
                graphics.setColor(Color.BLUE);
                owner.flashState = -1;
            }
            graphics.fillRect(x + offsetX, y + offsetY, width, height);
            getToolkit().sync();
            editor.repaint();
            return;
        }
        if (owner.flashState < 0) {
            ThreadUtils.sleep(50);
            owner.flashState = 0;
        }
        Dimension size = getEditor().getSize();
        if (size.width != viewWidth || size.height != viewHeight) {
            boolean widthChanged = size.width != viewWidth;
            if (viewWidth == -1) {
                viewWidth = size.width;
                owner.onFirstLayout();
            }
            viewWidth = size.width;
            viewHeight = size.height;
            viewRect.width = viewWidth - owner.margin - viewRect.x;
            viewRect.height = viewHeight - owner.margin - owner.margin;
            viewRect.height = viewRect.height / owner.lineHeight * owner.lineHeight;
            if (widthChanged) {
                owner.onWidthChanged();
            }
            owner.laidOut = true;
            updateVerticalScrollBar();
            updateHorizontalScrollBar();
            if (owner.selectionScrollPending) {
                owner.selectionScrollPending = false;
                owner.pendingScrollLine = -1;
                updateSecondaryCaret();
            } else if (owner.pendingScrollLine >= 0) {
                owner.selectionScrollPending = false;
                int target = owner.pendingScrollLine;
                if (target >= owner.lineCount) {
                    target = owner.lineCount - 1;
                }
                owner.scrollToLine(target);
                owner.pendingScrollLine = -1;
            }
            owner.updateStatus();
        }
        owner.beforePaint();
        if (paintText && owner.paintEnabled) {
            int top = Math.max(y, viewRect.y);
            int bottom = Math.min(y + height, viewRect.y + viewRect.height);
            int firstLine = rowAtY(top, false);
            int lastLine = rowAtY(bottom - 1, false);
            int left = Math.max(x, owner.gutterX[0]);
            int right = Math.min(x + width, viewRect.x + viewRect.width);
            if (right > left) {
                for (int line = firstLine; line <= lastLine; line++) {
                    if (line >= 0 && line < owner.lineCount && owner.paintEnabled && TextLine._access$4500(owner.lines[line]) >= 0) {
                        paintRowsBuffered(line, left, right, graphics, offsetX, offsetY, top, bottom);
                    }
                }
            }
            // clear the areas around the painted lines
            graphics.setColor(owner.theme.getColor(0));
            if (lastLine >= owner.lineCount - 1) {
                int textEnd = rowToY(owner.visualToLine[owner.visualRowCount - 1]) + owner.lineHeight;
                if (textEnd < bottom) {
                    bottom = textEnd;
                }
            }
            int textLeft = Math.max(x, owner.gutterX[0] + owner.markerAreaWidth - owner.margin);
            if (bottom < y + height && width - (textLeft - x) > 0) {
                graphics.fillRect(textLeft + offsetX, bottom + offsetY, width - (textLeft - x), y + height - bottom);
            }
            if (top > y && width - (textLeft - x) > 0) {
                graphics.fillRect(textLeft + offsetX, y + offsetY, width - (textLeft - x), top - y);
            }
            if (right < x + width) {
                graphics.fillRect(right + offsetX, top + offsetY, x + width - right, bottom - top);
            }
            if (left > textLeft) {
                graphics.fillRect(textLeft + offsetX, top + offsetY, left - textLeft, bottom - top);
            }
            if (textLeft > x) {
                graphics.setColor(owner.theme.getColor(4));
                if (bottom < y + height) {
                    graphics.fillRect(x + offsetX, bottom + offsetY, textLeft - x, y + height - bottom);
                }
                if (top > y) {
                    graphics.fillRect(x + offsetX, y + offsetY, textLeft - x, top - y);
                }
            }
            int separatorX = viewRect.x - owner.margin + 1;
            if ((owner.showOffsets || owner.showLineNumbers) && separatorX > x) {
                graphics.setColor(owner.theme.getColor(4));
                if (bottom < y + height) {
                    graphics.fillRect(separatorX + offsetX - 1, bottom + offsetY, 1, y + height - bottom);
                }
                if (top > y) {
                    graphics.fillRect(separatorX + offsetX - 1, y + offsetY, 1, top - y);
                }
            }
        }
    }

    private void paintRowsBuffered(int row, int fromX, int toX, Graphics graphics, int offsetX, int offsetY, int clipTop, int clipBottom) {
        if (owner.unbuffered || ActionPanel2.disableBuffering) {
            this.paintRow(row, fromX, toX, (Graphics) null, graphics, (Image) null, offsetX, offsetY, clipTop, clipBottom);
            return;
        }

        int requiredWidth = owner.requiredBufferWidth();
        int retries = 0;
        PaintBuffer buffer = ActionPanel2.access$5300(owner);

        while (true) {
            if (PaintBuffer._access$5400(buffer) == null || owner.requiredBufferHeight > PaintBuffer._access$5600(buffer) || requiredWidth > PaintBuffer._access$5700(buffer)) {
                PaintBuffer._access$5702(buffer, Math.max(ActionPanel2.access$5800(), 1));
                PaintBuffer._access$5602(buffer, Math.max(ActionPanel2.access$5900(), 1));
                if (PaintBuffer._access$5400(buffer) != null) {
                    PaintBuffer._access$5400(buffer).flush();
                }

                PaintBuffer._access$5402(buffer, owner.graphicsConfig.createCompatibleVolatileImage(PaintBuffer._access$5700(buffer), PaintBuffer._access$5600(buffer), 1));
            }

            if (!AwtSwingUtils.hasScaleChanged(owner.graphicsConfig) || PaintBuffer._access$5400(buffer).validate(owner.graphicsConfig) == 2) {
                ActionPanel2.bufferCache.remove(owner.graphicsConfig);
                ActionPanel2.access$5300(owner);
                owner.invalidateView();
                return;
            }

            Graphics bufferGraphics = PaintBuffer._access$5400(buffer).getGraphics();

            try {
                this.paintRow(row, fromX, toX, graphics, bufferGraphics, PaintBuffer._access$5400(buffer), offsetX, offsetY, clipTop, clipBottom);
            } catch (NullPointerException e) {
                if (StackTraces.stackTraceText(e).indexOf(npeMarker) < 0) {
                    throw e;
                }

                retries = 200;
                break;
            }

            bufferGraphics.dispose();
            if (PaintBuffer._access$5400(buffer).contentsLost() && ++retries < 200) {
                continue;
            }
            break;
        }

        if (retries < 200 && (ActionPanel2.noSlowWarning || slowFrames <= 10 || slowFrames * 2 <= frameCounter)) {
            return;
        }

        ActionPanel2.access$6400(owner, retries >= 200);
    }

    private void paintRow(int row, int fromX, int toX, Graphics screenGraphics, Graphics g, Image viewBuffer, int offsetX, int offsetY, int clipTop, int clipBottom) {
        int line = row;
        int col = 0;
        int x = 0;
        boolean underline = false;
        int gutterFromX = fromX;
        if (fromX < viewRect.x) {
            fromX = viewRect.x;
        }

        AwtSwingUtils.applyTextHints(this.getToolkit(), (Graphics2D) g, owner.theme.renderingHints());
        int scale = viewBuffer == null ? 1 : AwtSwingUtils.getScaleY(owner.graphicsConfig);
        Color background = owner.theme.getColor(0);
        boolean topMarker = false;
        boolean bottomMarker = false;
        int visualRow = TextLine._access$4500(owner.lines[line]);
        // the first and last visible rows may show the line matching a bracket out of view
        if (line == topRow && matchRow >= 0) {
            line = matchRow;
            topMarker = true;
        } else if (secondMatchRow >= 0 && line == this.getBottomRow()) {
            line = secondMatchRow;
            bottomMarker = true;
        }

        TextLine textLine = owner.lines[line];
        int rowY = viewRect.y + (visualRow - TextLine._access$4500(owner.lines[topRow])) * owner.lineHeight;
        int drawY = 0;
        if (rowY + owner.lineHeight >= clipTop && rowY <= clipBottom && toX >= owner.gutterX[0] && fromX <= viewRect.x + viewRect.width) {
            if (viewBuffer == null) {
                gutterFromX += offsetX;
                fromX += offsetX;
                toX += offsetX;
                drawY += rowY + offsetY;
            }

            int baseX = viewBuffer == null ? offsetX : 0;
            int baseY = viewBuffer == null ? rowY + offsetY : 0;
            int style = 0;
            int textY = drawY;
            int halfSpace = owner.spaceWidth / 2;
            g.setColor(background);
            g.fillRect(fromX * scale, drawY * scale, (toX - fromX + halfSpace) * scale, owner.lineHeight * scale);
            int selFrom = -1;
            int selTo = -1;
            int selState = -1;
            if (owner.hasSelection() && line <= owner.selEndLine && line >= owner.selStartLine) {
                selState = 0;
                if (line != owner.selStartLine && !owner.blockSelection) {
                    selFrom = 0;
                } else {
                    selFrom = owner.selStartCol;
                }

                if (line != owner.selEndLine && !owner.blockSelection) {
                    selTo = textLine.length + 1;
                } else {
                    selTo = owner.selEndCol;
                }

                if (!owner.blockSelection && TextLine._access$6700(textLine) != null) {
                    selFrom = 0;
                    selTo = TextLine._access$6800(textLine) + 1;
                }
            }

            int length = textLine.length;
            char[] text = textLine.text;
            char[] styles = textLine.styles;
            if (TextLine._access$6700(textLine) != null) {
                length = TextLine._access$6800(textLine);
                text = TextLine._access$6900(textLine);
                styles = TextLine._access$7000(textLine);
            }

            boolean continuedFold = (TextLine._access$7100(textLine) & 1) != 0 && line < owner.lineCount - 1 && TextLine._access$6700(owner.lines[line + 1]) != null;
            boolean isExecLine = owner.executionLine == line;
            boolean isCallerLine = owner.callerLine == line;
            boolean isDebugLine = owner.debugLines != null && owner.debugLines.contains(Integer.valueOf(line));
            boolean debugRow = isExecLine || isCallerLine || isDebugLine;
            boolean inverse = owner.theme.inverseSelection();
            int lastFont = -1;
            int caretWidth = -1;
            int caretX = 0;
            int boxHeight = owner.theme.lineBoxHeight();
            int baseline = owner.theme.baselineOffset();
            boolean pastEnd = false;
            int dot = owner.lineHeight / 30 + 1;
            Color selectionColor = owner.theme.getColor(5);
            Color debugColor = owner.theme.getColor(6);

            // pass 0 paints backgrounds and markers, pass 1 paints the text
            for (int pass = 0; pass < 2; ++pass) {
                Color runColor = owner.theme.getTextColor(0);
                Color lastColor = null;
                boolean lastUnderline = false;
                boolean runOpen = false;
                boolean lastBracket = false;
                boolean runBracket = false;
                lastFont = -1;
                int runLength = 0;
                int state = selState;
                int runStyle = style;
                pastEnd = false;
                int runX = 0;
                x = scrollXOffset + viewRect.x;
                if (viewBuffer == null) {
                    runX += offsetX;
                    x += offsetX;
                }

                g.setColor(background);
                for (col = 0; col < length && (x < toX || pastEnd); ++col) {
                    char attr = styles[col];
                    boolean marker = (attr & 512) != 0;
                    boolean hidden = owner.hideFlaggedChars && !marker && (attr & 32) != 0;
                    underline = (attr & 1024) != 0;
                    int glyphSet = marker ? 1 : 0;
                    int colorIndex = marker ? 0 : attr & 31;
                    Color charColor = owner.theme.getTextColor(colorIndex);
                    style = marker ? 0 : owner.theme.getFontStyle(colorIndex);
                    boolean bracket = line == owner.bracketLine && col == owner.bracketCol
                            || line == owner.matchLine && col == owner.matchCol;
                    char ch = text[col];
                    GlyphKind kind = owner.theme.classify(ch, style);

                    int width;
                    if (hidden) {
                        width = 0;
                    } else if (kind == GlyphKind.TAB) {
                        int tabX;
                        if (viewBuffer == null) {
                            tabX = x - offsetX - scrollXOffset - viewRect.x;
                        } else {
                            tabX = x - scrollXOffset - viewRect.x;
                        }

                        width = owner.tabWidth(style, tabX);
                    } else {
                        width = owner.theme.glyphWidth(glyphSet, text[col], style);
                    }

                    if (x + width + owner.spaceWidth / 2 > fromX) {
                        int prevState = state;
                        if (state == 0 && col >= selFrom) {
                            state = 1;
                            lastColor = null;
                        }

                        if (state == 1 && col > selTo) {
                            state = 2;
                            lastColor = null;
                        }

                        if (!runOpen || lastColor != charColor || lastUnderline != underline || runLength + 6 > 100
                                || kind == GlyphKind.TAB || glyphSet == 1 || lastBracket != bracket) {
                            if (runOpen) {
                                boolean selected = (prevState == 1) != runBracket;
                                if (!selected && !lastUnderline && !debugRow) {
                                    g.setColor(runColor);
                                } else {
                                    if (pass == 0) {
                                        if (!selected && !lastUnderline) {
                                            g.setColor(debugColor);
                                        } else if (inverse) {
                                            g.setColor(runColor);
                                        } else {
                                            g.setColor(selectionColor);
                                        }

                                        g.fillRect(runX * scale, textY * scale, (x - runX) * scale,
                                                (boxHeight - (lastUnderline && !selected ? 2 * dot : 0)) * scale);
                                    }

                                    if (inverse && (selected || lastUnderline)) {
                                        g.setColor(background);
                                    } else {
                                        g.setColor(runColor);
                                    }
                                }

                                if (lastFont != runStyle && pass == 1) {
                                    g.setFont(owner.theme.getFont(runStyle));
                                    lastFont = runStyle;
                                }

                                if (pass == 1) {
                                    this.drawCharRun((Graphics2D) g, runStyle, ActionPanel2.drawBuffer, 0, runLength, runX * scale, textY * scale + baseline * scale, scale);
                                }
                            }

                            runX = x;
                            runOpen = true;
                            runLength = 0;
                            runColor = charColor;
                            runStyle = style;
                            runBracket = bracket;
                            if (kind == GlyphKind.TAB) {
                                boolean selected = state == 1;
                                if (pass == 0 && (selected || underline || debugRow)) {
                                    if (!selected && !underline) {
                                        g.setColor(debugColor);
                                    } else if (inverse) {
                                        g.setColor(charColor);
                                    } else {
                                        g.setColor(selectionColor);
                                    }

                                    g.fillRect(x * scale, textY * scale, width * scale,
                                            (boxHeight - (underline && !selected ? 2 * dot : 0)) * scale);
                                }

                                runOpen = false;
                            } else if (glyphSet == 1) {
                                if (pass == 0) {
                                    char shown = ch;
                                    if (continuedFold && (attr & 1) != 0) {
                                        shown = '\u00cf';
                                    }

                                    boolean selected = state == 1;
                                    MarkerStyle markerStyle;
                                    if (!selected && !underline) {
                                        if (debugRow) {
                                            markerStyle = MarkerStyle.DEBUG;
                                        } else {
                                            markerStyle = MarkerStyle.NORMAL;
                                        }
                                    } else {
                                        markerStyle = MarkerStyle.HIGHLIGHT;
                                    }

                                    owner.theme.drawMarkerGlyph(g, shown, x * scale, drawY * scale, markerStyle);
                                    if (underline && !selected) {
                                        g.fillRect(x * scale, (textY + boxHeight - 2 * dot) * scale, width * scale, 2 * scale);
                                    }
                                }

                                runOpen = false;
                            }
                        }

                        lastColor = charColor;
                        lastUnderline = underline;
                        lastBracket = bracket;
                        if (!hidden) {
                            if (kind == GlyphKind.TEXT) {
                                ActionPanel2.drawBuffer[runLength++] = text[col];
                            } else if (kind == GlyphKind.NOT_IN_FONT) {
                                char[] escaped = CharNames.escape(text[col]);
                                for (int k = 0; k < 6; k++) {
                                    ActionPanel2.drawBuffer[runLength++] = escaped[k];
                                }
                            }
                        }
                    }

                    if (line == owner.caretLine && col == owner.caretCol) {
                        caretX = x;
                        caretWidth = width;
                    }

                    x += width;
                    if (!pastEnd && x >= toX) {
                        pastEnd = true;
                    } else if (pastEnd) {
                        break;
                    }
                }

                if (runOpen) {
                    boolean selected = (state == 1) != runBracket;
                    if (!selected && !underline && !debugRow) {
                        g.setColor(runColor);
                    } else {
                        if (pass == 0) {
                            if (!selected && !underline) {
                                g.setColor(debugColor);
                            } else if (inverse) {
                                g.setColor(runColor);
                            } else {
                                g.setColor(selectionColor);
                            }

                            g.fillRect(runX * scale, textY * scale, (x - runX) * scale,
                                    (boxHeight - (underline && !selected ? 2 * dot : 0)) * scale);
                        }

                        if (inverse && (selected || underline)) {
                            g.setColor(background);
                        } else {
                            g.setColor(runColor);
                        }
                    }

                    if (lastFont != runStyle && pass == 1) {
                        g.setFont(owner.theme.getFont(runStyle));
                        lastFont = runStyle;
                    }

                    if (pass == 1) {
                        this.drawCharRun((Graphics2D) g, runStyle, ActionPanel2.drawBuffer, 0, runLength, runX * scale, textY * scale + baseline * scale, scale);
                    }
                }

                boolean inSelection = state > -1;
                if (pass == 0 && col == length && (debugRow || inSelection && col >= selFrom && col <= selTo)) {
                    int fillWidth;
                    if (inSelection && col >= selFrom && col <= selTo) {
                        if (inverse) {
                            g.setColor(owner.theme.getTextColor(0));
                        } else {
                            g.setColor(selectionColor);
                        }

                        fillWidth = owner.spaceWidth * scale;
                    } else {
                        g.setColor(debugColor);
                        fillWidth = (toX - x) * scale;
                    }

                    g.fillRect(x * scale, textY * scale, fillWidth, boxHeight * scale);
                }
            }

            if (line == owner.caretLine && col == owner.caretCol) {
                caretX = x;
                caretWidth = owner.spaceWidth;
            }

            if (caretWidth > 0 && blinkOn) {
                ActionPanel2.access$7700(owner, g, caretX * scale, drawY * scale, caretWidth * scale, owner.lineHeight * scale);
            }

            int drawTop = rowY;
            int drawHeight = owner.lineHeight;
            int srcOffset = 0;
            if (drawTop < clipTop) {
                srcOffset = clipTop - drawTop;
                drawHeight -= srcOffset;
                drawTop = clipTop;
            }

            if (drawTop + drawHeight > clipBottom) {
                drawHeight = clipBottom - drawTop;
            }

            if (drawHeight > 0) {
                if (pastEnd) {
                    toX += halfSpace;
                    if (toX > viewRect.x + viewRect.width) {
                        toX -= halfSpace;
                    }
                }

                // dotted frame around the marked line
                if (owner.frameLine == line && !owner.frameHidden || debugRow) {
                    int frameLeft;
                    if (owner.frameLine == line) {
                        frameLeft = baseX + this.getColumnX(owner.frameLine, owner.frameCol) - dot;
                    } else {
                        frameLeft = baseX + scrollXOffset + viewRect.x;
                    }

                    int frameRight = baseX + scrollXOffset + viewRect.x + viewRect.width + owner.maxLineWidth - owner.theme.averageCharWidth() - dot;
                    for (int side = 0; side < 2; side++) {
                        if (side == 0) {
                            g.setColor(Color.BLACK);
                        } else {
                            g.setColor(Color.WHITE);
                        }

                        for (int fx = frameLeft + (side == 1 ? dot : 0); fx + dot < frameRight - dot && fx < toX; fx += 2 * dot) {
                            if (fx + dot >= fromX) {
                                g.fillRect(fx * scale, baseY, dot * scale, dot * scale);
                                g.fillRect(fx * scale, (baseY + owner.lineHeight - dot) * scale, dot * scale, dot * scale);
                            }
                        }

                        if (frameLeft + dot > fromX) {
                            for (int fy = dot + (side == 1 ? dot : 0); fy + dot < owner.lineHeight - dot; fy += 2 * dot) {
                                g.fillRect(frameLeft * scale, (fy + baseY) * scale, dot * scale, dot * scale);
                            }
                        }

                        if (frameRight - dot < toX) {
                            for (int fy = dot + (side == 1 ? dot : 0); fy + dot < owner.lineHeight - dot; fy += 2 * dot) {
                                g.fillRect((frameRight - dot) * scale, (fy + baseY) * scale, dot * scale, dot * scale);
                            }
                        }
                    }
                }

                if (topMarker || bottomMarker) {
                    int waveY = baseY + (topMarker ? owner.lineHeight - dot : 0);
                    for (int phase = 0; phase < 2; phase++) {
                        if (phase == 0) {
                            if ((background.getRGB() & 0x808080) != 0) {
                                g.setColor(Color.BLACK);
                            } else {
                                g.setColor(Color.WHITE);
                            }
                        } else {
                            g.setColor(Color.RED);
                        }

                        for (int wx = gutterFromX + (phase == 1 ? dot * 6 : 0); wx < toX; wx += 12 * dot) {
                            if (wx + 3 * dot >= fromX) {
                                g.fillRect(wx * scale, waveY * scale, dot * 3 * scale, dot * scale);
                            }
                        }
                    }
                }

                if (viewBuffer != null) {
                    ++drawCount;
                    long start = 0L;
                    boolean timed = !ActionPanel2.skipTiming && drawCount > 50 && drawCount % 20 == 0;
                    if (timed) {
                        start = System.nanoTime();
                    }

                    screenGraphics.drawImage(viewBuffer, fromX + offsetX, drawTop + offsetY, toX + offsetX, drawTop + drawHeight + offsetY,
                            fromX * scale, srcOffset * scale, toX * scale, (srcOffset + drawHeight) * scale, null);
                    if (timed) {
                        long elapsed = System.nanoTime() - start;
                        ++frameCounter;
                        if (frameCounter > 50) {
                            frameCounter = 0;
                            slowFrames = 0;
                        }

                        if (elapsed > 2000000L) {
                            ++slowFrames;
                        }
                    }
                }
            }

            // gutter: markers, breakpoints and line numbers
            if (gutterFromX < fromX) {
                int clearFrom = Math.max(gutterFromX, baseX + owner.gutterX[1] + owner.gutterWidths[1]);
                if (clearFrom < fromX) {
                    g.setColor(background);
                    g.fillRect(clearFrom * scale, drawY * scale, (fromX - clearFrom) * scale, owner.lineHeight * scale);
                }

                g.setColor(owner.theme.getColor(4));
                if ((TextLine._access$7100(textLine) & 2) != 0) {
                    owner.theme.drawFoldMark(g, (baseX + owner.gutterX[0]) * scale, drawY * scale);
                } else {
                    g.fillRect((baseX + owner.gutterX[0]) * scale, drawY * scale, owner.gutterWidths[0] * scale, owner.lineHeight * scale);
                }

                if ((TextLine._access$7100(textLine) & 4) != 0) {
                    BreakpointState breakpointState;
                    if ((TextLine._access$7100(textLine) & 8) != 0) {
                        breakpointState = BreakpointState.BAD;
                    } else if ((TextLine._access$7100(textLine) & 16) != 0) {
                        breakpointState = BreakpointState.UNKNOWN;
                    } else {
                        breakpointState = BreakpointState.KNOWN;
                    }

                    owner.theme.drawBreakpoint(g, (baseX + owner.gutterX[1]) * scale, drawY * scale, breakpointState);
                } else {
                    g.fillRect((baseX + owner.gutterX[1]) * scale, drawY * scale, owner.gutterWidths[1] * scale, owner.lineHeight * scale);
                }

                if (isExecLine) {
                    owner.theme.drawExecutionMark(g, (baseX + owner.gutterX[1]) * scale, drawY * scale);
                }

                if (isCallerLine) {
                    owner.theme.drawCallerMark(g, (baseX + owner.gutterX[1]) * scale, drawY * scale);
                }

                int numberRight = viewRect.x;
                if (owner.showOffsets || owner.showLineNumbers) {
                    g.setColor(owner.theme.getColor(7));
                    if (lastFont != 0) {
                        g.setFont(owner.theme.getFont(0));
                    }
                }

                if (owner.showOffsets) {
                    if ((TextLine._access$7100(textLine) & 1) == 0) {
                        int number = TextLine._access$8400(textLine) + 1;
                        if (number > 0) {
                            String label = Integer.toString(number);
                            int labelWidth = g.getFontMetrics().stringWidth(label);
                            g.drawString(label, baseX + (viewRect.x - owner.margin - owner.margin / 2) * scale - labelWidth,
                                    (textY + owner.theme.getAscent(0)) * scale);
                        }
                    }

                    numberRight -= owner.offsetWidth;
                }

                if (owner.showLineNumbers) {
                    int number = TextLine._access$8600(textLine) + 1;
                    if (owner.useAltLineNumbers) {
                        number = TextLine._access$8800(textLine);
                    }

                    if ((TextLine._access$7100(textLine) & 1) == 0) {
                        String label;
                        if (number > 0) {
                            label = Integer.toString(number);
                        } else {
                            label = "";
                        }

                        int labelWidth = g.getFontMetrics().stringWidth(label);
                        g.drawString(label, baseX + (numberRight - owner.margin - owner.margin / 2) * scale - labelWidth,
                                (textY + owner.theme.getAscent(0)) * scale);
                    }
                }

                if (owner.showOffsets || owner.showLineNumbers) {
                    g.setColor(owner.theme.getColor(4));
                    g.fillRect(baseX + (viewRect.x - owner.margin) * scale, drawY * scale, 1 * scale, owner.lineHeight * scale);
                }

                if (topMarker || bottomMarker) {
                    int waveY = topMarker ? owner.lineHeight - dot : 0;
                    for (int phase = 0; phase < 2; phase++) {
                        if (phase == 0) {
                            if ((background.getRGB() & 0x808080) != 0) {
                                g.setColor(Color.BLACK);
                            } else {
                                g.setColor(Color.WHITE);
                            }
                        } else {
                            g.setColor(Color.RED);
                        }

                        for (int wx = gutterFromX + (phase == 1 ? dot * 6 : 0); wx < fromX; wx += 12 * dot) {
                            g.fillRect(wx * scale, waveY * scale, dot * 3 * scale, dot * scale);
                        }
                    }
                }

                if (viewBuffer != null) {
                    screenGraphics.drawImage(viewBuffer, gutterFromX + offsetX, drawTop + offsetY, fromX + offsetX, drawTop + drawHeight + offsetY,
                            gutterFromX * scale, srcOffset * scale, fromX * scale, (srcOffset + drawHeight) * scale, null);
                }
            }
        }
    }

    private void drawCharRun(Graphics2D g2, int style, char[] chars, int start, int count, int x, int y, int scale) {
        int pos = x;

        for (int i = 0; i < count; ++i) {
            g2.drawChars(chars, start + i, 1, pos, y);
            pos += owner.theme.charWidth(chars[start + i], style) * scale;
        }
    }

    private void repaintPosition(int row, int column) {
        if (owner.paintEnabled && owner.caretVisible) {
            int x = this.getColumnX(row, column);
            int y = this.rowToY(row);
            int width = this.getCharWidth(row, column);
            if (this.overlapsCell(x, y, width)) {
                this.repaintRegion(x, y, width, owner.lineHeight, 1, false);
            }

        }
    }

    private boolean overlapsCell(int x, int y, int width) {
        return y <= viewRect.y + viewRect.height && y + owner.lineHeight >= viewRect.y && x <= viewRect.x + viewRect.width && x + width >= viewRect.x;
    }

    private void repaintRegion(int x, int y, int width, int height, int clipMode, boolean immediate) {
        if (owner.laidOut && this.isShowing()) {
            this.getEditor().computeVisibleRect(this.visibleRect);
            SwingUtilities.computeIntersection(x, y, width, height, this.visibleRect);
            if (clipMode == 1) {
                SwingUtilities.computeIntersection(viewRect.x, viewRect.y, viewRect.width, viewRect.height, this.visibleRect);
            }

            if (this.visibleRect.width <= 0 || this.visibleRect.height <= 0) {
                return;
            }

            if (TextViewHost._access$8900(editor)) {
                editor.repaint(this.visibleRect.x, this.visibleRect.y, this.visibleRect.width, this.visibleRect.height);
            } else {
                editor.paintImmediately(this.visibleRect.x, this.visibleRect.y, this.visibleRect.width, this.visibleRect.height);
            }

        }
    }

    private void repaintAll() {
        this.repaintRegion(0, 0, viewWidth, viewHeight, 0, false);
    }

    private void repaintRightColumn() {
        this.repaintRegion(owner.gutterX[1], 0, owner.lineHeight, viewHeight, 0, false);
    }

    public TextViewHost getEditor() {
        return this.editor;
    }

    static int _access$1600(CodeView view, int row, int column) {
        return view.getColumnX(row, column);
    }

    static int _access$1700(CodeView view, int row) {
        return view.rowToY(row);
    }

    static int _access$1800(CodeView view, int row, int column) {
        return view.getCharWidth(row, column);
    }

    static void _access$2400(CodeView view, int x, int y, int width, int height, boolean paintText, Graphics graphics, int offsetX, int offsetY) {
        view.paintLines(x, y, width, height, paintText, graphics, offsetX, offsetY);
    }

    static void _access$12900(CodeView view) {
        view.refreshBracketMarks();
    }

    static boolean _access$13002(CodeView view, boolean on) {
        view.blinkOn = on;
        return on;
    }

    static boolean _access$13000(CodeView view) {
        return view.blinkOn;
    }

    static void _access$13100(CodeView view, int row, int column) {
        view.repaintPosition(row, column);
    }

    static void _access$13400(CodeView view) {
        view.updateGutterWidth();
    }

    static void _access$13700(CodeView view) {
        view.updateHorizontalScrollBar();
    }

    static void _access$13800(CodeView view) {
        view.updateSecondaryCaret();
    }

    static void _access$14000(CodeView view, int startRow, int endRow, boolean immediate) {
        view.repaintRowRange(startRow, endRow, immediate);
    }

    static void _access$14100(CodeView view, int row, int startCol, int endCol, boolean immediate) {
        view.repaintColumnRange(row, startCol, endCol, immediate);
    }

    static void _access$14300(CodeView view) {
        view.repaintAll();
    }

    static void _access$14400(CodeView view, int x, int y, int width, int height, int dx, int dy, boolean includeGutter) {
        view.copyScrolledArea(x, y, width, height, dx, dy, includeGutter);
    }

    static int _access$15200(CodeView view) {
        return view.getBottomRowUnclamped();
    }

    static int _access$15400(CodeView view) {
        return view.getBottomRow();
    }

    static void _access$15500(CodeView view, int x, int y, int w) {
        view.ensureVisible(x, y, w);
    }

    static int _access$15600(CodeView view) {
        return view.getCurrentLineNumber();
    }

    static void _access$15700(CodeView view) {
        view.repaintRightColumn();
    }

    static void _access$15800(CodeView view, int x, int y, int width, int height, int clipMode, boolean immediate) {
        view.repaintRegion(x, y, width, height, clipMode, immediate);
    }

    static void _access$15900(CodeView view) {
        view.updateVerticalScrollBar();
    }

    static int _access$16000(CodeView view) {
        return view.countWrappedRowsAbove();
    }

    static void _access$16100(CodeView view, int x, int y, int w, boolean centered) {
        view.ensureVisibleInternal(x, y, w, centered);
    }

    static void _access$16200(CodeView view, int rowDelta, boolean updateScrollBar, boolean fireDocumentChanged, boolean updateStatus) {
        view.scrollRowsInternal(rowDelta, updateScrollBar, fireDocumentChanged, updateStatus);
    }

    static boolean _access$16300(CodeView view, int row, int col, boolean extended, boolean shift) {
        return view.highlightBracketPair(row, col, extended, shift);
    }

    static void _access$16400(CodeView view, boolean repaintCaret) {
        view.restartBlink(repaintCaret);
    }
}
