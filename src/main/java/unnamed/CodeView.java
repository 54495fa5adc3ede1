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

/**
 * Listens for focus, key, mouse and wheel events on its own editor and for adjustment events on
 * both of its scroll bars; all of these listeners are registered in the constructor.
 */
public class CodeView extends JPanel implements FocusListener,
        AdjustmentListener, KeyListener, MouseListener, MouseMotionListener,
        MouseWheelListener {
    /**
     * The text area in editor coordinates: x is the gutter width set by updateGutterWidth, y the
     * top inset, and width and height are set by paintLines, the height being a whole number of
     * rows.
     */
    public Rectangle viewRect ;
    public int startOffset ;
    /**
     * Index of the line shown in the top row; a line index, not a visual row, turned into one
     * through TokenState.getShownRow.
     */
    public int topRow ;
    /**
     * Line painted in place of topRow when a block or bracket partner lies above the view; -1 when
     * none is shown.
     */
    public int matchRow ;
    /**
     * Line painted in place of the bottom row when the partner lies below the view; -1 when none
     * is shown.
     */
    public int secondMatchRow ;
    /**
     * Marker cell last hovered by mouseMoved; both values are -1 when no cell is hovered.
     */
    public int hoverRow ;
    public int hoverCol ;
    /**
     * Horizontal scroll in pixels, zero or negative; computeColumnX starts its sum from it and the
     * horizontal scroll bar's value is its negation.
     */
    public int scrollXOffset ;
    /**
     * Editor size as last seen by paintLines; -1 until the first paint, which is how paintLines
     * spots the first layout.
     */
    public int viewWidth ;
    public int viewHeight ;
    public JButton actionButton ;

    /**
     * Kept by focusGained and focusLost; key and mouse handlers call focusGained themselves when
     * it is still false.
     */
    protected boolean focused ;
    /**
     * Set when mousePressed shows the context menu, so mouseReleased does not show it a second
     * time.
     */
    protected boolean popupShown ;

    final ActionPanel2 owner ;
    protected TextViewHost editor ;
    private JScrollBar vScrollBar ;
    private JScrollBar hScrollBar ;
    private WhiteLineBorder border ;
    private Rectangle visibleRect ;
    /**
     * 0 when idle; 1 to 4 while paintComponent walks the border repaint around its four sides.
     */
    private int borderFlashStep ;
    /**
     * Number of Alt digits typed so far; -1 right after a full code was entered.
     */
    private int numericEntryCount ;
    private int numericEntryValue ;
    /**
     * Rectangles reused by copyScrolledArea and repaintRegion on every scroll or repaint, instead
     * of allocating new ones.
     */
    private Rectangle copySource ;
    private Rectangle visibleClip ;
    private Rectangle copyDest ;
    /**
     * Guards scrollRowsInternal against re-entry while it updates the scroll bar.
     */
    private boolean scrolling ;
    /**
     * Last pointer position over the editor, -1 when the pointer has left it; key handlers use it
     * to refresh the cursor when a modifier key changes.
     */
    private int mouseX ;
    private int mouseY ;
    /**
     * Caret blink phase; paintRow draws the caret only while this is true.
     */
    private boolean blinkOn ;
    private Timer blinkTimer ;
    private ListenerCallback caretHandler ;
    /**
     * Proxy returned by createListenerProxy for caretHandler, kept so detach can uninstall it.
     */
    private Object highlighter ;
    /**
     * Counters that paintRow fills from timed blits and paintRowsBuffered reads to decide whether
     * to schedule a repaint.
     */
    private int frameCounter ;
    private int slowFrames ;
    private int drawCount ;
    /**
     * Text that paintRowsBuffered looks for in the stack trace of a NullPointerException raised
     * while painting.
     */
    private static String npeMarker = xorToString(xorChars(""));

    /**
     * Makes this view the owner's active column and draws its border in the focused colour. Mouse
     * and key handlers also call it with a null event, so it must not read the event. Blinking
     * starts only when a document exists, accessibleDirty is false and the document's boolean
     * setting 8 is true.
     */
    public void focusGained(FocusEvent event) {
        owner.activeColumn = this;
        focused = true;
        updateBorder();
        owner.notifyLineListeners();
        if (owner.document != null) {
            this.setCaretBlinking((ActionPanel2.accessibleDirty ? false : owner.document.getBoolValue(8)));
        }

    }

    /**
     * Drops the bracket marks and the top and bottom match rows, then stops blinking;
     * setCaretBlinking leaves blinkOn true, so the caret stays drawn instead of vanishing
     * mid-blink.
     */
    public void focusLost(FocusEvent event) {
        this.clearBracketMarks();
        this.clearHighlights();
        focused = false;
        updateBorder();
        this.setCaretBlinking(false);
    }

    /**
     * Chooses the border line colour from the background: a background with the high bit of red,
     * green or blue set (mask 0x808080) counts as light. For example 0x202020 masks to 0, so a
     * focused view gets a white line, while 0xF0F0F0 gets a black one. Unfocused views use the
     * background colour, except in compact mode, where a gray line keeps the frame visible.
     */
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

        // Once the caret is ready, only the top strip is repainted here and paintComponent
        // repaints the other three sides one pass at a time; before that the whole panel is
        // repainted.
        if (isShowing()) {
            if (owner.caretReady) {
                int thickness = border.getThickness();
                borderFlashStep = 1;
                repaint(0, 0, getWidth(), thickness);
            } else {
                repaint();
            }
        }

    }

    /**
     * The look and feel can change the background, so the border colour is chosen again; the
     * JPanel constructor calls this before border is assigned, and the null check in updateBorder
     * covers that call.
     */
    public void updateUI() {
        super.updateUI();
        updateBorder();
    }


    /**
     * Paints only the panel and its border; the row text is drawn by paintLines on the editor
     * component.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Step 1 came from updateBorder together with the top strip; steps 2, 3 and 4 request the
        // left, bottom and right strips, and the fifth pass sets the step back to 0 so the chain
        // ends.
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

    /**
     * Reads the AWT modifier masks: 1 is Shift (capsDown), 2 Ctrl (numMasked), 4 Meta
     * (ctrlPressed) and 8 Alt (shiftPressed). keyPressed holds the menu shortcut key, which is
     * Meta on a Mac and Ctrl elsewhere, and isNavDown is Ctrl on a Mac and Meta elsewhere. Key
     * codes are the KeyEvent VK values, for example 16 Shift, 17 Control, 18 Alt and 27 Escape.
     */
    public void keyPressed(KeyEvent event) {
        int code = event.getKeyCode();
        int modifiers = event.getModifiers();
        boolean capsDown = (modifiers & 1) != 0;
        boolean numMasked = (modifiers & 2) != 0;
        boolean shiftPressed = (modifiers & 8) != 0;
        boolean ctrlPressed = (modifiers & 4) != 0;
        boolean keyPressed = OsDetector.isMac()
                ? (modifiers & AwtSwingUtils.menuShortcutMask) != 0
                : numMasked;
        boolean isNavDown = OsDetector.isMac()
                ? numMasked
                : ctrlPressed;
        // Pressing Shift or Control only updates the owner's modifier state; Control also
        // refreshes the cursor at the last mouse position, because hitTestGutter chooses gutter
        // part 1 from the Ctrl mask.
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

            // Pressing Alt alone refreshes the cursor, since the Alt mask makes hitTestGutter
            // report part 0, and consumes the event.
            if (code == 18) {
                this.updateCursor(mouseX, mouseY, modifiers);
                event.consume();
                return;
            }

            owner.userActivity();
            char keyChar = event.getKeyChar();
            // If a key arrives while focused is still false, focusGained runs first with a null
            // event, so this view becomes the owner's active column before the edit.
            if (!focused) {
                this.focusGained((FocusEvent) null);
            }

            int i;
            // Alt plus five digits enters a character by its code
            if (shiftPressed && keyChar >= '0' && keyChar <= '9') {
                // A count of -1, left by a finished code, or 0 starts a fresh value with this
                // digit.
                if (numericEntryCount == -1) {
                    numericEntryCount = 0;
                }

                // Builds the value in decimal: the digits 0, 0, 0, 6, 5 give 65, typed as 'A'. A
                // value above 80000 has 80000 taken off and is typed with the marked flag, so 8,
                // 0, 0, 6, 5 types 'A' marked. Code 10 goes to insertNewline instead of typeChar.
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

                    // Setting -1 rather than 0 stops keyTyped, which types only at count 0, from
                    // also typing the last digit; the next key press that is not an Alt digit sets
                    // the count back to 0.
                    numericEntryCount = -1;
                }

                event.consume();
            } else {
                // Any other key cancels a partly typed Alt code.
                numericEntryCount = 0;
                switch (code) {
                    // Backspace returns without deleting when Alt or isNavDown is held; otherwise
                    // the owner deletes before the caret, using the shortcut and Shift states.
                    case 8:
                        if (shiftPressed || isNavDown) {
                            return;
                        }

                        owner.deleteBefore(keyPressed, capsDown);
                        break;
                    // Tab with Ctrl returns at once. With a selection spanning several lines,
                    // Shift-Tab calls untabify and Tab calls rewriteSelection; otherwise Shift-Tab
                    // runs fireDefaultAction and Tab runs indentOrTab.
                    case 9:
                        if (numMasked) {
                            return;
                        }

                        if (owner.hasSelection2() && owner.selStartLine != owner.selEndLine) {
                            if (capsDown) {
                                owner.untabify();
                            } else {
                                owner.rewriteSelection();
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
                    // Enter passes the Ctrl bit as insertNewline's shift argument, which inverts
                    // preference 6 there, and the Shift bit as its ctrl argument.
                    case 10:
                        this.insertNewline(numMasked, capsDown, false, false);
                        event.consume();
                        break;
                    // Page Up, Page Down, End, Home and the four arrow keys (codes 33 to 40) share
                    // one path. Alt returns early, and Shift puts a selection anchor at the caret
                    // if there is none yet.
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

                        // 401 is KEY_PRESSED. If the same key with the same modifiers is already
                        // queued, this press is dropped, so auto-repeat that outruns scrolling and
                        // painting skips moves instead of piling them up.
                        AWTEvent next = getToolkit().getSystemEventQueue().peekEvent(401);
                        if (next != null && ((KeyEvent) next).getKeyCode() == code && ((KeyEvent) next).getModifiers() == modifiers) {
                            return;
                        }

                        // With Shift, an anchor is made at the caret only while searchFromRow is
                        // -1, so several moves with Shift held keep the first anchor and the
                        // selection grows from it.
                        if (capsDown) {
                            owner.anchorX = 0;
                            if (owner.searchFromRow == -1) {
                                owner.searchFromRow = owner.caretRow;
                                owner.anchorOffset = owner.caretColumn;
                                owner.anchorPending = -1;
                            }
                        }

                        // The caret is erased before the move and drawn again after it, with
                        // updateCaret(false) and updateCaret(true) around every move.
                        owner.updateCaret(false);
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
                                owner.moveCaretLeft(keyPressed, false);
                                break;
                            case 38:
                                owner.moveCaretWordLeft(keyPressed, false);
                                break;
                            case 39:
                                owner.moveCaretRight(keyPressed, false);
                                isRight = true;
                                break;
                            case 40:
                                owner.moveCaretNext(keyPressed, false, false);
                        }

                        // After the move the view scrolls the caret cell into sight; then Shift
                        // extends the selection one step in the direction moved, and without Shift
                        // the selection is dropped.
                        this.updateCaretPosition();
                        if (capsDown) {
                            ActionPanel2.moveCaretStep(owner, isRight);
                        } else {
                            owner.clearSelection();
                        }

                        ActionPanel2.setViewsDirty(owner, false);
                        owner.updateCaret(true);
                        owner.fireCaretPosition();
                        event.consume();
                        break;
                    // Delete follows Backspace: Alt or isNavDown return early, otherwise the owner
                    // deletes after the caret.
                    case 127:
                        if (shiftPressed || isNavDown) {
                            return;
                        }

                        owner.deleteAfter(keyPressed, capsDown);
                        break;
                    // Insert with no modifiers toggles whether the owner is editable.
                    case 155:
                        if (modifiers != 0) {
                            return;
                        }

                        owner.setEditable2(!owner.editable);
                        break;
                    // 61442 is VK_F15; it calls finish on each registered change listener, and
                    // does nothing when the list is null.
                    case 61442:
                        if (owner.changeListeners == null) {
                            break;
                        }

                        for (i = 0; i < owner.changeListeners.size(); ++i) {
                            ((Handler) owner.changeListeners.get(i)).finish();
                        }
                        break;
                    // The remaining codes are VK_UNDO, VK_COPY, VK_PASTE, VK_FIND and VK_CUT. With
                    // Shift, copy appends and paste goes through pasteSpecial; find receives the
                    // Shift state.
                    case 65483:
                        owner.undo();
                        break;
                    case 65485:
                        if (capsDown) {
                            owner.copyAppend();
                        } else {
                            owner.copySelection();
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
                        owner.cutSelection();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Types printable characters (code 32 and up, except 127) only when no Alt digit code is in
     * progress, meaning numericEntryCount is 0.
     */
    public void keyTyped(KeyEvent event) {
        if (numericEntryCount == 0) {
            char c = event.getKeyChar();
            if (c >= 32 && c != 127) {
                // Mask 14 is Ctrl, Meta or Alt. Such chords are left to keyPressed, except when
                // Alt is among them and the character is not an ASCII letter or digit; those
                // characters are typed.
                if ((event.getModifiers() & 14) != 0 && ((event.getModifiers() & 8) == 0
                        || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9')) {
                    return;
                }

                this.typeChar(c, false);
            }
        }
    }

    /**
     * Reverses keyPressed: releasing Shift or Control updates the owner's modifier state from the
     * bits still held, releasing Control or Alt refreshes the cursor, and releasing Control
     * removes any bracket or partner marks that were showing.
     */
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

        if (code == 17 && (owner.bracketLine >= 0 || owner.hoverLine >= 0)) {
            this.clearBracketMarks();
            this.clearHighlights();
        }

    }

    /**
     * In fixed-width mode Tab inserts spaces up to the next tab stop instead of a tab character,
     * and does nothing on a folded row (one with fold links); otherwise it types a tab through
     * typeChar.
     */
    protected void indentOrTab() {
        if (owner.usesFixedWidth()) {
            boolean grouped = owner.inUndoGroup();
            TokenState line = owner.lines[owner.caretRow];
            if (TokenState.getFoldLinks(line) != null) {
                return;
            }

            // Turns the caret column into a visual column by expanding the tabs before it: if
            // tabWidthAt(0) returns 4, the text "\tab" with the caret at 2 gives 4 + 1 = 5. The
            // spaces then inserted number tabWidthAt(5).
            int column = 0;

            int pos;
            for (pos = 0; pos < owner.caretColumn; ++pos) {
                if (line.text[pos] == '\t') {
                    column += owner.tabWidthAt(column);
                } else {
                    ++column;
                }
            }

            int fill = owner.tabWidthAt(column);
            owner.computeTextKey(owner.spaceChars, null, fill, owner.caretRow, owner.caretColumn, (grouped ? 8 : 16) | 1, 1);
            owner.fireCaretPosition();
        } else {
            this.typeChar('\t', false);
        }

    }

    /**
     * Shift-Tab without a multi-line selection hands this view to the owner's reflowLine.
     */
    private void fireDefaultAction() {
        owner.reflowLine(this);
    }

    /**
     * Every typed character, including Alt codes and Tab outside fixed-width mode, goes through
     * the owner's insertChar with this view.
     */
    protected void typeChar(char ch, boolean shift) {
        owner.insertChar(this, ch, shift);
    }

    /**
     * Splits the caret line. The text after the caret moves to a new line inserted below, after an
     * indent built from the source line's leading marker cells and whitespace, and the edit is
     * recorded from the old caret to the new one. Returns false without any change when the caret
     * row has fold links and forceBreakChainOff is false; noIndent skips the indent.
     */
    protected boolean insertNewline(boolean shift, boolean ctrl, boolean forceBreakChainOff, boolean noIndent) {
        TreeNode2 hyperlink = TokenState.getFoldLinks(owner.lines[owner.caretRow]);
        if (!forceBreakChainOff && hyperlink != null) {
            return false;
        }
        this.clearBracketMarks();
        this.clearHighlights();
        boolean inlineMode = owner.inUndoGroup();
        // hoverIndex is the width that updateHorizontalScrollBar takes as content width. When the
        // caret row had exactly that width, the split may shrink the widest row, so updateMaxWidth
        // runs at the end.
        boolean dropEndMaker = TokenState.getRowWidth(owner.lines[owner.caretRow]) == owner.hoverIndex;
        int sr = owner.caretRow;
        int sc = owner.caretColumn;
        TokenState src = owner.lines[owner.caretRow];
        // removeCount is the tail that moves to the new line; sr and sc keep the edit's start for
        // recordEdit, since caretRow and caretColumn change below.
        int removeCount = src.length - owner.caretColumn;
        // insertLines returns whether the whole view must be redrawn; when it returns false, the
        // rows below are shifted on screen instead.
        boolean fullRepaint = ActionPanel2.insertLines(owner, owner.caretRow, 1);
        TokenState dest = owner.lines[owner.caretRow + 1];
        dest.index = src.index;
        // Rows with flag 1 get no line number in the gutter. Pressing Enter at column 0 of such a
        // row moves the flag to the new line below, clears it on src (mask 0xfffe clears only bit
        // 1) and increments src's source line.
        if ((TokenState.getRowFlags(src) & 1) != 0 && owner.caretColumn == 0) {
            TokenState.addRowFlags(dest, 1);
            TokenState.maskRowFlags(src, 0xfffe);
            TokenState.incrementSourceLine(src);
        }

        // indent is the current language's indent size, or 0 when there is no document model.
        int indent = 0;
        Preferences prefs = owner.getDocumentModel();
        if (prefs != null) {
            indent = LanguageSupport.getIndentSize(prefs.getCurrentLanguage());
        }

        int dstIdx = 0;
        int minIndentRun = 0;
        int realIndent = 0;
        if (!noIndent) {
            int k;
            // k stops at the first cell without style bit 512, so it is the length of the leading
            // marker run; realIndent ends just after the last block character in that run.
            for (k = 0; k < src.length && (src.styles[k] & 512) != 0; ++k) {
                if (SpecialChars.isBlockChar(src.text[k])) {
                    realIndent = k + 1;
                }
            }

            // minMatch is preference 6 inverted by the shift argument; without a document model
            // the user preferences are read.
            boolean minMatch;
            if (prefs != null) {
                minMatch = prefs.getBoolValue(6) != shift;
            } else {
                minMatch = Preferences.getUserPrefs().getBoolValue(6) != shift;
            }
            // When the caret follows a backslash in a language with line continuation, minMatch is
            // turned off, so the new line copies only up to realIndent.
            if (minMatch && owner.caretColumn >= k && owner.caretColumn > 0 && src.text[owner.caretColumn - 1] == '\\' && LanguageSupport.hasLineContinuation(prefs.getCurrentLanguage())) {
                minMatch = false;
            }

            // Rounds realIndent, counted without the leading hidden cells, up to a multiple of 3
            // if the result still lies inside the marker run: realIndent 4 with no hidden cells
            // gets pad 2 and becomes 6, provided k is at least 6.
            if ((realIndent - owner.countLeadingHidden(owner.caretRow)) % 3 != 0) {
                int pad = 3 - (realIndent - owner.countLeadingHidden(owner.caretRow)) % 3;
                if (realIndent + pad <= k) {
                    realIndent += pad;
                }
            }

            // With minMatch the indent is never less than the language indent size.
            if (minMatch && realIndent < indent) {
                realIndent = indent;
            }

            // minIndentRun is how many leading cells are copied from src, and dstIdx the column
            // the indent must reach. A caret inside the indent limits both to the caret column, so
            // nothing to the right of the caret is copied twice.
            minIndentRun = minMatch ? k : realIndent;
            dstIdx = minIndentRun;
            if (owner.caretColumn < dstIdx) {
                dstIdx = owner.caretColumn;
                minIndentRun = owner.caretColumn;
            } else if (minMatch && owner.caretColumn > k && (src.text[k] == ' ' || src.text[k] == '\t')) {
                dstIdx = k;

                for (int pos = dstIdx; pos < owner.caretColumn && (src.text[pos] == '\t' || src.text[pos] == ' '); ++pos) {
                    if (src.text[pos] == ' ') {
                        ++dstIdx;
                    } else {
                        dstIdx += owner.tabWidthAt(dstIdx);
                    }
                }
            }
        }

        // This first size is an upper bound; the exact length is set once the indent is written,
        // because a tab can fill several columns in one cell.
        owner.resizeLine(dest, removeCount + dstIdx);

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
        // Outside fixed-width mode a tab is written while the next stop does not pass dstIdx, then
        // spaces: from column 2 to 9 with stops every 4, tabs reach 4 and 8 and one space reaches
        // 9. Fixed-width mode writes only spaces, as indentOrTab does.
        int column = minIndentRun;
        while (column < dstIdx) {
            dest.styles[pos] = 0;
            if (!owner.usesFixedWidth()) {
                int newStop = column + owner.tabWidthAt(column);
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

        // The moved tail is copied after the indent together with its styles.
        for (i = 0; i < removeCount; ++i) {
            dest.text[pos + i] = src.text[owner.caretColumn + i];
            dest.styles[pos + i] = src.styles[owner.caretColumn + i];
        }

        // dest gets its exact length and src loses the moved tail; both lengths must be right
        // before measureLine runs below.
        owner.resizeLine(dest, removeCount + pos);
        owner.resizeLine(src, src.length - removeCount);
        // In the incremental case the pixels below the new row move down one row height, and when
        // the owner has a selection a strip of width altGraphics starting at bottomBuffer[0] moves
        // as well.
        if (!fullRepaint && owner.selecting) {
            int firstShowingRow = rowToY(owner.caretRow + 1);
            int height = viewHeight - (firstShowingRow + owner.caretWidth2);
            if (firstShowingRow > 0 && height > 0) {
                this.copyScrolledArea(0, firstShowingRow, viewWidth, height, 0, owner.caretWidth2, false);
                if (owner.hasSelection()) {
                    this.copyScrolledArea(owner.bottomBuffer[0], firstShowingRow, owner.altGraphics, height, 0, owner.caretWidth2, true);
                }
            }
        }

        // The caret lands at the end of the indent on the new line, and anchorColumn stores that
        // column for later vertical moves such as pageUp and pageDown.
        ++owner.caretRow;
        owner.caretColumn = pos;
        owner.anchorColumn = owner.caretColumn;
        // Either a full redraw is scheduled or just the two changed rows are repainted; when a
        // number column shows, the owner is asked to reveal the new row.
        if (owner.selecting) {
            if (fullRepaint) {
                ActionPanel2.scheduleRedraw(owner, true);
            } else {
                owner.refreshRows(owner.caretRow - 1, owner.caretRow, true);
                if (owner.lineNumbersShown || owner.draggable) {
                    owner.revealLine(owner.caretRow);
                }
            }
        }

        int endLine = owner.caretRow;
        int endCol = owner.caretColumn - 1;

        if (endCol < 0) {
            int previousLine = endLine;
            endLine = previousLine - 1;
            if (previousLine != 0) {
                endCol = owner.lines[endLine].length;
            }
        }

        ActionPanel2.recordEdit(owner, sr, sc, endLine, endCol, inlineMode ? 2 : 0, 2, false, null, null);

        if (owner.selecting) {
            this.updateCaretPosition();
        }

        owner.notifyLineListeners();
        owner.fireCaretPosition();
        // Both lines are measured again, since both widths changed.
        ActionPanel2.measureLine(owner, owner.caretRow, false);
        ActionPanel2.measureLine(owner, owner.caretRow - 1, false);
        if (dropEndMaker) {
            owner.updateMaxWidth();
        }

        ActionPanel2.setViewsDirty(owner, true);
        return true;
    }

    /**
     * Moves the caret and the top row by one page of owner.pageRows, each through distanceToLine,
     * which returns a line delta from the given line. The caret goes back to anchorColumn, limited
     * to the new line's length, or to column 0 on a folded row; scrollByRows then moves the view
     * and its scroll bar.
     */
    protected void pageUp() {
        owner.caretRow += owner.distanceToLine(owner.caretRow, -owner.pageRows);
        int rowDelta = owner.distanceToLine(topRow, -owner.pageRows);
        owner.caretColumn = owner.anchorColumn;
        if (owner.caretColumn > owner.lines[owner.caretRow].length) {
            owner.caretColumn = owner.lines[owner.caretRow].length;
        }

        if (TokenState.getFoldLinks(owner.lines[owner.caretRow]) != null) {
            owner.caretColumn = 0;
        }

        this.scrollByRows(rowDelta, true, false);
    }

    /**
     * The same as pageUp with a positive page.
     */
    protected void pageDown() {
        owner.caretRow += owner.distanceToLine(owner.caretRow, owner.pageRows);
        int rowDelta = owner.distanceToLine(topRow, owner.pageRows);
        owner.caretColumn = owner.anchorColumn;
        if (owner.caretColumn > owner.lines[owner.caretRow].length) {
            owner.caretColumn = owner.lines[owner.caretRow].length;
        }

        if (TokenState.getFoldLinks(owner.lines[owner.caretRow]) != null) {
            owner.caretColumn = 0;
        }

        this.scrollByRows(rowDelta, true, false);
    }

    protected void moveToLineStart(boolean scrollToTop) {
        owner.caretColumn = 0;
        if (scrollToTop) {
            owner.caretRow = 0;
            this.scrollByRows(-topRow, true, false);
        }

        owner.anchorColumn = owner.caretColumn;
    }

    /**
     * End does nothing on a folded row. With the menu shortcut key it goes to the last line and
     * ensureVisible brings the start of that line into view; in both cases the caret ends at the
     * line's length.
     */
    protected void moveToLineEnd(boolean scrollToBottom) {
        if (TokenState.getFoldLinks(owner.lines[owner.caretRow]) != null) {
            return;
        }

        if (scrollToBottom) {
            owner.caretRow = owner.getLastLineIndex();
            owner.caretColumn = owner.lines[owner.caretRow].length;
            this.ensureVisible(this.getColumnX(owner.caretRow, 0), TokenState.getShownRow(owner.lines[owner.caretRow]), this.getCharWidth(owner.caretRow, 0));
        }

        owner.caretColumn = owner.lines[owner.caretRow].length;
        owner.anchorColumn = owner.caretColumn;
    }

    /**
     * Pixel top of a line: the text area's top plus the owner's pixel distance from topRow to that
     * line, negative for lines above the view.
     */
    int rowToY(int row) {
        return viewRect.y + ActionPanel2.lineDelta(owner, topRow, row);
    }

    /**
     * Source line number stored on the top row's TokenState.
     */
    private int getCurrentLineNumber() {
        return TokenState.getSourceLine(owner.lines[topRow]);
    }

    /**
     * Counts rows from topRow upward while they carry flag 1: 0 when topRow lacks it, and topRow +
     * 1 when every row back to 0 has it.
     */
    private int countWrappedRowsAbove() {
        int firstVisible;
        for (firstVisible = topRow; firstVisible >= 0 && (TokenState.getRowFlags(owner.lines[firstVisible]) & 1) != 0; --firstVisible) {
            ;
        }

        return topRow - firstVisible;
    }

    /**
     * viewRect.x is the gutter width: leftInset when line numbers show, rightInset when the view
     * is draggable, both when both apply, plus altGraphics in every case. viewRect.width is what
     * remains of viewWidth after caretWidth and the gutter.
     */
    private void updateGutterWidth() {
        if (owner.lineNumbersShown && owner.draggable) {
            viewRect.x = owner.leftInset + owner.rightInset;
        } else if (owner.lineNumbersShown) {
            viewRect.x = owner.leftInset;
        } else if (owner.draggable) {
            viewRect.x = owner.rightInset;
        } else {
            viewRect.x = 0;
        }

        viewRect.x += owner.altGraphics;
        viewRect.width = viewWidth - owner.caretWidth - viewRect.x;
    }

    /**
     * Repaints from the top of startRow to the bottom of endRow, clamped to the text area's
     * height, across gutter and text from bottomBuffer[0] to the text area's right edge; an empty
     * or off-screen range does nothing.
     */
    void repaintRowRange(int startRow, int endRow, boolean immediate) {
        int topY = this.rowToY(startRow);
        int bottomY = this.rowToY(endRow) + owner.caretWidth2;
        if (topY < viewRect.y) {
            topY = viewRect.y;
        }

        if (bottomY >= viewRect.y + viewRect.height) {
            bottomY = viewRect.y + viewRect.height;
        }

        if (bottomY - topY <= 0) {
            return;
        }

        int haloX = owner.bottomBuffer[0];
        this.repaintRegion(haloX, topY, viewRect.width + viewRect.x - haloX, bottomY - topY, 0, immediate);
    }

    /**
     * Repaints cells startCol to endCol of one row. An endCol more than one past the row's length
     * (the folded length on a folded row) stretches the area to the text area's right edge.
     */
    void repaintColumnRange(int row, int startCol, int endCol, boolean immediate) {
        int topY = this.rowToY(row);
        int bottomY = topY + owner.caretWidth2;
        int leftX = this.getColumnX(row, startCol);
        int rightX;
        if (endCol > (TokenState.getFoldLinks(owner.lines[row]) != null ? TokenState.getFoldedLength(owner.lines[row]) : owner.lines[row].length) + 1) {
            rightX = viewRect.x + viewRect.width;
        } else {
            rightX = this.getColumnX(row, endCol) + this.getCharWidth(row, endCol);
        }

        // Widens the area by three quarters of baselineOffset, half on each side: baselineOffset 8
        // gives margin 6, 3 pixels each side; clipMode 1 keeps it inside the text area.
        int margin = owner.baselineOffset * 3 / 4;
        this.repaintRegion(leftX - margin / 2, topY, rightX - leftX + margin, bottomY - topY, 1, immediate);
    }

    /**
     * Vertical scroll values are visual rows. The page is one row less than fits: height 400 with
     * rows of 16 gives 24. total adds a page to activeCount so the last row can be scrolled up to
     * the top: 100 active rows give total 124, visible 25 and a value equal to the top visual row.
     * The page is also stored in owner.pageRows for pageUp, pageDown and block wheel scrolling.
     */
    private void updateVerticalScrollBar() {
        if (!owner.selecting) {
            return;
        }

        if (owner.caretReady) {
            int leftX;
            // A row height of 0 would divide by zero here; the page then ends up as 1 through the
            // clamp below.
            if (owner.caretWidth2 == 0) {
                leftX = 0;
            } else {
                leftX = viewRect.height / owner.caretWidth2 - 1;
            }

            if (leftX < 1) {
                leftX = 1;
            }

            int visible = 1 + leftX;
            int total = owner.activeCount + leftX;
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

    /**
     * Horizontal scroll values are pixels, with hoverIndex taken as the content width. An
     * 800-pixel text area with tiles of 8 gives a page of 792 and visible 800; content of 2000
     * gives total 2792 and minScrollX -1992, the most negative scrollXOffset allowed. Since 792 ×
     * 5 exceeds 2792, the block increment drops to 198, and never below one tile.
     */
    private void updateHorizontalScrollBar() {
        if (owner.glyphRenderer == null) {
            return;
        }
        if (owner.selecting && owner.caretReady) {
            int cw = owner.glyphRenderer.getTileWidth();
            int leftX = viewRect.width - cw;
            if (leftX < cw) {
                leftX = cw;
            }

            int visible = cw + leftX;
            int total = owner.hoverIndex + leftX;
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
            // The value is the negated scrollXOffset, kept within 0 to total minus visible.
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

    /**
     * Public form that always notifies line listeners when the top row changes.
     */
    protected void scrollByRows(int rowDelta, boolean updateScrollBar, boolean fireDocumentChanged) {
        this.scrollRowsInternal(rowDelta, updateScrollBar, fireDocumentChanged, true);
    }

    /**
     * Moves topRow by rowDelta lines, kept within 0 to lineCount - 1, and shifts the pixels on
     * screen, gutter included, by the owner's pixel distance between the old and new top rows. The
     * scrolling flag blocks re-entry, as setting the scroll bar's values can call
     * adjustmentValueChanged, which scrolls again.
     */
    private void scrollRowsInternal(int rowDelta, boolean updateScrollBar, boolean fireDocumentChanged, boolean updateStatus) {
        if (rowDelta == 0) {
            return;
        }

        if (scrolling) {
            return;
        }

        scrolling = true;
        // Marks are dropped first because matchRow and secondMatchRow belong to the current top
        // and bottom rows.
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

        int pixelDelta = ActionPanel2.lineDelta(owner, oldTopRow, topRow);
        if (owner.selecting) {
            this.copyScrolledArea(0, pixelDelta, viewWidth, viewHeight, 0, -pixelDelta, true);
        }

        // Caret and line notifications fire only if clamping left a real change of topRow.
        if (topRow != oldTopRow) {
            if (fireDocumentChanged) {
                owner.fireCaretPosition();
            }

            if (updateStatus) {
                owner.notifyLineListeners();
            }
        }

        if (updateScrollBar) {
            this.updateVerticalScrollBar();
        }

        scrolling = false;
    }

    /**
     * An event whose value no longer matches the bar's value is stale, because the bar has moved
     * again since, and is skipped. The vertical value is a visual row, turned into a line through
     * cellOffsets and clamped to its last entry; scrollByRows is told not to set the bar, which
     * already shows the new value.
     */
    public void adjustmentValueChanged(AdjustmentEvent event) {
        Object source = event.getSource();
        int position = event.getValue();
        this.clearBracketMarks();
        this.clearHighlights();
        if (source == vScrollBar) {
            if (vScrollBar.getValue() != position) {
                return;
            }

            if (position >= owner.cellOffsets.length) {
                position = owner.cellOffsets.length - 1;
            }

            this.scrollByRows(owner.cellOffsets[position] - topRow, false, true);
        } else if (source == hScrollBar) {
            if (hScrollBar.getValue() != position) {
                return;
            }

            // Horizontally, scrollXOffset is the negated bar value; the text area's pixels move by
            // the difference while the gutter stays in place.
            int lastScrollXOffset = scrollXOffset;
            scrollXOffset = -position;
            int deltaX = scrollXOffset - lastScrollXOffset;
            if (deltaX != 0 && owner.selecting) {
                this.copyScrolledArea(viewRect.x - deltaX, 0, viewRect.width, viewHeight, deltaX, 0, false);
            }
        }

    }

    /**
     * Only gutter clicks act here: part 0 selects the item at the clicked line, part 1 deselects
     * it, and the cursor is refreshed because cursorFor depends on the row's flags.
     */
    public void mouseClicked(MouseEvent event) {
        if (!owner.caretReady) {
            return;
        }

        int mouseX = event.getX();
        int mouseY = event.getY();
        int modifiers = event.getModifiers();
        int button = (modifiers & 4) == 0 ? ((modifiers & 8) == 0 ? 1 : 2) : 3;
        if (mouseX < viewRect.x) {
            int part = this.hitTestGutter(mouseX, mouseY, modifiers);
            if (part == 0) {
                owner.selectItem(this.rowAtY(mouseY, true));
                this.updateCursorFromEvent(event);
            } else if (part == 1) {
                owner.deselectItem(this.rowAtY(mouseY, true));
                this.updateCursorFromEvent(event);
            }
        }

    }

    /**
     * Pressing the mouse starts a caret move, a selection or a popup. The button comes from the
     * AWT masks (4 is button 3, 8 is button 2, otherwise button 1). Shift with button 1 is treated
     * as button 2, which extends the selection, and Ctrl with button 1 or 2 as button 3.
     * owner.anchorX then holds the click mode used by the code below and by mouseDragged.
     */
    public void mousePressed(MouseEvent event) {
        owner.userActivity();
        if (!owner.caretReady) {
            return;
        }
        // With focusOnClick the press also takes keyboard focus, and focusGained runs directly:
        // when the editor already has focus no focus event will come.
        if (owner.focusOnClick && !focused) {
            if (editor.hasFocus()) {
                this.focusGained((FocusEvent) null);
            } else if (editor.requestFocusInWindow()) {
                this.focusGained((FocusEvent) null);
            }
        }

        int mouseX = event.getX();
        int mouseY = event.getY();

        // Where the popup trigger comes with the release, the press is ignored; where it comes
        // with the press, the menu shows now and popupShown stops mouseReleased from showing it
        // again.
        boolean popupAllowed = ActionPanel2.defaultEnabled && owner.contextMenu != null;
        if (popupAllowed && PopupTest.releaseIsPopupTrigger(event)) {
            return;
        }

        if (popupAllowed && PopupTest.isPopupTrigger(event)) {
            popupShown = true;
            ActionPanel2.showContextMenu(owner, mouseX, mouseY);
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

        // anchorY counts clicks already spent on a block selection, so counting starts over after
        // it: with anchorY 2, a fourth click gives anchorX 3 - 2 = 1. A click count below anchorY
        // sets anchorY back to 0.
        owner.anchorX = event.getClickCount() - 1;
        if (owner.anchorX >= owner.anchorY) {
            owner.anchorX -= owner.anchorY;
        } else {
            owner.anchorY = 0;
        }

        if (mouseX < viewRect.x) {
            if (this.hitTestGutter(mouseX, mouseY, mods) >= 0) {
                return;
            }

            if (button == 1) {
                owner.anchorX = 2;
            }
        }

        // Button 3 adds 10 to anchorX. Without it, a count past 3 starts over: a fifth click gives
        // anchorX 4, which becomes 0.
        if (button == 3) {
            owner.anchorX += 10;
        } else if (owner.anchorX > 3) {
            owner.anchorX = 0;
        }

        // A plain single left click clears the selection and records where a drag would start. A
        // press right of the middle of the end-of-line cell leaves the anchor pending in
        // anchorPending and pendingAnchorCol, so mouseDragged sets it only once the pointer
        // reaches another cell; anywhere else the anchor is set at once.
        if (button == 1 && owner.anchorX == 0) {
            owner.clearSelection();
            int pressRow = this.rowAtY(mouseY, true);
            int pressCol = this.columnAtX(mouseX, pressRow, true);
            if (TokenState.getFoldLinks(owner.lines[pressRow]) != null) {
                pressCol = 0;
            }

            boolean atLineEnd = false;
            if (pressCol == owner.lines[pressRow].length && mouseX >= this.getColumnX(pressRow, pressCol) + this.getCharWidth(pressRow, pressCol) / 2) {
                atLineEnd = true;
            }

            if (atLineEnd) {
                owner.anchorPending = pressRow;
                owner.pendingAnchorCol = pressCol;
                owner.searchFromRow = -1;
            } else {
                owner.searchFromRow = pressRow;
                owner.anchorOffset = pressCol;
                owner.anchorPending = -1;
            }
        }

        int row = this.rowAtY(mouseY, true);
        int col = this.columnAtX(mouseX, row, true);
        // Button 2 extends the selection to the pressed cell; a press on the anchor cell itself
        // only moves the caret there and keeps the anchor.
        if (button == 2) {
            if ((row == owner.searchFromRow || owner.columnMode) && col == owner.anchorOffset) {
                int savedLine = owner.searchFromRow;
                int savedCol = owner.anchorOffset;
                owner.clearSelection();
                owner.searchFromRow = savedLine;
                owner.anchorOffset = savedCol;
                owner.updateCaret(false);
                owner.caretRow = row;
                owner.caretColumn = col;
                owner.updateCaret(true);
                return;
            }

            // Selection ends are inclusive, so a cell after the anchor is stepped back by one,
            // except the end-of-line cell pressed right of half a 'W' width. Anchor (3, 2) with a
            // press at (3, 7) selects columns 2 to 6; in column mode only the columns are
            // compared. Row 0 cannot take column -1.
            if ((!owner.columnMode && row > owner.searchFromRow || (owner.columnMode || row == owner.searchFromRow) && col > owner.anchorOffset) && (col != owner.lines[row].length || mouseX <= this.getColumnX(row, col) + owner.glyphRenderer.getCharWidth(0, 'W', 0) / 2)) {
                --col;
            }

            if (row == 0 && col < 0) {
                col = 0;
            }

            ActionPanel2.moveCaretTo(owner, row, col, mouseX < viewRect.x);
        }

        // Double and triple clicks. A double click on a marker cell (bit 512) adds 2 to anchorY,
        // so the next clicks count afresh, and, when soft wrap is allowed, selects with selectRun
        // on a folded row or expandRange otherwise. A double click on a folded row does the same
        // through selectRun. Any other multi-click passes the cell to selectRange with its last
        // argument true.
        if (owner.anchorX > 0) {
            if (owner.anchorX == 1 && button == 1 && (owner.lines[row].styles[col] & 512) != 0) {
                if (owner.isSoftWrapAllowed()) {
                    if (TokenState.getFoldLinks(owner.lines[row]) != null) {
                        ActionPanel2.selectRun(owner, row, false, true, owner.lineCount - 1, false, 13);
                    } else {
                        ActionPanel2.expandRange(owner, row, col, true, true);
                    }
                }

                owner.anchorY += 2;
            } else if (owner.anchorX == 1 && TokenState.getFoldLinks(owner.lines[row]) != null && button == 1 && owner.isSoftWrapAllowed()) {
                ActionPanel2.selectRun(owner, row, false, true, owner.lineCount - 1, false, 13);
                owner.anchorY += 2;
            } else {
                owner.selectRange(row, col, row, col, true);
            }
        }

        // moveAnchor reports whether the caret moved; only then is the selection extended from the
        // old caret position, the caret drawn again and anchorColumn updated.
        if (button == 1 && owner.anchorX == 0) {
            int oldLine = owner.caretRow;
            int oldCol = owner.caretColumn;
            int targetCol = col;
            if (TokenState.getFoldLinks(owner.lines[row]) != null) {
                targetCol = 0;
            }

            if (owner.moveAnchor(row, targetCol)) {
                owner.extendSelection(false, oldLine, oldCol);
                owner.updateCaret(true);
                owner.anchorColumn = owner.caretColumn;
                owner.fireCaretPosition();
            }
        }

        // Single clicks finish by scrolling the caret into view and announcing its position.
        if (owner.anchorX == 0) {
            this.updateCaretPosition();
            owner.fireCaretPosition();
        }
    }

    /**
     * Extends the selection from the anchor to the cell under the pointer and scrolls when the
     * pointer leaves the view. When anchorX is above 10 it only passes the cell under the pointer
     * to selectRange.
     */
    public void mouseDragged(MouseEvent event) {
        int mouseYvar = event.getY();
        int rowUnderMouse = this.rowAtY(mouseYvar, true);
        int mouseXvar = event.getX();
        int columnUnderMouse = this.columnAtX(mouseXvar, rowUnderMouse, true);


        if (owner.anchorX > 10) {
            owner.selectRange(rowUnderMouse, columnUnderMouse, rowUnderMouse, columnUnderMouse, true);
            return;
        }

        mouseX = mouseXvar;
        mouseY = mouseYvar;

        if (!owner.caretReady) {
            return;
        }

        if (owner.contextMenu != null && owner.contextMenu.isVisible()) {
            return;
        }
        editor.setCursor(java.awt.Cursor.getDefaultCursor());

        owner.userActivity();
        // 506 is MOUSE_DRAGGED. When another drag from the same component is already queued this
        // one returns, so only the newest position is handled.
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

        // Without an anchor or a pending anchor the drag changes nothing.
        if (owner.searchFromRow == -1 && owner.anchorPending == -1) {
            return;
        }

        int mask = event.getModifiers();
        int mods = (mask & 4) == 0 ? ((mask & 8) == 0 ? 1 : 2) : 3;
        if (mods == 1 && (mask & 1) != 0) {
            mods = 2;
        }
        // A pending anchor becomes real only once the pointer leaves its cell.
        if (owner.searchFromRow == -1) {
            if (rowUnderMouse == owner.anchorPending && columnUnderMouse == owner.pendingAnchorCol) {
                return;
            }
            owner.searchFromRow = owner.anchorPending;
            owner.anchorOffset = owner.pendingAnchorCol;
            owner.anchorPending = -1;
        }

        // Dragging right of the middle of a line's end cell, except on the last line, in column
        // mode or in mode 2, moves the end to column 0 of the next line; newWidth then turns it
        // into column -1 there.
        boolean newWidth = false;
        if (!owner.columnMode
                && owner.anchorX != 2
                && columnUnderMouse == owner.lines[rowUnderMouse].length
                && rowUnderMouse < owner.lineCount - 1
                && event.getX()
                >= this.getColumnX(rowUnderMouse, columnUnderMouse)
                + this.getCharWidth(rowUnderMouse, columnUnderMouse) / 2) {
            ++rowUnderMouse;
            columnUnderMouse = 0;
            newWidth = true;
        }

        // Back on the anchor cell the selection collapses and only the caret moves, as in
        // mousePressed.
        if (owner.anchorX != 2
                && (rowUnderMouse == owner.searchFromRow || owner.columnMode)
                && columnUnderMouse == owner.anchorOffset) {
            int temp = owner.searchFromRow;
            int nint = owner.anchorOffset;
            owner.clearSelection();
            owner.searchFromRow = temp;
            owner.anchorOffset = nint;
            owner.updateCaret(false);
            owner.moveAnchor(rowUnderMouse, columnUnderMouse);
            owner.updateCaret(true);
            return;
        }

        // Ends after the anchor step back by one because ends are inclusive, with the same
        // end-of-line exception as in mousePressed.
        if (newWidth) {
            --columnUnderMouse;
        } else if ((!owner.columnMode && rowUnderMouse > owner.searchFromRow
                || (owner.columnMode || rowUnderMouse == owner.searchFromRow)
                && columnUnderMouse > owner.anchorOffset)
                && (columnUnderMouse != owner.lines[rowUnderMouse].length
                || event.getX()
                <= this.getColumnX(rowUnderMouse, columnUnderMouse)
                + owner.glyphRenderer.getCharWidth(0, 'W', 0) / 2)) {
            --columnUnderMouse;
        }

        // A drag below the anchor with the pointer in the gutter ends the selection at the end of
        // the line above the pointer.
        if (rowUnderMouse > owner.searchFromRow
                && event.getX() < viewRect.x
                && rowUnderMouse > 0) {
            --rowUnderMouse;
            columnUnderMouse = owner.lines[rowUnderMouse].length;
        }

        // A folded row is taken as a whole: a forward drag extends over the hidden rows after it
        // (shown row below 0) to the end of the last one, and a backward drag stops at column 0.
        if (TokenState.getFoldLinks(owner.lines[rowUnderMouse]) != null) {
            if (rowUnderMouse > owner.searchFromRow
                || rowUnderMouse == owner.searchFromRow
                && columnUnderMouse >= owner.anchorOffset) {
                while (rowUnderMouse + 1 < owner.lineCount
                        && TokenState.getShownRow(owner.lines[rowUnderMouse + 1]) < 0) {
                    ++rowUnderMouse;
                }

                columnUnderMouse = owner.lines[rowUnderMouse].length;
            } else {
                columnUnderMouse = 0;
            }
        }

        owner.selectRange(owner.searchFromRow, owner.anchorOffset, rowUnderMouse, columnUnderMouse, false);
        // No autoscrolling happens while the context menu is visible.
        if ((owner.contextMenu != null && ActionPanel2.defaultEnabled && owner.contextMenu.isVisible())) {
            return;
        }
        // dragging outside the view scrolls it
        if (mouseY < 0) {
            // Above the view the target is one row above the top plus one for each row height the
            // pointer is above it: 40 pixels above with rows of 16 gives 40 / 16 + 1 = 3 rows,
            // never below visual row 0.
            int topVisual = TokenState.getShownRow(owner.lines[topRow]);
            if (topVisual > 0) {
                int targetVisual = topVisual - (-mouseY / owner.caretWidth2 + 1);
                if (targetVisual < 0) {
                    targetVisual = 0;
                }

                this.ensureVisible(viewRect.x, targetVisual, 1);
            }
        }

        int target;
        // Below the view the target is counted the same way from the bottom row and kept below
        // activeCount.
        if (mouseY > viewHeight) {
            target = TokenState.getShownRow(owner.lines[this.getBottomRow()]);
            if (target < owner.activeCount) {
                target += (mouseY - viewHeight) / owner.caretWidth2 + 1;
                if (target >= owner.activeCount) {
                    target = owner.activeCount - 1;
                }

                this.ensureVisible(viewRect.x, target, 1);
            }
        }

        // Left of the view the offset moves toward 0 by the pointer's distance: scrollXOffset -100
        // with the pointer at -30 gives target -70, and ensureVisible then scrolls 30 pixels.
        if (mouseX < 0 && scrollXOffset < 0) {
            target = scrollXOffset - mouseX;
            if (target > 0) {
                target = 0;
            }

            this.ensureVisible(viewRect.x + scrollXOffset - target, TokenState.getShownRow(owner.lines[topRow]), 1);
        }

        // Right of the view the offset moves the same way toward minScrollX and stops there.
        if (mouseX > viewWidth && scrollXOffset > owner.minScrollX) {
            target = scrollXOffset - (mouseX - viewWidth);
            if (target < owner.minScrollX) {
                target = owner.minScrollX;
            }

            this.ensureVisible(viewRect.x + viewRect.width - viewWidth + scrollXOffset - target + viewWidth - 2, TokenState.getShownRow(owner.lines[topRow]), 1);
        }

    }

    /**
     * Tracks the pointer, updates the cursor and, while the editor has focus, shows hover marks. A
     * marker cell (bit 512) shows its block partner through highlightBracketPair. A bracket shows
     * its matching bracket when the Ctrl bit is held or user preference 9 is on. Any other cell
     * clears all marks.
     */
    public void mouseMoved(MouseEvent event) {
        mouseX = event.getX();
        mouseY = event.getY();
        if (owner.contextMenu != null && owner.contextMenu.isVisible()) {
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
        // ctrl holds the Shift bit (mask 1) and shift the Ctrl bit (mask 2); they are passed on
        // under these names.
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
            matchBrackets = Preferences.getUserPrefs().getBoolValue(9);
        }

        if (matchBrackets) {
            char ch = owner.lines[row].text[col];
            if (ch == '(' || ch == ')' || ch == '{' || ch == '}' || ch == '[' || ch == ']') {
                int colorIndex = owner.lines[row].styles[col] & 31;
                // Colour classes 1 and 3 are skipped here, as in searchMatchingBracket. A search
                // starts only when the cell differs from the bracket already marked, so moving
                // within it keeps the marks; with the Ctrl bit held the partner shows at once,
                // otherwise after the owner's bracket timer.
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

    /**
     * With the menu shortcut key the wheel calls scroll on the owner, or on the owner's linkedView
     * when Shift is also held. Without Shift it scrolls rows: unit scrolling (type 0) by
     * getUnitsToScroll rows, block scrolling (type 1) by one page per notch. With Shift it scrolls
     * sideways.
     */
    public void mouseWheelMoved(MouseWheelEvent event) {
        int units = event.getUnitsToScroll();
        if (units == 0) {
            return;
        }

        int scrollType = event.getScrollType();
        int modifiers = event.getModifiers();
        if ((modifiers & AwtSwingUtils.menuShortcutMask) != 0) {
            Direction direction = units < 0 ? Direction.UP : Direction.DOWN;
            if (event.isShiftDown()) {
                owner.linkedView.scroll(direction);
            } else {
                owner.scroll(direction);
            }

        } else if (!event.isShiftDown()) {
            if (scrollType == 0) {
                this.scrollByRows(owner.distanceToLine(topRow, units), true, true);
            } else if (scrollType == 1) {
                int rotation = event.getWheelRotation();
                if (rotation == 0) {
                    return;
                }

                this.scrollByRows(owner.distanceToLine(topRow, rotation * owner.pageRows), true, true);
            }

        } else {
            // Each sideways unit is baselineOffset pixels, at least 1: 3 units with baselineOffset
            // 8 move 24 pixels. The offset stays between the negated bar minimum and the negated
            // maximum less the visible amount, that is between 0 and minScrollX.
            int step = units * Math.max(1, owner.baselineOffset);
            int oldOffset = scrollXOffset;
            scrollXOffset -= step;
            scrollXOffset = Math.min(scrollXOffset, -hScrollBar.getMinimum());
            scrollXOffset = Math.max(scrollXOffset, -(hScrollBar.getMaximum() - hScrollBar.getVisibleAmount()));
            int deltaX = scrollXOffset - oldOffset;
            if (deltaX != 0 && owner.selecting) {
                this.copyScrolledArea(viewRect.x - deltaX, 0, viewRect.width, viewHeight, deltaX, 0, false);
            }

            if (deltaX != 0) {
                this.updateHorizontalScrollBar();
            }

        }
    }

    /**
     * Inside a gutter part the cursor comes from cursorFor. Elsewhere in the gutter it is the
     * renderer's default cursor. In the text area and at off-view points such as (-1, -1) it is
     * the platform default.
     */
    protected void updateCursor(int mouseX, int mouseY, int modifiers) {
        int part = hitTestGutter(mouseX, mouseY, modifiers);
        if (part >= 0) {
            int row = rowAtY(mouseY, true);
            java.awt.Cursor cursor = cursorFor(row, part);
            if (cursor != null) {
                editor.setCursor(cursor);
            }
        } else if (mouseX >= 0 && mouseX < viewRect.x && owner.glyphRenderer != null) {
            java.awt.Cursor cursor = owner.glyphRenderer.getDefaultCursor();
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

    /**
     * Returns the gutter part under a point, or -1 outside the gutter or beyond the lines. Alt
     * gives part 0 and Ctrl part 1 anywhere in the gutter; otherwise part p covers rightBuffer[p]
     * up to leftBuffer[p] pixels further right.
     */
    protected int hitTestGutter(int mouseX, int mouseY, int modifiers) {
        if (mouseX < 0 || mouseX >= viewRect.x || owner.glyphRenderer == null) {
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
            if (mouseX >= owner.rightBuffer[part] && mouseX < owner.rightBuffer[part] + owner.leftBuffer[part]) {
                return part;
            }
        }

        return -1;
    }

    /**
     * Rows with flag 1 get the default cursor. For other rows, the cursor shows whether the row
     * already has the flag columnWidths[part]: in part 0 the wait or move cursor, in part 1 the
     * resize or hand cursor.
     */
    private java.awt.Cursor cursorFor(int row, int part) {
        if ((TokenState.getRowFlags(owner.lines[row]) & 1) == 0 && owner.glyphRenderer != null) {
            boolean isSet = (TokenState.getRowFlags(owner.lines[row]) & ActionPanel2.columnWidths[part]) != 0;
            if (part == 0) {
                return isSet ? owner.glyphRenderer.getWaitCursor() : owner.glyphRenderer.getMoveCursor();
            } else if (part == 1) {
                return isSet ? owner.glyphRenderer.getResizeCursor() : owner.glyphRenderer.getHandCursor();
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

    /**
     * Coordinates of -1 make later updateCursor calls from key events choose the default cursor.
     */
    public void mouseExited(MouseEvent event) {
        mouseX = -1;
        mouseY = -1;
        this.updateCursor(-1, -1, 0);
    }

    /**
     * Where the popup trigger comes with the release, the menu shows here unless the press already
     * showed it. Otherwise, if no selection remains, both anchors are cleared, so a later drag
     * does not extend from a plain click.
     */
    public void mouseReleased(MouseEvent event) {
        mouseX = event.getX();
        mouseY = event.getY();
        if (owner.caretReady) {
            if (ActionPanel2.defaultEnabled && owner.contextMenu != null && PopupTest.isPopupTrigger(event) && !popupShown) {
                ActionPanel2.showContextMenu(owner, event.getX(), event.getY());
            } else {
                this.updateCursorFromEvent(event);
                if (!owner.hasSelection2()) {
                    owner.searchFromRow = -1;
                    owner.anchorPending = -1;
                }

            }
        }
    }

    /**
     * Clears matchRow, secondMatchRow and the hovered cell.
     */
    public void clearHighlights() {
        this.clearMatches(true);
    }

    /**
     * Each match row that is set is cleared and the top or bottom row where it was painted is
     * repainted; with clearHover false the hovered cell is kept.
     */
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

    /**
     * For a marker cell used as a block guide, finds the rows that continue the guide column above
     * and below the row, using style bits 4, 8, 16 and 32 of the cells in that column. An end
     * below the view goes to secondMatchRow, painted in the bottom row, and a start above the view
     * goes to matchRow, painted in the top row. It returns false when neither applies. extended
     * loosens the bit tests, and one retry with extended is made when the start turns out visible.
     */
    private boolean highlightBracketPair(int row, int col, boolean extended, boolean shift) {
        // Nothing is marked unless the owner's accessibleEnabled is set.
        if (!ActionPanel2.accessibleEnabled) {
            return false;
        } else {
            TokenState line = owner.lines[row];
            // The guide column starts two cells right of the pointer, at most at the line's
            // length. It steps back once if that cell lacks bit 4 or has bit 8, then further left
            // until a cell has any of bits 4, 8, 16 and 32 (mask 60); reaching -1 means there is
            // no guide.
            int guideCol = col;
            guideCol += 2;
            if (guideCol > line.length) {
                guideCol = line.length;
            } else if (owner.getStyleBits(line, guideCol, 4) == 0 || owner.getStyleBits(line, guideCol, 8) != 0) {
                --guideCol;
            }

            while (guideCol >= 0 && owner.getStyleBits(line, guideCol, 60) == 0) {
                --guideCol;
            }

            if (guideCol >= 0 && ActionPanel2.isWordStyle(line.styles[guideCol])) {
                int bottomRow = this.getBottomRow();
                boolean showBelow = shift;
                int endRow;
                if (row < bottomRow) {
                    // Walks down while the next row reaches the guide column and the current row
                    // has no bit 8 there; unless extended is set, the next row must also have bit
                    // 32 and the current row lack bit 16.
                    for (endRow = row; endRow < owner.lineCount - 1 && owner.lines[endRow + 1].length > guideCol && owner.getStyleBitsAt(endRow, guideCol, 8) == 0 && (extended || owner.getStyleBitsAt(endRow + 1, guideCol, 32) != 0) && (extended || owner.getStyleBitsAt(endRow, guideCol, 16) == 0); ++endRow) {
                        ;
                    }

                    // A guide character with property 16 flips showBelow, which otherwise equals
                    // the shift argument.
                    if (SpecialChars.hasProperty(owner.lines[endRow].text[guideCol], 16)) {
                        showBelow = !shift;
                    }

                    // The end is shown only if it lies past the bottom row. An unchanged
                    // secondMatchRow returns true without repainting, and a set matchRow is
                    // cleared first, since only one match row shows at a time.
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

                // Otherwise the start is searched for above the row, except when showBelow is set,
                // the row is at or above the top row, or its guide cell has bit 4, or bit 16
                // without extended.
                if (showBelow) {
                    return false;
                } else if (row <= topRow) {
                    return false;
                } else if (owner.getStyleBits(line, guideCol, 4) != 0) {
                    return false;
                } else if (owner.getStyleBits(line, guideCol, 16) != 0 && !extended) {
                    return false;
                } else {
                    int startRow;
                    for (startRow = row; startRow > 0 && owner.lines[startRow - 1].length > guideCol && owner.getStyleBitsAt(startRow, guideCol, 4) == 0 && owner.getStyleBitsAt(startRow - 1, guideCol, 32) != 0 && (extended || owner.getStyleBitsAt(startRow, guideCol, 16) == 0); --startRow) {
                        ;
                    }

                    // The upward walk must end on a cell with bit 4 or 16. It then continues
                    // through rows whose guide cell has bit 4 alone among the four bits, and steps
                    // back one row if it ended on a row with flag 1.
                    if (owner.getStyleBitsAt(startRow, guideCol, 20) == 0) {
                        return false;
                    } else {
                        boolean movedUp = false;
                        while (startRow > 0 && owner.lines[startRow - 1].length > guideCol && owner.getStyleBitsAt(startRow - 1, guideCol, 60) == 4) {
                            --startRow;
                            movedUp = true;
                        }

                        if (movedUp && (TokenState.getRowFlags(owner.lines[startRow]) & 1) != 0) {
                            ++startRow;
                        }

                        // A start that is already visible needs no match row; a search without
                        // extended gets one retry with extended set.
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

    /**
     * Clears the owner's bracket line and partner line before repainting their cells, so the
     * repaint draws them unmarked; bracketCol and hitCount keep their old values, which the
     * repaint still needs.
     */
    public void clearBracketMarks() {
        int oldBracketLine = owner.bracketLine;
        int oldMatchLine = owner.hoverLine;
        owner.bracketLine = -1;
        owner.hoverLine = -1;
        if (oldBracketLine >= 0 && oldBracketLine < owner.lineCount) {
            owner.repaintRange(oldBracketLine, owner.bracketCol, owner.bracketCol);
        }

        if (oldMatchLine >= 0 && oldMatchLine < owner.lineCount) {
            owner.repaintRange(oldMatchLine, owner.hitCount, owner.hitCount);
        }

    }

    /**
     * Scans from the bracket toward its partner, forward from an opening bracket and backward from
     * a closing one, counting depth. The partner is one character code away for parentheses and
     * two for braces and square brackets. Marker cells (bit 512) and colour classes 1 and 3 are
     * skipped. When the partner is found, owner.hoverLine and hitCount hold it; otherwise
     * hoverLine is -1.
     */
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

        // The starting bracket counts as depth 1, so in "(a(b)c)" a scan from index 0 stops at
        // index 6, where the depth returns to 0.
        int depth = 0;
        boolean found = false;

        while (true) {
            char attr;
            // Columns outside the line, such as column 0 of an empty line, read as a marker cell
            // (0x200), so the text array is not read there.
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
            owner.hoverLine = row;
            owner.hitCount = col;
        } else {
            owner.hoverLine = -1;
        }

        // With highlightSync false the marks paint at once; otherwise the owner's shared bracket
        // timer, created on first use with a 250 ms delay and an ActionRelay to this view, is
        // started.
        if (!highlightSync) {
            this.refreshBracketMarks();
        } else {
            if (owner.bracketTimer == null) {
                owner.bracketTimer = new DelayedAction2(250, new ActionRelay(this));
            }

            owner.bracketTimer.start();
        }

    }

    /**
     * A partner above the view, with its bracket below the top row, is shown in the top row; a
     * partner below the view, with its bracket above the bottom row, in the bottom row. Both cells
     * are then repainted so their marks show.
     */
    private void refreshBracketMarks() {
        if (owner.hoverLine > 0) {
            if (owner.hoverLine < topRow && owner.bracketLine > topRow) {
                matchRow = owner.hoverLine;
                this.repaintRowRange(topRow, topRow, false);
            } else {
                int bottomRow = this.getBottomRow();
                if (owner.hoverLine > bottomRow && owner.bracketLine < bottomRow) {
                    secondMatchRow = owner.hoverLine;
                    this.repaintRowRange(bottomRow, bottomRow, false);
                }
            }
        }

        if (owner.bracketLine >= 0) {
            owner.repaintRange(owner.bracketLine, owner.bracketCol, owner.bracketCol);
        }

        if (owner.hoverLine >= 0) {
            owner.repaintRange(owner.hoverLine, owner.hitCount, owner.hitCount);
        }

    }

    /**
     * Returns the visual row at a y, not a line; firstLineMode clamps it to 0 up to activeCount -
     * 1. updateVerticalScrollBar uses it as the scroll value.
     */
    private int rowAtYClamped(int mouseY, boolean firstLineMode) {
        if (owner.caretWidth2 == 0) {
            return -1;
        }

        int offsetY = mouseY - viewRect.y;
        int visualRow = TokenState.getShownRow(owner.lines[topRow]) + offsetY / owner.caretWidth2;
        if (visualRow < 0) {
            if (firstLineMode) {
                visualRow = 0;
            } else {
                return -1;
            }
        } else if (visualRow >= owner.activeCount) {
            if (firstLineMode) {
                visualRow = owner.activeCount - 1;
            } else {
                return owner.lineCount;
            }
        }

        return visualRow;
    }

    /**
     * Left pixel x of a cell, scroll and gutter included.
     */
    private int getColumnX(int row, int column) {
        return this.computeColumnX(row, column, false);
    }

    /**
     * Pixel width of a cell; cells past the line's end measure as 'W'.
     */
    private int getCharWidth(int row, int column) {
        return this.computeColumnX(row, column, true);
    }

    /**
     * Adds up cell widths from the line's start, beginning at scrollXOffset, and returns either
     * the x of the column, plus viewRect.x, or its width. Folded rows use their folded text.
     * Hidden cells (bit 32 when hasHiddenLines) are 0 wide, cells past the end are as wide as 'W',
     * and a tab's width comes from wrapRowOffset and its offset in the line. With three 8-pixel
     * cells and no scroll, column 2 gives viewRect.x + 16 and width 8.
     */
    private int computeColumnX(int row, int column, boolean widthOnly) {
        if (owner.glyphRenderer == null) {
            return 0;
        }

        TokenState line = owner.lines[row];
        int lineLength = line.length;
        char[] chars = line.text;
        char[] attrs = line.styles;
        if (TokenState.getFoldLinks(line) != null) {
            lineLength = TokenState.getFoldedLength(line);
            chars = TokenState.getFoldedChars(line);
            attrs = TokenState.getFoldedStyles(line);
        }

        // Only a tab's width depends on where it starts, so other cells return at once and a tab
        // falls through to the full sum.
        if (widthOnly) {
            if (column < 0) {
                return 0;
            }

            if (column >= lineLength) {
                return owner.glyphRenderer.getCharWidth(0, 'W', 0);
            }

            char attr = attrs[column];
            boolean marker = (attr & 512) != 0;
            if (owner.hasHiddenLines && !marker && (attr & 32) != 0) {
                return 0;
            }

            int colorIndex = attr & 31;
            int glyphSet = marker ? 1 : 0;
            int style = marker ? 0 : owner.glyphRenderer.getSettingValue(colorIndex);
            if (owner.glyphRenderer.getGlyphState(chars[column], style) != CharClass.TAB) {
                return owner.glyphRenderer.getCharWidth(glyphSet, chars[column], style);
            }
        }

        int pos = scrollXOffset;
        int width = 0;
        // width holds the previous cell's width when it is added, so pos ends at the left edge of
        // column and width is that column's width.
        for (int i = 0; i <= column; ++i) {
            pos += width;
            if (i >= lineLength) {
                width = owner.glyphRenderer.getCharWidth(0, 'W', 0);
                break;
            }

            char ch = attrs[i];
            boolean isSpecial = (ch & 512) != 0;
            if (owner.hasHiddenLines && !isSpecial && (ch & 32) != 0) {
                width = 0;
            } else {
                int colorIndex = ch & 31;
                int glyphSet = isSpecial ? 1 : 0;
                int subType = isSpecial ? 0 : owner.glyphRenderer.getSettingValue(colorIndex);
                if (owner.glyphRenderer.getGlyphState(chars[i], subType) == CharClass.TAB) {
                    int tabLength = pos - scrollXOffset;
                    width = owner.wrapRowOffset(subType, tabLength);
                } else {
                    width = owner.glyphRenderer.getCharWidth(glyphSet, chars[i], subType);
                }
            }
        }

        return widthOnly ? width : pos + viewRect.x;
    }

    /**
     * Walks the cells until the pointer falls inside the current one, with the same widths as
     * computeColumnX but on the unfolded text. With 8-pixel cells, offsetX 21 stops in cell 2 (16
     * to 24); returnNearestColumn compares (21 - 16) × 2 = 10 with 8 and returns 3, the nearer
     * boundary, while without it 5 ≤ 8 returns 2. Past the end the result is the line's length or
     * one less.
     */
    protected int columnAtX(int mouseX, int row, boolean returnNearestColumn) {
        if (owner.glyphRenderer == null) {
            return 0;
        }

        int offsetX = mouseX - viewRect.x;
        TokenState line = owner.lines[row];
        int pos = scrollXOffset;
        int width = 0;

        int column;
        for (column = 0; column < line.length && pos + width < offsetX; ++column) {
            pos += width;
            char attr = line.styles[column];
            boolean marker = (attr & 512) != 0;
            if (owner.hasHiddenLines && !marker && (attr & 32) != 0) {
                width = 0;
            } else {
                int colorIndex = attr & 31;
                int glyphSet = marker ? 1 : 0;
                int subType = marker ? 0 : owner.glyphRenderer.getSettingValue(colorIndex);
                if (owner.glyphRenderer.getGlyphState(line.text[column], subType) == CharClass.TAB) {
                    int tabLength = pos - scrollXOffset;
                    width = owner.wrapRowOffset(subType, tabLength);
                } else {
                    width = owner.glyphRenderer.getCharWidth(glyphSet, line.text[column], subType);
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

    /**
     * Scrolls so the caret's cell, given by its x and visual row, is inside the view.
     */
    protected void updateCaretPosition() {
        this.ensureVisible(this.getColumnX(owner.caretRow, owner.caretColumn), TokenState.getShownRow(owner.lines[owner.caretRow]), this.getCharWidth(owner.caretRow, owner.caretColumn));
    }

    /**
     * Scrolls to the selection start; before the first layout it sets selectionScrollPending
     * instead, and paintLines acts on that once the size is known.
     */
    private void updateSecondaryCaret() {
        if (!owner.hasSelection2()) {
            return;
        }

        if (owner.caretReady) {
            this.ensureVisible(this.getColumnX(owner.selStartLine, owner.selStartCol), TokenState.getShownRow(owner.lines[owner.selStartLine]), this.getCharWidth(owner.selStartLine, owner.selStartCol));
        } else {
            owner.selectionScrollPending = true;
        }

    }

    private void ensureVisible(int x, int y, int w) {
        this.ensureVisibleInternal(x, y, w, false);
    }

    /**
     * Takes x in pixels, y as a visual row and w as a width, and scrolls by the least amount that
     * puts x to x + w inside the text area and the row between the top and bottom rows. centered
     * adds half a page in the direction of the scroll. The row delta becomes lines through
     * distanceToLine; the pixels move through copyScrolledArea, the gutter as well when it shows
     * numbers or a selection exists. Scroll bars update only for an axis that moved, and line
     * listeners are always notified.
     */
    private void ensureVisibleInternal(int x, int y, int w, boolean centered) {
        this.clearBracketMarks();
        this.clearHighlights();
        int deltaX = 0;
        int deltaRows = 0;
        if (x < viewRect.x) {
            deltaX = viewRect.x - x;
        } else if (x + w > viewRect.x + viewRect.width - 1) {
            // The right side keeps a one-pixel margin: a cell at 790, 8 wide, in an area from 0
            // with width 796 gives deltaX -3, so the cell ends at 795.
            deltaX = viewRect.x + viewRect.width - x - w - 1;
        }

        int topVisual = TokenState.getShownRow(owner.lines[topRow]);
        int bottomVisual = TokenState.getShownRow(owner.lines[this.getBottomRow()]);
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
            deltaY = deltaRows * owner.caretWidth2;
            topRow += owner.distanceToLine(topRow, deltaRows);
            scrollXOffset += deltaX;
            if (owner.selecting) {
                this.copyScrolledArea(-deltaX, deltaY, viewWidth, viewHeight, deltaX, -deltaY, false);
                if (deltaRows != 0 && (owner.lineNumbersShown || owner.draggable || owner.hasSelection())) {
                    this.copyScrolledArea(owner.bottomBuffer[0], deltaY, viewRect.x - owner.bottomBuffer[0], viewHeight, 0, -deltaY, true);
                }
            }
        }

        if (deltaY != 0) {
            this.updateVerticalScrollBar();
        }

        if (deltaX != 0) {
            this.updateHorizontalScrollBar();
        }

        owner.notifyLineListeners();
    }

    /**
     * Moves the pixels of the rectangle by (dx, dy) instead of repainting them, then repaints what
     * the move uncovered. The source is clipped to the visible text area, or text and gutter when
     * includeGutter is set, and to the part that still lands inside it after the move. For a
     * scroll of two 16-pixel rows it is called with y 32 and dy -32, and the rows newly showing at
     * the bottom are repainted. The owner's views are marked dirty at the end.
     */
    void copyScrolledArea(int x, int y, int width, int height, int dx, int dy, boolean includeGutter) {
        if (!this.isShowing()) {
            return;
        }

        copySource.setBounds(x, y, width, height);
        this.getEditor().computeVisibleRect(visibleClip);
        int clipX = viewRect.x;
        int clipWidth = viewRect.width;
        if (includeGutter) {
            clipX = owner.bottomBuffer[0];
            clipWidth += viewRect.x - owner.bottomBuffer[0];
        }

        SwingUtilities.computeIntersection(clipX, viewRect.y, clipWidth, viewRect.height, visibleClip);
        SwingUtilities.computeIntersection(visibleClip.x - dx, visibleClip.y - dy, visibleClip.width, visibleClip.height, copySource);
        copyDest.setBounds(copySource);
        SwingUtilities.computeIntersection(visibleClip.x, visibleClip.y, visibleClip.width, visibleClip.height, copyDest);
        if (copyDest.width > 0 && copyDest.height > 0) {
            // In the front window the copy is made on the top-level window's graphics, in its
            // coordinates, and the toolkit is synced so it reaches the screen before later paints;
            // lastPaintTime becomes Long.MAX_VALUE while isComponentActive holds for the window,
            // or the current time. In other windows the destination is painted directly.
            if (owner.isFrontWindow()) {
                // copies the pixels on screen instead of repainting them
                Component topLevel = this.getTopLevelAncestor();
                Point editorOnScreen = this.getEditor().getLocationOnScreen();
                Point topLevelOnScreen = topLevel.getLocationOnScreen();
                Graphics graphics = topLevel.getGraphics();
                graphics.copyArea(copyDest.x + editorOnScreen.x - topLevelOnScreen.x, copyDest.y + editorOnScreen.y - topLevelOnScreen.y, copyDest.width, copyDest.height, dx, dy);
                graphics.dispose();
                this.getToolkit().sync();
                editor.needsRelayout = true;
                boolean pending = ActionPanel2.isComponentActive(topLevel);
                editor.lastPaintTime = pending ? Long.MAX_VALUE : System.currentTimeMillis();
            } else {
                editor.paintImmediately(copyDest.x + dx, copyDest.y + dy, copyDest.width, copyDest.height);
            }

            // These cases repaint the parts of the source rectangle the clipped copy left out,
            // first above or below, then left or right.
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
            // When nothing is left to copy, the whole destination is repainted.
            this.repaintRegion(copySource.x + dx, copySource.y + dy, copySource.width, copySource.height, 0, false);
        }
        ActionPanel2.setViewsDirty(owner, true);
    }



    /**
     * Line at a y: the top row's visual row plus whole row heights, turned into a line through
     * cellOffsets. clickInTopHalf clamps into the active rows; otherwise the result is -1 above
     * them and lineCount below. An out-of-range table entry makes the owner rebuild its index, and
     * 0 is returned for now; a row height of 0 also gives 0.
     */
    protected int rowAtY(int y, boolean clickInTopHalf) {
        if (owner.caretWidth2 == 0) {
            return 0;
        } else {
            int offsetY = y - viewRect.y;
            int visualRow = TokenState.getShownRow(owner.lines[topRow]) + offsetY / owner.caretWidth2;
            if (visualRow < 0) {
                if (clickInTopHalf) {
                    visualRow = 0;
                } else {
                    return -1;
                }
            } else if (visualRow >= owner.activeCount) {
                if (clickInTopHalf) {
                    visualRow = owner.activeCount - 1;
                } else {
                    return owner.lineCount;
                }
            }

            int line = owner.cellOffsets[visualRow];
            if (line >= 0 && line < owner.lineCount) {
                return line;
            } else {
                owner.rebuildRowIndex();
                return 0;
            }
        }
    }

    protected int visualRowAtY(int y) {
        if (owner.caretWidth2 == 0) {
            return 0;
        } else {
            int overflow = 0;
            int offsetY = y - viewRect.y;
            int visualRow = TokenState.getShownRow(owner.lines[topRow]) + offsetY / owner.caretWidth2;
            if (visualRow < 0) {
                overflow = visualRow;
                visualRow = 0;
            } else if (visualRow >= owner.activeCount) {
                overflow = visualRow - (owner.activeCount - 1);
                visualRow = owner.activeCount - 1;
            }

            int line = owner.cellOffsets[visualRow];
            if (line >= 0 && line < owner.lineCount) {
                return line + overflow;
            } else {
                owner.rebuildRowIndex();
                return overflow;
            }
        }
    }

    /**
     * Line in the last whole row of the text area; the + 1 places y one pixel inside that row, so
     * a 400-pixel area with rows of 16 reads at viewRect.y + 385, which is visual row 24 below the
     * top.
     */
    int getBottomRow() {
        return this.rowAtY(viewRect.y + viewRect.height - owner.caretWidth2 + 1, true);
    }

    private int getBottomRowUnclamped() {
        return this.visualRowAtY(viewRect.y + viewRect.height - owner.caretWidth2 + 1);
    }

    /**
     * Stops the blink timer and removes the listeners and the proxy installed on the editor; the
     * scroll bars keep their adjustment listener.
     */
    public void detach() {
        if (blinkTimer != null) {
            blinkTimer.stop();
        }

        editor.removeFocusListener(this);
        editor.removeKeyListener(this);
        editor.removeMouseListener(this);
        editor.removeMouseMotionListener(this);
        editor.removeMouseWheelListener(this);
        AwtSwingUtils.uninstallListener(editor, highlighter);
        if (editor.repaintTimer != null) {
            editor.repaintTimer.unregister();
        }
    }

    /**
     * Does nothing when the owner hides the cursor. The timer is made on first use with the
     * platform's blink rate. blinkOn is set true and the caret cell repainted, so the caret is
     * shown solid whenever blinking starts or stops.
     */
    private void setCaretBlinking(boolean blinking) {
        if (!owner.cursorVisible) {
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
        this.repaintPosition(owner.caretRow, owner.caretColumn);
    }

    /**
     * Does nothing without a running timer; otherwise the caret is shown and the timer started
     * again, and the cell is repainted only if the caret was hidden and repaintCaret is true.
     */
    private void restartBlink(boolean repaintCaret) {
        if (blinkTimer == null || !blinkTimer.isRunning()) {
            return;
        }

        boolean wasOn = blinkOn;
        blinkOn = true;
        if (!wasOn && repaintCaret) {
            this.repaintPosition(owner.caretRow, owner.caretColumn);
        }

        blinkTimer.start();
    }

    /**
     * Room for one row: row height plus the insets plus twice caretWidth in each direction.
     */
    public Dimension getPreferredSize() {
        Insets insets = this.getInsets();
        return new Dimension(owner.caretWidth2 + insets.left + insets.right + owner.caretWidth * 2, owner.caretWidth2 + insets.top + insets.bottom + owner.caretWidth * 2);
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

    /**
     * Builds the panel around its TextViewHost and sets board.cursorVisible from actionBoard.
     * Sizes begin at -1 and the row markers at -1, meaning none.
     */
    public CodeView(ActionPanel2 board, boolean actionBoard) {
        super(false);
        this.owner = board;
        // viewRect.y is the top inset; x, width and height come later from updateGutterWidth and
        // paintLines.
        this.viewRect = new Rectangle(0, board.caretWidth, 0, 0);
        this.startOffset = -5;
        this.matchRow = -1;
        this.secondMatchRow = -1;
        this.hoverRow = -1;
        this.hoverCol = -1;
        // -1 sizes make the first paintLines treat the editor as resized and call onFirstLayout.
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.border = new WhiteLineBorder(2);
        this.visibleRect = new Rectangle();
        this.copySource = new Rectangle();
        this.visibleClip = new Rectangle();
        this.copyDest = new Rectangle();
        this.mouseX = -1;
        this.mouseY = -1;
        this.blinkOn = true;
        this.caretHandler = new ScrollWheelListener(this);
        board.cursorVisible = actionBoard;
        this.updateBorder();
        this.setBorder(this.border);
        this.setOpaque(true);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(layout);
        // The editor takes all spare space: fill 1 is BOTH, with both weights 1.
        this.editor = new TextViewHost(this);
        this.add(this.editor);
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.fill = 1;
        layout.setConstraints(this.editor, constraints);
        // In compact mode the scroll bars and the corner button are created but not added, so the
        // code that sets and reads them runs the same either way.
        this.vScrollBar = new JScrollBar();
        if (!board.compact) {
            this.add(this.vScrollBar);
            constraints.weightx = 0.0D;
            // The vertical bar fills vertically (3), and gridwidth 0, REMAINDER, ends the first
            // grid row.
            constraints.fill = 3;
            constraints.gridwidth = 0;
            layout.setConstraints(this.vScrollBar, constraints);
        }

        // The horizontal bar starts the next grid row, fills horizontally (2) and takes no
        // vertical weight.
        this.hScrollBar = new JScrollBar(0);
        if (!board.compact) {
            this.add(this.hScrollBar);
            constraints.weightx = 1.0D;
            constraints.weighty = 0.0D;
            constraints.gridwidth = 1;
            constraints.fill = 2;
            layout.setConstraints(this.hScrollBar, constraints);
        }

        // The button's size of 0 lets it take exactly the corner between the two bars.
        this.actionButton = new JButton();
        if (!board.compact) {
            constraints.weightx = 0.0D;
            constraints.fill = 1;
            this.actionButton.setPreferredSize(new Dimension(0, 0));
            this.actionButton.setMinimumSize(new Dimension(0, 0));
            this.actionButton.addActionListener(new ModeToggleListener(board, this));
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
        // The proxy is kept in highlighter so detach can remove it.
        this.highlighter = AwtSwingUtils.createListenerProxy(this.editor, this.caretHandler);
        this.editor.setAutoscrolls(true);
        // With modeFlagM the editor accepts dropped text, which DroppedTextInserter puts into this
        // view.
        if (board.modeFlagM) {
            new DropTarget(this.editor, new DropHandler(new DroppedTextInserter(this, board), true));
        }

    }

    /**
     * Paints the area (x, y, width, height) of the editor into graphics, shifted by (offsetX,
     * offsetY). It first catches size changes, which set viewRect, the scroll bars, caretReady and
     * any pending caret scroll. With paintText and selecting it then paints each visible line and
     * fills the areas around the rows.
     */
    private void paintLines(int x, int y, int width, int height, boolean paintText, Graphics graphics, int offsetX, int offsetY) {
        // While owner.depth is above 0 the area is only filled, in blue when depth is 1 or 10,
        // which also sets depth to -1; the next call sleeps 50 ms and sets depth back to 0 before
        // painting normally.
        if (owner.depth > 0) {
            if (owner.depth == 1 || owner.depth == 10) {
                graphics.setColor(Color.BLUE);
                owner.depth = -1;
            }
            graphics.fillRect(x + offsetX, y + offsetY, width, height);
            getToolkit().sync();
            editor.repaint();
            return;
        }
        if (owner.depth < 0) {
            ThreadUtils.sleep(50);
            owner.depth = 0;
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
            // The height loses the insets at top and bottom and is rounded down to whole rows: 410
            // with inset 2 leaves 406, which is 25 rows of 16, so 400.
            viewRect.width = viewWidth - owner.caretWidth - viewRect.x;
            viewRect.height = viewHeight - owner.caretWidth - owner.caretWidth;
            viewRect.height = viewRect.height / owner.caretWidth2 * owner.caretWidth2;
            owner.caretReady = true;
            updateVerticalScrollBar();
            updateHorizontalScrollBar();
            // A selection scroll left pending by updateSecondaryCaret takes precedence over a
            // pending editRow; either one runs once, now that the size is known, and editRow is
            // limited to the last line.
            if (owner.selectionScrollPending) {
                owner.selectionScrollPending = false;
                owner.editRow = -1;
                updateSecondaryCaret();
            } else if (owner.editRow >= 0) {
                owner.selectionScrollPending = false;
                int target = owner.editRow;
                if (target >= owner.lineCount) {
                    target = owner.lineCount - 1;
                }
                owner.setCaretLine(target);
                owner.editRow = -1;
            }
            owner.notifyLineListeners();
        }
        if (paintText && owner.selecting) {
            // Only rows crossing the clip are painted, from the row at its top to the row at its
            // last pixel; hidden rows (shown row below 0) are skipped.
            int top = Math.max(y, viewRect.y);
            int bottom = Math.min(y + height, viewRect.y + viewRect.height);
            int firstLine = rowAtY(top, false);
            int lastLine = rowAtY(bottom - 1, false);
            int left = Math.max(x, owner.bottomBuffer[0]);
            int right = Math.min(x + width, viewRect.x + viewRect.width);
            if (right > left) {
                for (int line = firstLine; line <= lastLine; line++) {
                    if (line >= 0 && line < owner.lineCount && owner.selecting && TokenState.getShownRow(owner.lines[line]) >= 0) {
                        paintRowsBuffered(line, left, right, graphics, offsetX, offsetY, top, bottom);
                    }
                }
            }
            // clear the areas around the painted lines
            graphics.setColor(owner.glyphRenderer.getUiColor(0));
            // When the last line is within the painted range, the fill below the text starts at
            // the bottom of the last active row.
            if (lastLine >= owner.lineCount - 1) {
                int textEnd = rowToY(owner.cellOffsets[owner.activeCount - 1]) + owner.caretWidth2;
                if (textEnd < bottom) {
                    bottom = textEnd;
                }
            }
            // textLeft is where the text background starts; the four fills cover below, above,
            // right of and left of the painted rows, and the gutter part left of textLeft gets UI
            // colour 4.
            int textLeft = Math.max(x, owner.bottomBuffer[0] + owner.altGraphics - owner.caretWidth);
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
                graphics.setColor(owner.glyphRenderer.getUiColor(4));
                if (bottom < y + height) {
                    graphics.fillRect(x + offsetX, bottom + offsetY, textLeft - x, y + height - bottom);
                }
                if (top > y) {
                    graphics.fillRect(x + offsetX, y + offsetY, textLeft - x, top - y);
                }
            }
            // The separator line between gutter and text is carried on above and below the painted
            // rows.
            int separatorX = viewRect.x - owner.caretWidth + 1;
            if ((owner.draggable || owner.lineNumbersShown) && separatorX > x) {
                graphics.setColor(owner.glyphRenderer.getUiColor(4));
                if (bottom < y + height) {
                    graphics.fillRect(separatorX + offsetX - 1, bottom + offsetY, 1, y + height - bottom);
                }
                if (top > y) {
                    graphics.fillRect(separatorX + offsetX - 1, y + offsetY, 1, top - y);
                }
            }
        }
    }

    /**
     * Paints a row into the owner's shared volatile image and from there onto the screen; in
     * unbuffered mode, or while the clipboard is busy, it paints straight onto graphics. The image
     * grows to the largest content width and largest line value over all panels, so one image
     * serves every row. A row whose image contents were lost is painted again, up to 200 times.
     */
    private void paintRowsBuffered(int row, int fromX, int toX, Graphics graphics, int offsetX, int offsetY, int clipTop, int clipBottom) {
        if (owner.unbuffered || ActionPanel2.clipboardBusy) {
            this.paintRow(row, fromX, toX, (Graphics) null, graphics, (Image) null, offsetX, offsetY, clipTop, clipBottom);
            return;
        }

        int requiredWidth = owner.getContentWidth();
        int retries = 0;
        VolatileImageHolder buffer = ActionPanel2.getPanelState(owner);

        while (true) {
            if (VolatileImageHolder.imageOf(buffer) == null || owner.lineNumber > VolatileImageHolder.heightOf(buffer) || requiredWidth > VolatileImageHolder.widthOf(buffer)) {
                VolatileImageHolder.storeWidth(buffer, Math.max(ActionPanel2.maxContentWidth(), 1));
                VolatileImageHolder.storeHeight(buffer, Math.max(ActionPanel2.largestLineNumber(), 1));
                if (VolatileImageHolder.imageOf(buffer) != null) {
                    VolatileImageHolder.imageOf(buffer).flush();
                }

                VolatileImageHolder.storeImage(buffer, owner.graphicsConfig.createCompatibleVolatileImage(VolatileImageHolder.widthOf(buffer), VolatileImageHolder.heightOf(buffer), 1));
            }

            // validate returning 2 is VolatileImage.IMAGE_INCOMPATIBLE. When this branch is taken,
            // the cached state for the graphics configuration is removed and fetched again, the
            // owner is marked dirty, and the row is not painted now.
            if (!AwtSwingUtils.hasScaleChanged(owner.graphicsConfig) || VolatileImageHolder.imageOf(buffer).validate(owner.graphicsConfig) == 2) {
                ActionPanel2.keyBindings.remove(owner.graphicsConfig);
                ActionPanel2.getPanelState(owner);
                owner.markDirty();
                return;
            }

            Graphics bufferGraphics = VolatileImageHolder.imageOf(buffer).getGraphics();

            try {
                this.paintRow(row, fromX, toX, graphics, bufferGraphics, VolatileImageHolder.imageOf(buffer), offsetX, offsetY, clipTop, clipBottom);
            } catch (NullPointerException e) {
                if (StackTraces.truncatedStackTrace(e).indexOf(npeMarker) < 0) {
                    throw e;
                }

                retries = 200;
                break;
            }

            bufferGraphics.dispose();
            if (VolatileImageHolder.imageOf(buffer).contentsLost() && ++retries < 200) {
                continue;
            }
            break;
        }

        // Returns unless painting failed or recent blits were slow: more than 10 slow frames,
        // making up more than half of frameCounter, while debugEnabled is off.
        if (retries < 200 && (ActionPanel2.debugEnabled || slowFrames <= 10 || slowFrames * 2 <= frameCounter)) {
            return;
        }

        ActionPanel2.scheduleRepaint(owner, retries >= 200);
    }

    /**
     * Draws one row into g at scale, then copies its text part and its gutter part to
     * screenGraphics when a buffer is used. Without a buffer, g is the screen and every coordinate
     * includes offsetX and offsetY; with one, the row is drawn at the buffer's top. The text is
     * drawn by two passes of the same cell walk, and gutter icons and numbers follow.
     */
    private void paintRow(int row, int fromX, int toX, Graphics screenGraphics, Graphics g, Image viewBuffer, int offsetX, int offsetY, int clipTop, int clipBottom) {
        int line = row;
        int col = 0;
        int x = 0;
        boolean underline = false;
        int gutterFromX = fromX;
        // gutterFromX keeps the original left edge for the gutter; the text walk itself never
        // starts left of the text area.
        if (fromX < viewRect.x) {
            fromX = viewRect.x;
        }

        AwtSwingUtils.applyTextHints(this.getToolkit(), (Graphics2D) g, owner.glyphRenderer.isAntialiased());
        // scale is the device scale when drawing into the buffer and 1 on screen; every coordinate
        // drawn into g is multiplied by it.
        int scale = viewBuffer == null ? 1 : AwtSwingUtils.getScaleY(owner.graphicsConfig);
        Color background = owner.glyphRenderer.getUiColor(0);
        boolean topMarker = false;
        boolean bottomMarker = false;
        int visualRow = TokenState.getShownRow(owner.lines[line]);
        // the first and last visible rows may show the line matching a bracket out of view
        if (line == topRow && matchRow >= 0) {
            line = matchRow;
            topMarker = true;
        } else if (secondMatchRow >= 0 && line == this.getBottomRow()) {
            line = secondMatchRow;
            bottomMarker = true;
        }

        // rowY comes from the original row's visual row, while the text comes from the line that
        // may have been swapped in, so a match line is drawn in the top or bottom row's place.
        TokenState textLine = owner.lines[line];
        int rowY = viewRect.y + (visualRow - TokenState.getShownRow(owner.lines[topRow])) * owner.caretWidth2;
        int drawY = 0;
        // Only rows that overlap the clip vertically and reach from the gutter's start to the
        // text's end are drawn.
        if (rowY + owner.caretWidth2 >= clipTop && rowY <= clipBottom && toX >= owner.bottomBuffer[0] && fromX <= viewRect.x + viewRect.width) {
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
            int halfSpace = owner.baselineOffset / 2;
            g.setColor(background);
            g.fillRect(fromX * scale, drawY * scale, (toX - fromX + halfSpace) * scale, owner.caretWidth2 * scale);
            int selFrom = -1;
            int selTo = -1;
            int selState = -1;
            // Selection columns for this line: lines inside the selection run from 0 to length +
            // 1, the first and last lines use the selection's columns, column mode uses them on
            // every line, and folded rows are fully selected outside column mode. selState 0 means
            // the line has a selection and -1 that it has none.
            if (owner.hasSelection2() && line <= owner.selEndLine && line >= owner.selStartLine) {
                selState = 0;
                if (line != owner.selStartLine && !owner.columnMode) {
                    selFrom = 0;
                } else {
                    selFrom = owner.selStartCol;
                }

                if (line != owner.selEndLine && !owner.columnMode) {
                    selTo = textLine.length + 1;
                } else {
                    selTo = owner.selEndCol;
                }

                if (!owner.columnMode && TokenState.getFoldLinks(textLine) != null) {
                    selFrom = 0;
                    selTo = TokenState.getFoldedLength(textLine) + 1;
                }
            }

            int length = textLine.length;
            char[] text = textLine.text;
            char[] styles = textLine.styles;
            if (TokenState.getFoldLinks(textLine) != null) {
                length = TokenState.getFoldedLength(textLine);
                text = TokenState.getFoldedChars(textLine);
                styles = TokenState.getFoldedStyles(textLine);
            }

            boolean continuedFold = (TokenState.getRowFlags(textLine) & 1) != 0 && line < owner.lineCount - 1 && TokenState.getFoldLinks(owner.lines[line + 1]) != null;
            // The execution line, the caller line and bookmark lines make debugRow, which gets the
            // debug background and the dotted frame.
            boolean isExecLine = owner.anchorLine == line;
            boolean isCallerLine = owner.anchorColumn3 == line;
            boolean isDebugLine = owner.bookmarkLines != null && owner.bookmarkLines.contains(Integer.valueOf(line));
            boolean debugRow = isExecLine || isCallerLine || isDebugLine;
            boolean inverse = owner.glyphRenderer.isInverted();
            int lastFont = -1;
            int caretWidth = -1;
            int caretX = 0;
            int boxHeight = owner.glyphRenderer.getTileHeight();
            int baseline = owner.glyphRenderer.getAscent();
            boolean pastEnd = false;
            // dot is the size of frame and wave dots, one pixel per 30 of row height plus 1: rows
            // of 16 give 1, rows of 30 give 2.
            int dot = owner.caretWidth2 / 30 + 1;
            Color selectionColor = owner.glyphRenderer.getUiColor(5);
            Color debugColor = owner.glyphRenderer.getUiColor(6);

            // pass 0 paints backgrounds and markers, pass 1 paints the text
            for (int pass = 0; pass < 2; ++pass) {
                // Each pass starts the cell walk again from the line's start with the selection
                // state reset, so both passes see the same runs.
                Color runColor = owner.glyphRenderer.getColor(0);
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
                // The walk goes on while cells start left of toX, plus one cell after that
                // (pastEnd), so a glyph that overhangs toX is finished.
                for (col = 0; col < length && (x < toX || pastEnd); ++col) {
                    char attr = styles[col];
                    boolean marker = (attr & 512) != 0;
                    boolean hidden = owner.hasHiddenLines && !marker && (attr & 32) != 0;
                    underline = (attr & 1024) != 0;
                    int glyphSet = marker ? 1 : 0;
                    int colorIndex = marker ? 0 : attr & 31;
                    Color charColor = owner.glyphRenderer.getColor(colorIndex);
                    style = marker ? 0 : owner.glyphRenderer.getSettingValue(colorIndex);
                    boolean bracket = line == owner.bracketLine && col == owner.bracketCol
                            || line == owner.hoverLine && col == owner.hitCount;
                    char ch = text[col];
                    CharClass kind = owner.glyphRenderer.getGlyphState(ch, style);

                    int width;
                    if (hidden) {
                        width = 0;
                    } else if (kind == CharClass.TAB) {
                        int tabX;
                        if (viewBuffer == null) {
                            // A tab's width depends on its offset within the line, so the screen
                            // offset, scroll and gutter are taken off x first.
                            tabX = x - offsetX - scrollXOffset - viewRect.x;
                        } else {
                            tabX = x - scrollXOffset - viewRect.x;
                        }

                        width = owner.wrapRowOffset(style, tabX);
                    } else {
                        width = owner.glyphRenderer.getCharWidth(glyphSet, text[col], style);
                    }

                    // Cells that end more than half a baselineOffset left of fromX only add their
                    // width.
                    if (x + width + owner.baselineOffset / 2 > fromX) {
                        int prevState = state;
                        // state goes from 0 to 1 at selFrom and from 1 to 2 after selTo; each
                        // change clears lastColor, so a run ends at the selection's edge.
                        if (state == 0 && col >= selFrom) {
                            state = 1;
                            lastColor = null;
                        }

                        if (state == 1 && col > selTo) {
                            state = 2;
                            lastColor = null;
                        }

                        // A run ends when the colour, underline or bracket flag changes, before
                        // charBuffer would pass 100 characters (an escaped character adds 6), and
                        // at every tab and marker cell, which are drawn on their own.
                        if (!runOpen || lastColor != charColor || lastUnderline != underline || runLength + 6 > 100
                                || kind == CharClass.TAB || glyphSet == 1 || lastBracket != bracket) {
                            if (runOpen) {
                                // A bracket cell inverts the selection look, so a marked bracket
                                // shows as selected outside a selection and plain inside one.
                                boolean selected = (prevState == 1) != runBracket;
                                if (!selected && !lastUnderline && !debugRow) {
                                    g.setColor(runColor);
                                } else {
                                    // Pass 0 fills run backgrounds: the debug colour on a debug
                                    // row, the run colour in inverted themes, otherwise the
                                    // selection colour; underlined runs stop 2 dots short of the
                                    // cell's bottom. Inverted themes then draw selected or
                                    // underlined text in the background colour.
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
                                    g.setFont(owner.glyphRenderer.getFont(runStyle));
                                    lastFont = runStyle;
                                }

                                if (pass == 1) {
                                    this.drawCharRun((Graphics2D) g, runStyle, ActionPanel2.charBuffer, 0, runLength, runX * scale, textY * scale + baseline * scale, scale);
                                }
                            }

                            runX = x;
                            runOpen = true;
                            runLength = 0;
                            runColor = charColor;
                            runStyle = style;
                            runBracket = bracket;
                            // A tab has no glyph: pass 0 fills its background when needed and the
                            // run is closed.
                            if (kind == CharClass.TAB) {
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

                                    owner.glyphRenderer.drawCode(g, shown, x * scale, drawY * scale, markerStyle);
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
                            // TEXT cells add their character to the run, NOT_IN_FONT cells the 6
                            // characters from CharNames.escape, and other cells nothing.
                            if (kind == CharClass.TEXT) {
                                ActionPanel2.charBuffer[runLength++] = text[col];
                            } else if (kind == CharClass.NOT_IN_FONT) {
                                char[] escaped = CharNames.escape(text[col]);
                                for (int k = 0; k < 6; k++) {
                                    ActionPanel2.charBuffer[runLength++] = escaped[k];
                                }
                            }
                        }
                    }

                    // The caret's x and width come from the cell under it.
                    if (line == owner.caretRow && col == owner.caretColumn) {
                        caretX = x;
                        caretWidth = width;
                    }

                    x += width;
                    // pastEnd lets exactly one more cell through after x passes toX.
                    if (!pastEnd && x >= toX) {
                        pastEnd = true;
                    } else if (pastEnd) {
                        break;
                    }
                }

                // The last open run is finished with the same colour and font rules as inside the
                // loop.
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
                        g.setFont(owner.glyphRenderer.getFont(runStyle));
                        lastFont = runStyle;
                    }

                    if (pass == 1) {
                        this.drawCharRun((Graphics2D) g, runStyle, ActionPanel2.charBuffer, 0, runLength, runX * scale, textY * scale + baseline * scale, scale);
                    }
                }

                boolean inSelection = state > -1;
                // Past the line's end, pass 0 draws a selected cell baselineOffset wide when the
                // end lies in the selection, or fills the debug colour up to toX.
                if (pass == 0 && col == length && (debugRow || inSelection && col >= selFrom && col <= selTo)) {
                    int fillWidth;
                    if (inSelection && col >= selFrom && col <= selTo) {
                        if (inverse) {
                            g.setColor(owner.glyphRenderer.getColor(0));
                        } else {
                            g.setColor(selectionColor);
                        }

                        fillWidth = owner.baselineOffset * scale;
                    } else {
                        g.setColor(debugColor);
                        fillWidth = (toX - x) * scale;
                    }

                    g.fillRect(x * scale, textY * scale, fillWidth, boxHeight * scale);
                }
            }

            // A caret at the line's end gets a width of baselineOffset.
            if (line == owner.caretRow && col == owner.caretColumn) {
                caretX = x;
                caretWidth = owner.baselineOffset;
            }

            // The caret is drawn only in the on phase of the blink.
            if (caretWidth > 0 && blinkOn) {
                ActionPanel2.paintCaret(owner, g, caretX * scale, drawY * scale, caretWidth * scale, owner.caretWidth2 * scale);
            }

            // Limits the copy to clipTop through clipBottom; srcOffset is how many pixel rows at
            // the buffer's top are skipped.
            int drawTop = rowY;
            int drawHeight = owner.caretWidth2;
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
                // After an overhanging cell the copy widens by half a baselineOffset, unless that
                // would pass the text area's right edge.
                if (pastEnd) {
                    toX += halfSpace;
                    if (toX > viewRect.x + viewRect.width) {
                        toX -= halfSpace;
                    }
                }

                // dotted frame around the marked line
                if (owner.frameLine == line && !owner.frameHidden || debugRow) {
                    // The dotted frame starts at frameCol on the frame line, else at the text's
                    // start, and ends a tile short of hoverIndex past the text area's right edge.
                    // Black dots and white dots alternate, one dot apart, along all four sides.
                    int frameLeft;
                    if (owner.frameLine == line) {
                        frameLeft = baseX + this.getColumnX(owner.frameLine, owner.frameCol) - dot;
                    } else {
                        frameLeft = baseX + scrollXOffset + viewRect.x;
                    }

                    int frameRight = baseX + scrollXOffset + viewRect.x + viewRect.width + owner.hoverIndex - owner.glyphRenderer.getTileWidth() - dot;
                    for (int side = 0; side < 2; side++) {
                        if (side == 0) {
                            g.setColor(Color.BLACK);
                        } else {
                            g.setColor(Color.WHITE);
                        }

                        for (int fx = frameLeft + (side == 1 ? dot : 0); fx + dot < frameRight - dot && fx < toX; fx += 2 * dot) {
                            if (fx + dot >= fromX) {
                                g.fillRect(fx * scale, baseY, dot * scale, dot * scale);
                                g.fillRect(fx * scale, (baseY + owner.caretWidth2 - dot) * scale, dot * scale, dot * scale);
                            }
                        }

                        if (frameLeft + dot > fromX) {
                            for (int fy = dot + (side == 1 ? dot : 0); fy + dot < owner.caretWidth2 - dot; fy += 2 * dot) {
                                g.fillRect(frameLeft * scale, (fy + baseY) * scale, dot * scale, dot * scale);
                            }
                        }

                        if (frameRight - dot < toX) {
                            for (int fy = dot + (side == 1 ? dot : 0); fy + dot < owner.caretWidth2 - dot; fy += 2 * dot) {
                                g.fillRect((frameRight - dot) * scale, (fy + baseY) * scale, dot * scale, dot * scale);
                            }
                        }
                    }
                }

                // A top or bottom row showing a match line gets a dashed line: black or white
                // dashes, then red ones 6 dots further on, every 12 dots, along the top row's
                // bottom edge or the bottom row's top edge.
                if (topMarker || bottomMarker) {
                    int waveY = baseY + (topMarker ? owner.caretWidth2 - dot : 0);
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
                    // Before ActionPanel2 is initialized, every 20th copy after the first 50 is
                    // timed; one over 2 ms (2000000 ns) counts as slow, and both counters reset
                    // after 50 timed copies. paintRowsBuffered reads them.
                    boolean timed = !ActionPanel2.initialized && drawCount > 50 && drawCount % 20 == 0;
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
                // The gutter is cleared from the end of column 1 up to fromX.
                int clearFrom = Math.max(gutterFromX, baseX + owner.bottomBuffer[1] + owner.leftWidths[1]);
                if (clearFrom < fromX) {
                    g.setColor(background);
                    g.fillRect(clearFrom * scale, drawY * scale, (fromX - clearFrom) * scale, owner.caretWidth2 * scale);
                }

                g.setColor(owner.glyphRenderer.getUiColor(4));
                // Row flag 2 draws the header icon in column 0, and flag 4 a breakpoint icon in
                // column 1: BAD with flag 8, UNKNOWN with flag 16, otherwise KNOWN. Without them
                // the column is filled with UI colour 4.
                if ((TokenState.getRowFlags(textLine) & 2) != 0) {
                    owner.glyphRenderer.drawHeader(g, (baseX + owner.bottomBuffer[0]) * scale, drawY * scale);
                } else {
                    g.fillRect((baseX + owner.bottomBuffer[0]) * scale, drawY * scale, owner.leftWidths[0] * scale, owner.caretWidth2 * scale);
                }

                if ((TokenState.getRowFlags(textLine) & 4) != 0) {
                    BreakpointState breakpointState;
                    if ((TokenState.getRowFlags(textLine) & 8) != 0) {
                        breakpointState = BreakpointState.BAD;
                    } else if ((TokenState.getRowFlags(textLine) & 16) != 0) {
                        breakpointState = BreakpointState.UNKNOWN;
                    } else {
                        breakpointState = BreakpointState.KNOWN;
                    }

                    owner.glyphRenderer.drawStatusIcon(g, (baseX + owner.bottomBuffer[1]) * scale, drawY * scale, breakpointState);
                } else {
                    g.fillRect((baseX + owner.bottomBuffer[1]) * scale, drawY * scale, owner.leftWidths[1] * scale, owner.caretWidth2 * scale);
                }

                if (isExecLine) {
                    owner.glyphRenderer.drawHorizontalEdge(g, (baseX + owner.bottomBuffer[1]) * scale, drawY * scale);
                }

                if (isCallerLine) {
                    owner.glyphRenderer.drawVerticalEdge(g, (baseX + owner.bottomBuffer[1]) * scale, drawY * scale);
                }

                int numberRight = viewRect.x;
                if (owner.draggable || owner.lineNumbersShown) {
                    g.setColor(owner.glyphRenderer.getUiColor(7));
                    if (lastFont != 0) {
                        g.setFont(owner.glyphRenderer.getFont(0));
                    }
                }

                // Numbers are right-aligned one and a half caretWidth left of their column's edge.
                // The draggable column shows the second row number plus 1 and moves the line
                // number column left by rightInset. Rows with flag 1 get no numbers, and line
                // numbers below 1 are drawn empty.
                if (owner.draggable) {
                    if ((TokenState.getRowFlags(textLine) & 1) == 0) {
                        int number = TokenState.getSecondRowNumber(textLine) + 1;
                        if (number > 0) {
                            String label = Integer.toString(number);
                            int labelWidth = g.getFontMetrics().stringWidth(label);
                            g.drawString(label, baseX + (viewRect.x - owner.caretWidth - owner.caretWidth / 2) * scale - labelWidth,
                                    (textY + owner.glyphRenderer.getAscent()) * scale);
                        }
                    }

                    numberRight -= owner.rightInset;
                }

                if (owner.lineNumbersShown) {
                    int number = TokenState.getSourceLine(textLine) + 1;
                    // With resizable, the third line number is shown instead, without adding 1.
                    if (owner.resizable) {
                        number = TokenState.getThirdLineNumber(textLine);
                    }

                    if ((TokenState.getRowFlags(textLine) & 1) == 0) {
                        String label;
                        if (number > 0) {
                            label = Integer.toString(number);
                        } else {
                            label = "";
                        }

                        int labelWidth = g.getFontMetrics().stringWidth(label);
                        g.drawString(label, baseX + (numberRight - owner.caretWidth - owner.caretWidth / 2) * scale - labelWidth,
                                (textY + owner.glyphRenderer.getAscent()) * scale);
                    }
                }

                if (owner.draggable || owner.lineNumbersShown) {
                    g.setColor(owner.glyphRenderer.getUiColor(4));
                    g.fillRect(baseX + (viewRect.x - owner.caretWidth) * scale, drawY * scale, 1 * scale, owner.caretWidth2 * scale);
                }

                // The gutter part of the row gets the same dashed line.
                if (topMarker || bottomMarker) {
                    int waveY = topMarker ? owner.caretWidth2 - dot : 0;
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

                // Copies the gutter part of the row from the buffer to the screen.
                if (viewBuffer != null) {
                    screenGraphics.drawImage(viewBuffer, gutterFromX + offsetX, drawTop + offsetY, fromX + offsetX, drawTop + drawHeight + offsetY,
                            gutterFromX * scale, srcOffset * scale, fromX * scale, (srcOffset + drawHeight) * scale, null);
                }
            }
        }
    }

    /**
     * Draws one character at a time and moves right by the renderer's width times scale, not the
     * font's advance, so glyphs stay on the cell positions that computeColumnX and columnAtX use.
     */
    private void drawCharRun(Graphics2D g2, int style, char[] chars, int start, int count, int x, int y, int scale) {
        int pos = x;

        for (int i = 0; i < count; ++i) {
            g2.drawChars(chars, start + i, 1, pos, y);
            pos += owner.glyphRenderer.getCharWidth(0, chars[start + i], style) * scale;
        }
    }

    /**
     * Repaints one cell, most often the caret's, when selecting is set, modified is not, and the
     * cell overlaps the text area.
     */
    private void repaintPosition(int row, int column) {
        if (owner.selecting && !owner.modified) {
            int x = this.getColumnX(row, column);
            int y = this.rowToY(row);
            int width = this.getCharWidth(row, column);
            if (this.overlapsCell(x, y, width)) {
                this.repaintRegion(x, y, width, owner.caretWidth2, 1, false);
            }

        }
    }

    private boolean overlapsCell(int x, int y, int width) {
        return y <= viewRect.y + viewRect.height && y + owner.caretWidth2 >= viewRect.y && x <= viewRect.x + viewRect.width && x + width >= viewRect.x;
    }

    /**
     * Clips the area to the editor's visible rectangle, and with clipMode 1 also to the text area.
     * While the editor is painting, the area is only scheduled for repaint, so no paint runs
     * inside another; otherwise it is painted at once. Needs caretReady and a showing component.
     */
    void repaintRegion(int x, int y, int width, int height, int clipMode, boolean immediate) {
        if (owner.caretReady && this.isShowing()) {
            this.getEditor().computeVisibleRect(this.visibleRect);
            SwingUtilities.computeIntersection(x, y, width, height, this.visibleRect);
            if (clipMode == 1) {
                SwingUtilities.computeIntersection(viewRect.x, viewRect.y, viewRect.width, viewRect.height, this.visibleRect);
            }

            if (this.visibleRect.width <= 0 || this.visibleRect.height <= 0) {
                return;
            }

            if (TextViewHost.isPainting(editor)) {
                editor.repaint(this.visibleRect.x, this.visibleRect.y, this.visibleRect.width, this.visibleRect.height);
            } else {
                editor.paintImmediately(this.visibleRect.x, this.visibleRect.y, this.visibleRect.width, this.visibleRect.height);
            }

        }
    }

    private void repaintAll() {
        this.repaintRegion(0, 0, viewWidth, viewHeight, 0, false);
    }

    /**
     * Repaints a strip one row height wide starting at bottomBuffer[1], over the full height.
     */
    private void repaintRightColumn() {
        this.repaintRegion(owner.bottomBuffer[1], 0, owner.caretWidth2, viewHeight, 0, false);
    }

    public TextViewHost getEditor() {
        return this.editor;
    }

    static int getColumnX(CodeView view, int row, int column) {
        return view.getColumnX(row, column);
    }

    // Static forms ActionPanel2 calls (the view first).

    /** Draws or erases the caret at {@code row}, {@code column}. */
    static void setCaretPosition(CodeView view, int row, int column) {
        view.repaintPosition(row, column);
    }

    /** Lays the gutter out again after the line number widths changed. */
    static void layoutView(CodeView view) {
        view.updateGutterWidth();
    }

    /** Repaints the rows from {@code startRow} to {@code endRow}. */
    static void adjustRow(CodeView view, int startRow, int endRow, boolean immediate) {
        view.repaintRowRange(startRow, endRow, immediate);
    }

    /** The view's top row moved: its scroll bar and text follow. */
    static void invalidateRow(CodeView view) {
        view.updateVerticalScrollBar();
        view.repaintAll();
    }

    /** Highlights the bracket at {@code row}, {@code col} and its partner; false if there is none. */
    static boolean applyBounds(CodeView view, int row, int col, boolean extended, boolean shift) {
        return view.highlightBracketPair(row, col, extended, shift);
    }

    /** Forgets what the view shows of the old text: bracket marks and highlights. */
    static void clearViewState(CodeView view) {
        view.clearBracketMarks();
        view.clearHighlights();
    }

    /** Brings the scroll bars in line with the text's size. */
    static void realizePositions(CodeView view) {
        view.updateVerticalScrollBar();
        view.updateHorizontalScrollBar();
    }

    /** The gutter's widths changed: the view is laid out and painted again. */
    static void synchronizeViewport(CodeView view) {
        view.updateGutterWidth();
        view.repaintAll();
    }

    /** The row at the bottom of the view, unclamped: a measure of how far the view is scrolled. */
    static int getScrollOffset(CodeView view) {
        return view.getBottomRowUnclamped();
    }

    /**
     * Both getXOffset and getYOffset return line counts, not pixels: the top row's source line and
     * the number of flag-1 rows from the top row upward.
     */
    static int getXOffset(CodeView view) {
        return view.getCurrentLineNumber();
    }

    static int getYOffset(CodeView view) {
        return view.countWrappedRowsAbove();
    }

    static void ensureRowVisible(CodeView view, int x, int y, int width) {
        view.ensureVisible(x, y, width);
    }

    static void moveCaretPosition(CodeView view, int x, int y, int width) {
        view.ensureVisible(x, y, width);
    }

    static void moveCaretPositionEx(CodeView view, int x, int y, int width, boolean centered) {
        view.ensureVisibleInternal(x, y, width, centered);
    }

    static void moveCaretBy(CodeView view, int rowDelta, boolean updateScrollBar, boolean fireDocumentChanged,
            boolean updateStatus) {
        view.scrollRowsInternal(rowDelta, updateScrollBar, fireDocumentChanged, updateStatus);
    }

    /** The selection changed: the other view's caret follows and the view repaints. */
    static void notifyCaret(CodeView view) {
        view.updateSecondaryCaret();
        view.repaintAll();
    }

    static int charWidth(CodeView view, int row, int column) {
        return view.getCharWidth(row, column);
    }

    static int charX(CodeView view, int row, int column) {
        return view.getColumnX(row, column);
    }

    static int rowY(CodeView view, int row) {
        return view.rowToY(row);
    }

    /** A new second view starts at the top, with its gutter and scroll bars laid out. */
    void initialize() {
        topRow = 0;
        updateGutterWidth();
        updateVerticalScrollBar();
        updateHorizontalScrollBar();
    }

    /** Repaints all of the view. */
    void refresh() {
        repaintAll();
    }

    /** Lays the view out again: gutter, scroll bars, text. */
    void relayout() {
        updateGutterWidth();
        updateVerticalScrollBar();
        updateHorizontalScrollBar();
        repaintAll();
    }

    void detachListeners() {
        detach();
    }

    /** The selection changed: the view repaints. */
    void selectionChanged() {
        repaintAll();
    }

    static int rowToY(CodeView view, int row) {
        return view.rowToY(row);
    }

    static int getCharWidth(CodeView view, int row, int column) {
        return view.getCharWidth(row, column);
    }

    static void paintLines(CodeView view, int x, int y, int width, int height, boolean paintText, Graphics graphics, int offsetX, int offsetY) {
        view.paintLines(x, y, width, height, paintText, graphics, offsetX, offsetY);
    }

    static void refreshBracketMarks(CodeView view) {
        view.refreshBracketMarks();
    }

    /**
     * Returns its argument, so a caller can set the phase and test it in one expression.
     */
    static boolean setBlinkOn(CodeView view, boolean on) {
        view.blinkOn = on;
        return on;
    }

    static boolean isBlinkOn(CodeView view) {
        return view.blinkOn;
    }

    static void repaintPosition(CodeView view, int row, int column) {
        view.repaintPosition(row, column);
    }

    static void updateGutterWidth(CodeView view) {
        view.updateGutterWidth();
    }

    static void updateHorizontalScrollBar(CodeView view) {
        view.updateHorizontalScrollBar();
    }

    static void updateSecondaryCaret(CodeView view) {
        view.updateSecondaryCaret();
    }

    static void repaintRows(CodeView view, int startRow, int endRow, boolean immediate) {
        view.repaintRowRange(startRow, endRow, immediate);
    }

    static void repaintColumns(CodeView view, int row, int startCol, int endCol, boolean immediate) {
        view.repaintColumnRange(row, startCol, endCol, immediate);
    }

    static void repaintAll(CodeView view) {
        view.repaintAll();
    }

    static void copyScrolledArea(CodeView view, int x, int y, int width, int height, int dx, int dy, boolean includeGutter) {
        view.copyScrolledArea(x, y, width, height, dx, dy, includeGutter);
    }

    static int getBottomRowUnclamped(CodeView view) {
        return view.getBottomRowUnclamped();
    }

    static int getBottomVisibleRow(CodeView view) {
        return view.getBottomRow();
    }

    static void ensureVisible(CodeView view, int x, int y, int w) {
        view.ensureVisible(x, y, w);
    }

    static int getCurrentLineNumber(CodeView view) {
        return view.getCurrentLineNumber();
    }

    static void repaintRightColumn(CodeView view) {
        view.repaintRightColumn();
    }

    static void repaintArea(CodeView view, int x, int y, int width, int height, int clipMode, boolean immediate) {
        view.repaintRegion(x, y, width, height, clipMode, immediate);
    }

    static void updateVerticalScrollBar(CodeView view) {
        view.updateVerticalScrollBar();
    }

    static int countWrappedRowsAbove(CodeView view) {
        return view.countWrappedRowsAbove();
    }

    static void ensureVisibleInternal(CodeView view, int x, int y, int w, boolean centered) {
        view.ensureVisibleInternal(x, y, w, centered);
    }

    static void scrollRowsInternal(CodeView view, int rowDelta, boolean updateScrollBar, boolean fireDocumentChanged, boolean updateStatus) {
        view.scrollRowsInternal(rowDelta, updateScrollBar, fireDocumentChanged, updateStatus);
    }

    static boolean highlightBracketPair(CodeView view, int row, int col, boolean extended, boolean shift) {
        return view.highlightBracketPair(row, col, extended, shift);
    }

    static void restartBlink(CodeView view, boolean repaintCaret) {
        view.restartBlink(repaintCaret);
    }

    static void repaintRowRange(CodeView view, int startRow, int endRow, boolean immediate) {
        view.repaintRowRange(startRow, endRow, immediate);
    }

    static void repaintColumnRange(CodeView view, int row, int startCol, int endCol, boolean immediate) {
        view.repaintColumnRange(row, startCol, endCol, immediate);
    }

    static void repaintRegion(CodeView view, int x, int y, int width, int height, int clipMode, boolean immediate) {
        view.repaintRegion(x, y, width, height, clipMode, immediate);
    }

    static int getBottomRow(CodeView view) {
        return view.getBottomRow();
    }

    /**
     * getLastRow returns the same line as getBottomRow.
     */
    static int getLastRow(CodeView view) {
        return view.getBottomRow();
    }

    static void copyArea(CodeView view, int x, int y, int width, int height, int dx, int dy, boolean includeGutter) {
        view.copyScrolledArea(x, y, width, height, dx, dy, includeGutter);
    }

    static int documentToScreenY(CodeView view, int row) {
        return view.rowToY(row);
    }

    static int getLineY(CodeView view, int row) {
        return view.rowToY(row);
    }

    static void updateCaretPosition(CodeView view) {
        view.updateCaretPosition();
    }
}
