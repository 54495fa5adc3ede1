package unnamed;

import java.io.CharArrayReader;
import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Reads rich text (RTF) that another program put on the clipboard into a {@link TextBuffer} of
 * plain characters.
 */
class TextBufferParser {

    private static TextBufferParser instance;

    private TextBufferParser() {
    }

    static TextBufferParser getInstance() {
        if (instance == null) {
            instance = new TextBufferParser();
        }
        return instance;
    }

    /** The text of the RTF in chars[0..length), or null when no text can be read from it. */
    TextBuffer parse(char[] chars, int length) {
        // A fresh document for each call, so no text from an earlier parse remains.
        DefaultStyledDocument document = new DefaultStyledDocument();
        String text;
        try {
            // The reader stops at length, so chars past it are ignored.
            new RTFEditorKit().read(new CharArrayReader(chars, 0, length), document, 0);
            text = document.getText(0, document.getLength());
        } catch (IOException e) {
            // RTF that cannot be read gives null, the same as empty text.
            return null;
        } catch (BadLocationException e) {
            return null;
        }
        // Empty text also gives null, so a returned buffer always holds at least one character.
        if (text.length() == 0) {
            return null;
        }
        TextBuffer buffer = new TextBuffer();
        buffer.chars = text.toCharArray();
        buffer.length = buffer.chars.length;
        return buffer;
    }
}
