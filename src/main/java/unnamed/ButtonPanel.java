/*
 * Streams text into a TextEditorPanel like a console. append and appendChars cut incoming chunks
 * at \n, \r or \r\n, keep any unfinished tail in lineBuffer, and hand each completed line to
 * writeText. writeText calls trimBuffer, inserts the line and forwards it to the StringSink given
 * to loadFile. init runs from both constructors before anything else, since it creates the editor,
 * the button row, the key bindings and the popup menu, and routes all of them to one
 * CommandActionListener. trimmedLines marks where current output starts, and highlight and
 * jumpToNext scan from it; lastWasCr and flushRequested carry state from one chunk to the next.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel implements EditorHost {
    /**
     * Bit flags combined in the flags argument of append, appendChars and writeText: FLUSH_FLAG
     * asks for a flush once a line completes, and LINE_END_FLAG marks the last line completed by a
     * chunk.
     */
    public static final int FLUSH_FLAG = 1;
    public static final int LINE_END_FLAG = 2;
    TextEditorPanel textArea;
    private JButton actionButton;
    private MaskedMenuItem menuItem;
    boolean enabled;
    /**
     * Line-count thresholds read by trimBuffer; the three-argument constructor replaces them,
     * while the title-only constructor keeps these defaults.
     */
    private int maxLines = 2000;
    private int trimLines = 1000;
    /**
     * Index of the first line of current output; highlight and jumpToNext start scanning here, and
     * trimBuffer lowers it by the number of lines it trims, never below 0.
     */
    private int trimmedLines;
    private StringSink outputListener;
    private String title;
    /**
     * Holds the part of a line that arrived without its line break, until a later chunk completes
     * it.
     */
    private StringBuilder lineBuffer = new StringBuilder();
    /**
     * Set by a chunk carrying FLUSH_FLAG and passed on as FLUSH_FLAG with the next completed line,
     * then cleared, even when that line only completes in a later call.
     */
    private boolean flushRequested;
    /**
     * True when the previous chunk ended in \r, so that a \n at the start of the next chunk is
     * skipped instead of producing an empty line.
     */
    private boolean lastWasCr;
    /**
     * Set by a flushed write and cleared by a write with LINE_END_FLAG; while it is set, unflushed
     * writes leave trimmedLines unchanged.
     */
    private boolean stickyScroll;
    /**
     * Each entry is decoded once when the class loads; the entries serve as arguments to
     * addButton, bindKey and the menu builders, and as layout constraints.
     */
    private static String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    public ButtonPanel(int maxLines, int trimLines, String title) {
        this.title = title;
        this.maxLines = maxLines;
        this.trimLines = trimLines;
        init();
    }

    public ButtonPanel(String title) {
        this.title = title;
        init();
    }

    /**
     * Builds the whole UI; setControlsEnabled(false) comes last because it needs both actionButton
     * and menuItem to exist already.
     */
    private void init() {
        setLayout(new BorderLayout());
        CommandActionListener actionListener = new CommandActionListener(this);
        {
            GBLPanel topPanel = new GBLPanel();
            // Kept in a field so that setControlsEnabled can switch it; it starts disabled.
            actionButton = topPanel.addButton(strings[8], 515, actionListener);
            actionButton.setDefaultCapable(false);
            actionButton.setEnabled(false);
            topPanel.addButton(strings[4], 3, actionListener).setDefaultCapable(false);
            topPanel.addButton(strings[3], 4115, actionListener).setDefaultCapable(false);
            topPanel.finish();
            // The button row is added only if strings[23] is non-empty, in which case it is used
            // as the BorderLayout constraint.
            if (strings[23].length() > 0) add(topPanel, strings[23]);
        }
        textArea = new TextEditorPanel(new EmptyFocusHandler(this));
        textArea.focusOnClick = true;
        // An empty strings[21] becomes a null constraint, which BorderLayout places in the center.
        add(textArea, strings[21].length() == 0 ? null : strings[21]);
        Preferences.getUserPrefs().addListener(new PanelRefreshListener(this));
        InputMap imap1 = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap amap1 = getActionMap();
        // All of these bindings apply while focus is anywhere inside this panel, and they feed the
        // same listener as the buttons and the menu.
        KeyBinder.bindKey(imap1, KeyEvent.VK_C, AwtSwingUtils.menuShortcutMask, amap1, strings[3], actionListener);
        KeyBinder.bindKey(imap1, KeyEvent.VK_C, AwtSwingUtils.menuShortcutMask | InputEvent.SHIFT_MASK, amap1, strings[14], actionListener);
        KeyBinder.bindKey(imap1, KeyEvent.VK_F3, 0, amap1, strings[13], actionListener);
        KeyBinder.bindKey(imap1, KeyEvent.VK_F4, 0, amap1, strings[9], actionListener);
        KeyBinder.bindKey(imap1, KeyEvent.VK_F4, InputEvent.SHIFT_MASK, amap1, strings[19], actionListener);
        KeyBinder.bindKey(imap1, KeyEvent.VK_F9, 0, amap1, strings[0], actionListener);
        KeyBinder.bindKey(imap1, KeyEvent.VK_F9, InputEvent.SHIFT_MASK, amap1, strings[20], actionListener);
        // Mac uses K and other systems use Q, with the platform menu shortcut mask; menuItem below
        // gets the same key so that its accelerator matches this binding.
        KeyBinder.bindKey(imap1, OsDetector.isMac() ? KeyEvent.VK_K : KeyEvent.VK_Q, AwtSwingUtils.menuShortcutMask, amap1, strings[8], actionListener);
        KeyBinder.bindKey(imap1, KeyEvent.VK_P, AwtSwingUtils.menuShortcutMask, amap1, strings[17], actionListener);
        ListSupport historySubmenu = new ListSupport(strings[11]);
        // The strings[10] entry is added only on Windows XP or later, while strings[22] is added
        // on every system.
        if (OsDetector.isWindowsXpOrLater()) {
            historySubmenu.addItem(strings[10], actionListener);
        }
        historySubmenu.addItem(strings[22], actionListener);
        // Kept in a field so that setControlsEnabled toggles it together with actionButton; it
        // uses the same strings[8] as actionButton and the Q/K binding.
        menuItem = new MaskedMenuItem(65535, strings[8], (char) 0, null,
            OsDetector.isMac() ? KeyEvent.VK_K : KeyEvent.VK_Q, AwtSwingUtils.menuShortcutMask, null);
        Object[] popupItems = {
            "",
            strings[4],
            strings[18],
            null,
            strings[6],
            strings[1],
            strings[5],
            new ListSupport(65535, strings[13], (char) 0, null, false, strings[15], actionListener),
            null,
            new ListSupport(65535, strings[12], (char) 0, null, false, strings[2], actionListener),
            historySubmenu,
            null,
            new ListSupport(65535, strings[7], (char) 0, null, false, strings[16], actionListener),
            null,
            menuItem,
        };
        textArea.setPopupMenu(new ObjectPopupMenu(popupItems, actionListener));
        textArea.setEditorHost(this);
        setControlsEnabled(false);
    }

    @Override
    public void requestFocus() {
        textArea.focusCurrent();
    }

    /**
     * Points the editor at its source and sets the sink that writeText copies every completed line
     * to; a null sink stops the copying.
     */
    public void loadFile(File basePath, String indexFileName, Project project, File cacheDir, StringSink outputListener) {
        textArea.setSourceInfo(basePath, indexFileName, project, cacheDir);
        this.outputListener = outputListener;
    }

    /**
     * Trims before inserting, so oldLineCount is already the post-trim count. With FLUSH_FLAG, or
     * while stickyScroll is off, trimmedLines moves to that count.
     */
    private void writeText(String text, Charset charset, int flags) {
        trimBuffer();
        int oldLineCount = textArea.getLineCount2();
        textArea.insertText(text, flags, charset);
        boolean hasFlush = (flags & FLUSH_FLAG) != 0;
        if (hasFlush) {
            stickyScroll = true;
        }
        if (hasFlush || !stickyScroll) {
            trimmedLines = oldLineCount;
        }
        if ((flags & LINE_END_FLAG) != 0) {
            stickyScroll = false;
        }
        if (outputListener != null) {
            outputListener.accept(text);
        }
    }

    public void refresh() {
        textArea.maxLineNumber();
    }

    /**
     * Derives how many leading lines to drop and passes the index of the last one to highlightRow.
     * With trimLines 1000, maxLines 2000 and 1200 lines, trimCount is 1200 - 500 + 1 = 701; it is
     * capped to trimmedLines (say 300), so row 299 is passed and trimmedLines becomes 0. At 2100
     * lines, the maxLines rule gives 2100 - 1000 + 1 = 1101, which overrides the cap.
     */
    private void trimBuffer() {
        int lineCount = textArea.getLineCount2();
        int trimCount = 0;
        if (lineCount > trimLines - 1) {
            trimCount = lineCount - trimLines / 2 + 1;
            if (trimmedLines >= 0 && trimCount > trimmedLines) {
                trimCount = trimmedLines;
            }
        }
        if (lineCount > maxLines - 1) {
            trimCount = lineCount - maxLines / 2 + 1;
        }
        if (trimCount > 0) {
            textArea.highlightRow(trimCount - 1);
        }
        // Dropping lines from the front moves the start of current output up; the clamp keeps it
        // from going negative.
        trimmedLines -= trimCount;
        if (trimmedLines < 0) {
            trimmedLines = 0;
        }
    }

    /**
     * Take "a\r\nb" with lastWasCr false: the text splits at the \r (index 1, before the \n at
     * index 2), the following \n is skipped, "a" is written, and "b" is buffered before returning.
     * A chunk ending in "x\r" sets lastWasCr, so a next chunk "\ny" drops its leading \n.
     */
    public void append(String text, Charset charset, int flags) {
        int pos = 0;
        if (lastWasCr && text.length() > 0 && text.charAt(0) == '\n') {
            pos++;
        }
        boolean needRefresh = false;
        if ((flags & FLUSH_FLAG) != 0) {
            flushRequested = true;
        }
        // Each pass splits at whichever of the next \n and the next \r comes first; a -1 from one
        // search must not win, so \r is taken only when it is found and lies before \n, or when \n
        // is absent.
        while (true) {
            int nlPos = text.indexOf('\n', pos);
            int crPos = text.indexOf('\r', pos);
            if (nlPos < 0 || crPos >= 0 && crPos < nlPos) {
                nlPos = crPos;
            }
            if (nlPos < 0) {
                // The refresh and flush happen only if this call completed at least one line, and
                // they are skipped while text is selected in the editor.
                if (needRefresh && !textArea.hasSelection2()) {
                    refresh();
                    if ((flags & FLUSH_FLAG) != 0) {
                        textArea.flush();
                    }
                }
                lineBuffer.append(text.substring(pos, text.length()));
                return;
            }
            needRefresh = true;
            lineBuffer.append(text.substring(pos, nlPos));
            pos = nlPos + 1;
            lastWasCr = false;
            if (text.charAt(nlPos) == '\r') {
                if (text.length() > pos) {
                    if (text.charAt(pos) == '\n') {
                        pos++;
                    }
                } else {
                    lastWasCr = true;
                }
            }
            int writeFlags = flushRequested ? FLUSH_FLAG : 0;
            // LINE_END_FLAG goes only to the last line completed by this chunk, which is detected
            // by there being no further \n after pos.
            if ((flags & LINE_END_FLAG) != 0 && text.indexOf('\n', pos) == -1) {
                writeFlags += LINE_END_FLAG;
            }
            writeText(lineBuffer.toString(), charset, writeFlags);
            // A pending flush applies to a single write only; the buffer is then emptied for the
            // next line.
            flushRequested = false;
            lineBuffer.setLength(0);
        }
    }

    /**
     * Uses the same line splitting as append over src[start, end), with end exclusive, scanning
     * the chars directly instead of using indexOf.
     */
    public void appendChars(char[] src, int start, int end, Charset charset, int flags) {
        int start2 = start;
        if (lastWasCr && end > 0 && src[start2] == '\n') {
            start2 += 1;
        }
        boolean needRefresh = false;
        if ((flags & FLUSH_FLAG) != 0) {
            flushRequested = true;
        }
        while (true) {
            int splitPos = -1;
            for (int i = start2; i < end; i++) {
                // The < ' ' test rejects most characters before the two equality checks run.
                if (src[i] < ' ' && (src[i] == '\n' || src[i] == '\r')) {
                    splitPos = i;
                    break;
                }
            }
            if (splitPos < 0) {
                if (needRefresh && !textArea.hasSelection2()) {
                    refresh();
                    if ((flags & FLUSH_FLAG) != 0) {
                        textArea.flush();
                    }
                }
                lineBuffer.append(src, start2, end - start2);
                return;
            }
            lineBuffer.append(src, start2, splitPos - start2);
            start2 = splitPos + 1;
            needRefresh = true;
            lastWasCr = false;
            if (src[splitPos] == '\r') {
                // only characters before end belong to this chunk
                if (end > start2) {
                    if (src[start2] == '\n') {
                        start2++;
                    }
                } else {
                    lastWasCr = true;
                }
            }
            int writeFlags = flushRequested ? FLUSH_FLAG : 0;
            // Scans the rest of the range for another \n; if there is none, this is the chunk's
            // last line and it gets LINE_END_FLAG.
            if ((flags & LINE_END_FLAG) != 0) {
                boolean lastChar = true;
                for (int i = start2; i < end; i++) {
                    if (src[i] == '\n') {
                        lastChar = false;
                    }
                }
                if (lastChar) {
                    writeFlags += LINE_END_FLAG;
                }
            }
            writeText(lineBuffer.toString(), charset, writeFlags);
            flushRequested = false;
            lineBuffer.setLength(0);
        }
    }

    public void clear() {
        trimmedLines = 0;
        textArea.clearAndRefresh();
    }

    public void highlight(String pattern) {
        int lineCount = textArea.getLineCount2();
        int startLine = -1;
        List refs = new ArrayList();
        for (int i = trimmedLines; i <= lineCount; i++) {
            boolean found = false;
            if (i < lineCount) {
                String line = textArea.getLine(i);
                try {
                    // A StackOverflowError from a deeply recursive regex match is caught, and the
                    // line is then treated as not matching.
                    found = line.matches(pattern);
                } catch (StackOverflowError ex) {
                    // 忽略 
                }
            }
            if (found) {
                if (startLine == -1) {
                    startLine = i;
                }
            } else if (startLine != -1) {
                if (i - 1 > startLine) {
                    refs.add(Integer.valueOf(startLine));
                    refs.add(Integer.valueOf(i - 1));
                }
                startLine = -1;
            }
        }
        textArea.applyListState(refs);
    }

    /**
     * Stops at the first line from trimmedLines on that has a link. If that link yields an
     * ActionPanel, it reveals this panel and calls setFlagH(false); otherwise it does nothing
     * more.
     */
    public void jumpToNext() {
        int lineCount = textArea.getLineCount2();
        for (int i = trimmedLines; i < lineCount; i += 1) {
            if (textArea.hasLink(i)) {
                ActionPanel annotation = textArea.getLinkAt(i);
                if (annotation != null) {
                    ComponentRevealer.reveal(this);
                    annotation.setFlagH(false);
                    return;
                }
                break;
            }
        }
    }

    /**
     * Checks only the last line, and returns true when that line carries an ActionPanel, which is
     * revealed the same way as in jumpToNext.
     */
    public boolean jumpToPrevious() {
        int lineCount = textArea.getLineCount2();
        if (lineCount == 0) {
            return false;
        }
        ActionPanel annotation = textArea.getLinkAt(lineCount - 1);
        if (annotation != null) {
            ComponentRevealer.reveal(this);
            annotation.setFlagH(false);
            return true;
        }
        return false;
    }

    public void activate() {
        textArea.maxVisibleCount();
    }

    /**
     * The button and the menu item always follow enabled, but the content is refreshed only when
     * enabling.
     */
    public void setControlsEnabled(boolean enabled) {
        this.enabled = enabled;
        actionButton.setEnabled(this.enabled);
        menuItem.setEnabled(this.enabled);
        if (this.enabled) {
            textArea.refreshContent();
        }
    }

    public void copy() {
        textArea.copySelection();
    }

    public void paste() {
        textArea.pasteFromClipboard();
    }

    public void cut() {
        textArea.clearSelection2();
        textArea.cut();
    }

    public BaseEditor getTextArea() {
        return textArea;
    }

    public String getTitle() {
        return title;
    }

    public void setReadOnly(boolean readOnly) {
        textArea.setReadOnly(!readOnly);
    }

    /**
     * Only a one-character input gets an extra XOR with 0x16; longer inputs come back as a new
     * char array, unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= (char) 0x16;
        }
        return c;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5, then returns the interned
     * string, so equal results share one instance.
     */
    private static String decodeString(char[] e) {
        for (int i = 0, n = e.length, k1, s1; i < n; i++) {
            switch (i % 5) {
            case  0: k1 = 77;  break;
            case  1: k1 = 6;   break;
            case  2: k1 = 103; break;
            case  3: k1 = 37;  break;
            default: k1 = 22;
            }
            s1 = e[i] ^ k1;
            e[i] = (char) s1;
        }
        return new String(e).intern();
    }
}
