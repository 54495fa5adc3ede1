package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EnumSet;

import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.JComponent;
import javax.swing.text.AttributeSet;

public class AccessibleTextView
extends JComponent.AccessibleJComponent
implements AccessibleEditableText {
    
    /**
     * Create a new TextViewHost accessible text.
     *
     * @param textViewHost
     *     the parent TextViewHost
     */
    protected AccessibleTextView(TextViewHost textViewHost) {
        textViewHost.super();
        
        this.textViewHost = textViewHost;
    }
    
    /*
     * CLASS AccessibleJComponent
     */
    /**
     * Get the AccessibleRole of the source text view.
     *
     * @return
     *     {@link AccessibleRole#TEXT TEXT}
     *
     * @see AccessibleRole
     */
    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TEXT;
    }
    
    /**
     * Get the AccessibleStateSet of the source text view.
     *
     * @return
     *     the focused state set if the host has focus, otherwise the
     *     unfocused state set
     */
    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        return textViewHost.hasFocus()
                 ? ActionPanel2.accessibleState2
                 : ActionPanel2.accessibleState;
    }
    
    /**
     * Get the AccessibleText associated with this component.
     *
     * @return <b>this</b>
     */
    @Override
    public AccessibleText getAccessibleText() {
        return this;
    }
    
    
    /*
     * INTERFACE AccessibleEditableText
     */
    /**
     * Returns the AccessibleEditableText interface for this text object.
     *
     * @return
     *     this
     *
     * @see AccessibleEditableText
     */
    @Override
    public AccessibleEditableText getAccessibleEditableText() {
        return this;
    }
    
    /**
     * Get the String after a given index.
     *
     * @param part
     *     the TextBoundary ({@link AccessibleText#CHARACTER CHARACTER},
     *     {@link AccessibleText#WORD WORD} or
     *     {@link AccessibleText#SENTENCE SENTENCE})
     * @param index
     *     the zero-based index to start from
     *
     * @return
     *     the String after a given index, or an empty string for an
     *     unknown part
     */
    @Override
    public String getAfterIndex(int part, int index) {
        return getAtIndex(part, index + 1);
    }
    
    /**
     * Get the String at the given index. For a sentence, the whole row
     * is returned, prefixed with its row number.
     *
     * @param part
     *     the TextBoundary ({@link AccessibleText#CHARACTER CHARACTER},
     *     {@link AccessibleText#WORD WORD} or
     *     {@link AccessibleText#SENTENCE SENTENCE})
     * @param index
     *     the zero-based index to start from
     *
     * @return
     *     the String at the given index, or an empty string for an
     *     unknown part
     */
    @Override
    public String getAtIndex(int part, int index) {
        IntPair pos = ActionPanel2.toPosition(textViewHost.codeView.owner, index);
        
        int startRow = pos.first;
        int startCol, endRow, endCol;
        String out = "";
        if (part == AccessibleText.CHARACTER) {
            endRow = pos.first;
            startCol = endCol = pos.second;
        }
        else if (part == AccessibleText.WORD) {
            endRow = pos.first;
            endCol = ActionPanel2.adjustedWordEnd(
                textViewHost.codeView.owner,
                textViewHost.codeView.owner.lines[pos.first],
                pos.second);
            startCol = ActionPanel2.adjustedWordStart(
                textViewHost.codeView.owner,
                textViewHost.codeView.owner.lines[pos.first],
                pos.second);
        }
        else if (part == AccessibleText.SENTENCE) {
            endRow = pos.first;
            startCol = 0;
            endCol = textViewHost.codeView.owner.lines[pos.first].length;
            out = strings[0] + (pos.first + 1) + strings[1];
        }
        else { // unknown part
            return "";
        }
        
        TextChunk tc = textViewHost.codeView.owner.buildTextBuffer(
            startRow,
            startCol,
            endRow,
            endCol + 1,
            EnumSet.of(TextFlag.FOLDED),
            0);
        
        return out + new String(tc.chars, 0, tc.length);
    }
    
    /**
     * Get the String before a given index.
     *
     * @param part
     *     the TextBoundary ({@link AccessibleText#CHARACTER CHARACTER},
     *     {@link AccessibleText#WORD WORD} or
     *     {@link AccessibleText#SENTENCE SENTENCE})
     * @param index
     *     the zero-based index to start from
     *
     * @return
     *     the String before a given index, or an empty string for an
     *     unknown part
     */
    @Override
    public String getBeforeIndex(int part, int index) {
        return getAtIndex(part, index - 1);
    }
    
    /**
     * Get the caret (the selection cursor) position.
     *
     * @return
     *     the index into the source text view
     */
    @Override
    public int getCaretPosition() {
        return textViewHost.codeView.owner.toCharOffset(
            textViewHost.codeView.owner.caretRow,
            textViewHost.codeView.owner.caretColumn);
    }
    
    /**
     * Get the attributes of the character at the specified index
     * into the source text view. Not implemented. Currently returns null.
     *
     * @param index
     *     (ignored)
     *
     * @return
     *     null
     */
    @Override
    public AttributeSet getCharacterAttribute(int index) {
        return null;
    }
    
    /**
     * Get the coordinates of the character's bounding box.
     *
     * @param index
     *     the index into the source text view
     *
     * @return
     *     the coordinates of the character's bounding box
     */
    @Override
    public Rectangle getCharacterBounds(int index) {
        IntPair pos = ActionPanel2.toPosition(textViewHost.codeView.owner, index);
        int x = CodeView.charX(textViewHost.codeView, pos.first, pos.second);
        int y = CodeView.rowY(textViewHost.codeView, pos.first);
        int width = CodeView.charWidth(textViewHost.codeView, pos.first, pos.second);
        
        return new Rectangle(x, y, width, textViewHost.codeView.owner.caretWidth2);
    }
    
    /**
     * Get the number of characters displayed in the text view.
     *
     * @return
     *     the number of characters displayed
     */
    @Override
    public int getCharCount() {
        return textViewHost.codeView.owner.toCharOffset(
            textViewHost.codeView.owner.getLastLineIndex(), Integer.MAX_VALUE);
    }
    
    /**
     * Given a point in local coordinates of the text view component,
     * determine the corresponding index into the source text view.
     *
     * @param p
     *     a point in local coordinates of the text view component
     *
     * @return
     *     the index into the source text view
     */
    @Override
    public int getIndexAtPoint(Point p) {
        int row = textViewHost.codeView.rowAtY(p.y, true);
        int col = textViewHost.codeView.columnAtX(p.x, row, false);
        
        return textViewHost.codeView.owner.toCharOffset(row, col);
    }
    
    /**
     * Get the portion of the text that is selected. If there is no
     * selection, return an empty string.
     *
     * @return
     *     the selected text, CSD flags stripped
     */
    @Override
    public String getSelectedText() {
        String text = textViewHost.codeView.owner.getText(
            EnumSet.of(TextFlag.FOLDED, TextFlag.STRIP_CSD),
            false);
        
        return text == null ? "" : text;
    }
    
    /**
     * Get the end of the text's selection. If there is no selection,
     * return the current caret position.
     *
     * @return
     *     the index (into the source text view) of the selection end
     *     or the caret position
     */
    @Override
    public int getSelectionEnd() {
        if (!textViewHost.codeView.owner.hasSelection2()) {
            return getCaretPosition();
        }
        
        return textViewHost.codeView.owner.toCharOffset(
            textViewHost.codeView.owner.selEndLine,
            textViewHost.codeView.owner.selEndCol);
    }
    
    /**
     * Get the start of the text's selection. If there is no selection,
     * return the current caret position.
     *
     * @return
     *     the index (into the source text view) of the selection start
     *     or the caret position
     */
    @Override
    public int getSelectionStart() {
        if (!textViewHost.codeView.owner.hasSelection2()) {
            return getCaretPosition();
        }
        
        return textViewHost.codeView.owner.toCharOffset(
            textViewHost.codeView.owner.selStartLine,
            textViewHost.codeView.owner.selStartCol);
    }
    
    /**
     * Cuts the text between two indices into the system clipboard.
     *
     * <p>Not implemented.</p>
     *
     * @param startIndex
     *     (ignored)
     * @param endIndex
     *     (ignored)
     */
    @Override
    public void cut(int startIndex, int endIndex) {
        // no-op
    }
    
    /**
     * Delete the text between two indices.
     *
     * <p>Not implemented.</p>
     *
     * @param startIndex
     *     (ignored)
     * @param endIndex
     *     (ignored)
     */
    @Override
    public void delete(int startIndex, int endIndex) {
        // no-op
    }
    
    /**
     * Returns a portion of the source text view between the specified
     * points, including the characters at both points. The indices may
     * be given in either order.
     *
     * @param startIndex
     *     start of range
     * @param endIndex
     *     end of range
     *
     * @return
     *     the extracted text
     */
    @Override
    public String getTextRange(int startIndex, int endIndex) {
        if (endIndex < startIndex) { // swap
            int temp = startIndex;
            startIndex = endIndex;
            endIndex = temp;
        }
        
        IntPair start = ActionPanel2.toPosition(textViewHost.codeView.owner, startIndex);
        IntPair end = ActionPanel2.toPosition(textViewHost.codeView.owner, endIndex);
        
        TextChunk tc = textViewHost.codeView.owner.buildTextBuffer(
            start.first,
            start.second,
            end.first,
            end.second + 1,
            EnumSet.of(TextFlag.FOLDED),
            0);
        
        return new String(tc.chars, 0, tc.length);
    }
    
    /**
     * Insert some text at an index.
     *
     * <p>Not implemented.</p>
     *
     * @param index
     *     (ignored)
     * @param text
     *     (ignored)
     */
    @Override
    public void insertTextAtIndex(int index, String text) {
        // no-op
    }
    
    /**
     * Paste the system clipboard's text into the text view at an index.
     *
     * <p>Not implemented.</p>
     *
     * @param index
     *     (ignored)
     */
    @Override
    public void paste(int index) {
        // no-op
    }
    
    /**
     * Replace the text between two indices with some text.
     *
     * <p>Not implemented.</p>
     *
     * @param startIndex
     *     (ignored)
     * @param endIndex
     *     (ignored)
     * @param text
     *     (ignored)
     */
    @Override
    public void replaceText(int startIndex, int endIndex, String text) {
        // no-op
    }
    
    /**
     * Select the text between indices.
     *
     * <p>Not implemented.</p>
     *
     * @param startIndex
     *     (ignored)
     * @param endIndex
     *     (ignored)
     */
    @Override
    public void selectText(int startIndex, int endIndex) {
        // no-op
    }
    
    /**
     * Set the attributes for the characters between indices.
     *
     * <p>Not implemented.</p>
     *
     * @param startIndex
     *     (ignored)
     * @param endIndex
     *     (ignored)
     * @param attributes
     *     (ignored)
     */
    @Override
    public void setAttributes(
        int startIndex,
        int endIndex,
        AttributeSet attributes) { /* no-op */ }
    
    /**
     * Replace the text with some text.
     *
     * <p>Not implemented.</p>
     *
     * @param text
     *     (ignored)
     */
    @Override
    public void setTextContents(String text) { /* no-op */ }

    final TextViewHost textViewHost;

    private static char[] decodeChars(String string) {
        char[] data = string.toCharArray();
        if (data.length == 1)
            data[0] ^= 0x72;
        return data;
    }

    private static String decodeString(char[] data) {
        StringBuilder out = new StringBuilder(data.length);
        for (int i = 0, limit = data.length; i < limit; i++) {
            char c = data[i];
            switch (i % 5) {
            case 0: c ^= 'm'; break;
            case 1: c ^= '1'; break;
            case 2: c ^= '_'; break;
            case 3: c ^= 'O'; break;
            default: c ^= 'r'; break;
            }
            out.append(c);
        }
        return out.toString().intern();
    }

    private static String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
}
