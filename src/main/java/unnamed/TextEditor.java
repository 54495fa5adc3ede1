package unnamed;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import javax.swing.JComponent;

import solsavo.tool.OutputListener;

public class TextEditor extends BaseEditor {
  private static char[] scratchBuffer2 = new char[1000];

  public static final int FLAG_KEEP_MARKS = 1;
  public static final int FLAG_SPLIT_LINES = 2;
  public static final int FLAG_SELECT_TEXT = 4;
  public static final int FLAG_INDENT = 8;
  public static final int FLAG_REPLACE2 = 16;
  public static final int FLAG_LINEWISE = 32;
  public static final int FLAG_CASE_FOLD = 64;
  public static final int FLAG_NO_UNDO = 128;

  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_EMPHASIS = 1;
  private static final int STYLE_MARKER = 2;
  private static final int HISTORY_LIMIT = 100;
  private static final int LINE_HISTORY_LIMIT = 100;

  private static char[] NEWLINE_MARK = {'\u0200', '\u0200', '\u0200', '\u0200'};
  private static char[] BLANK_PREFIX = {};
  private static char[] LINE_PREFIX = {};
  private static char[] LINE_PREFIX_ATTR = {};
  private static char[] INDENT_PREFIX = {};
  private static char[] INDENT_PREFIX_ATTR = {};
  private static char[] LAST_PREFIX = {};
  private static char[] LAST_PREFIX_ATTR = {};
  private static char[] PLAIN_ATTR = {'\u0200', '\u0200', '\u0200', '\u0200'};
  private static char[] CONTINUE_PREFIX = {};
  private static char[] CONTINUE_PREFIX_ATTR = {};
  private static char[] QUOTE_PREFIX = {};
  private static char[] QUOTE_PREFIX_ATTR = {};
  private static char[] END_PREFIX = {};
  private static char[] END_PREFIX_ATTR = {};
  static char[] SPLIT_PREFIX = {};
  static char[] SPLIT_PREFIX_ATTR = {'\u0200', '\u0200', '\u0200', '\u0200'};
  static char[] TAB_PREFIX = {};
  static char[] TAB_PREFIX_ATTR = {};

  private int TRIM_LIMIT = 4000;
  private int TRIM_SOFT_LIMIT = 4000;
  private int previousCaretLine;
  private int previousPreviousCaretLine;
  AsyncCharWriter outputWriter;
  boolean batchMode;
  char[] pendingText;
  PromptKeyHandler pendingView;
  private boolean keepLineEndings = true;
  private boolean wrapMode;
  char[] leadPrefix = {};
  private char[] documentPrefix = {};
  private char[] markerRun = {'M', 'M', 'M', 'M'};
  private char[][] protectedPrefixes = {leadPrefix, documentPrefix,
      LINE_PREFIX, INDENT_PREFIX, LAST_PREFIX, markerRun, CONTINUE_PREFIX,
      QUOTE_PREFIX, END_PREFIX, SPLIT_PREFIX, TAB_PREFIX};
  int currentLine;
  int caretColumn2 = leadPrefix.length;
  int anchorLine2;
  int anchorColumn4 = caretColumn2;
  private int savedLine;
  private int savedColumn = caretColumn2;
  int selectionColumn = -1;
  private boolean markerActive;
  private boolean lastEnabledState;
  private boolean suppressStateChanges;
  private boolean pendingPrefixChange;
  boolean inPrefixLine;
  private List undoStack2 = new ArrayList();
  private List redoTail;
  private int undoIndex = -2;
  private int undoMatchIndex = -1;
  private boolean undoPendingCommit;
  List lineUndoStack = new ArrayList();
  TextChunk lineRedoTail;
  int lineUndoIndex = -2;
  int lineSavedIndex = -1;
  boolean lineUndoPending;
  private List linePatterns;
  TextModel styler;
  List<ModelEventListener> documentListeners;
  List modelListeners;
  private OutputListener outputLineListener;
  private boolean pendingRefresh;
  private int baseHeight;
  boolean autoIndentEnabled;
  private boolean pendingExtraction;
  List deferredOps = new ArrayList();
  private DelayedAction2 refreshTimer;
  boolean timerActive;
  private static String[] messages = {
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), };

  public TextEditor(ViewHost host, boolean wrapMode, boolean showLeadMarker,
      boolean baseFlag, boolean autoIndent) {
    super(host, baseFlag);
    this.wrapMode = wrapMode;
    if (!showLeadMarker && leadPrefix.length > 0)
      leadPrefix[0] = '\u00bc';
    this.autoIndentEnabled = autoIndent;
    this.paintGrid = false;
    this.borderWidth = 288;
    setReadOnly(false);
    applyRowStyle(0, STYLE_PLAIN, false);
    setReadOnly(true);
    EditorRegistry.install(this);
  }

  private static boolean isTrivialLine(List list) {
    if (list.size() == 0)
      return true;
    if (list.size() > 1)
      return false;
    return ((TextChunk) list.get(0)).length == 0;
  }

  private static boolean sameLineList(List first, List second) {
    if (first.size() != second.size())
      return false;
    for (int i = 0; i < first.size(); ++i)
      if (!((TextChunk) first.get(i)).sameAs((TextChunk) second.get(i)))
        return false;
    return true;
  }

  public void moveToMark(boolean keep) {
    keepLineEndings = keep;
  }

  public void setTextSyncEnabled(boolean sync) {
  }

  @Override
  protected boolean relayoutLine(int row, ErrorListener listener) {
    TokenState line = lines[row];
    char[] attrs = line.styles;
    char[] saved;
    if (listener != null) {
      if (scratchBuffer2.length < line.length)
        saved = new char[line.length];
      else
        saved = scratchBuffer2;
      System.arraycopy(attrs, 0, saved, 0, line.length);
    } else
      saved = null;
    int savedIndex = line.index;
    super.relayoutLine(row, null);
    line.index = savedIndex;
    if (row == currentLine) {
      int start;
      if (wrapMode) {
        start = selectionColumn;
      } else {
        start = caretColumn2;
      }
      if (start >= 0) {
        for (int j = start; j < line.length; ++j) {
          char c = line.styles[j];
          if (((c & 512) != 0) || ((c & 256) != 0))
            continue;
          line.styles[j] &= 65472;// 1111111111000000b
          line.styles[j] |= 267;// 100001011b
        }
      }
    }
    if (wrapMode) {
      recomputeRowHeight(row);
    }
    if (listener != null) {
      listener.firstChangeAt(-1);
      for (int j = 0; j < line.length; ++j)
        if (saved[j] != attrs[j]) {
          listener.firstChangeAt(j);
          break;
        }
      return false;
    }
    return false;
  }

  @Override
  protected void rewriteSelection() {
    if (selectionColumn >= 0) {
      return;
    }
    if (selStartLine < currentLine) {
      return;
    }
    super.rewriteSelection();
  }

  @Override
  protected int countLeadingHidden(int row) {
    if (row == currentLine) {
      return caretColumn2;
    }
    return super.countLeadingHidden(row);
  }

  @Override
  protected boolean usesFixedWidth() {
    if (selectionColumn < 0 && autoIndentEnabled) {
      return getDocumentModel().getBoolValue(7);
    }
    return false;
  }

  @Override
  protected void untabify() {
    if (selectionColumn >= 0) {
      return;
    }
    if (selStartLine < currentLine) {
      return;
    }
    super.untabify();
  }

  protected void recomputeRowHeight(int row) {
    TokenState line = lines[row];
    Preferences prefs = getDocumentModel();

    int start;
    for (start = 0; start < line.length; ++start)
      if ((line.styles[start] & 0x300) == 0)
        break;
    int end;
    for (end = start; end < line.length; ++end)
      if ((line.styles[start] & 0x300) != 0)
        break;
    int prevIndex = row > 0 ? lines[row - 1].index : baseHeight;
    if (end > start) {
      line.index = KeyCodes.matchAt(prefs, line.text, line.styles, start,
          end, prevIndex, lines[row].index, null);
    } else
      line.index = prevIndex;
  }

  public void discardTopRows(int count) {
    baseHeight = lines[count].index;
    moveLines(0, 0, count, getLineLength(count), 2, STYLE_PLAIN);
    normalizeLineIds();
    if (currentLine >= count + 1) {
      currentLine -= count + 1;
    } else {
      currentLine = 0;
    }
    previousCaretLine -= count + 1;
    if (previousCaretLine < 0)
      previousCaretLine = 0;
    previousPreviousCaretLine -= count + 1;
    if (previousPreviousCaretLine < 0)
      previousPreviousCaretLine = 0;
  }

  @Override
  protected int getDefaultCellHeight() {
    if (wrapMode) {
      return getDocumentModel().getIntValue(39);
    }
    return super.getDefaultCellHeight();
  }

  @Override
  protected int getCellWidth() {
    return NEWLINE_MARK.length;
  }

  @Override
  protected int getExtraGutter() {
    return NEWLINE_MARK.length;
  }

  public void setPendingExtraction(boolean pending) {
    pendingExtraction = pending;
  }

  public void insertText(char[] text, int count, int flags) {
    int length = count;
    char[] copy = new char[length];
    System.arraycopy(text, 0, copy, 0, length);
    setReadOnly(false);
    int skipped = 0;
    trimOldRows();
    int line = currentLine;
    int pendingPrefix = (flags & FLAG_KEEP_MARKS) != 0 ? 1 : 0;
    int searchLastNewline = (flags & FLAG_SPLIT_LINES) != 0 ? 1 : 0;
    if (pendingPrefix != 0)
      pendingPrefixChange = true;
    int lastNewlineIndex = -1;
    if (searchLastNewline != 0) {
      for (int k = length - 1; k >= 0; --k)
        if (copy[k] == '\r' || copy[k] == '\n') {
          lastNewlineIndex = k;
          break;
        }
    }
    if (!keepLineEndings && OsDetector.isWindows()) {
      int k = 0;
      for (int m = 0; m < length; ++m)
        if (copy[m] != '\r')
          copy[k++] = copy[m];
      length = k;
    }
    int styleCode = -1;
    if ((flags & FLAG_SELECT_TEXT) != 0)
      styleCode = 16;
    else if ((flags & FLAG_INDENT) != 0)
      styleCode = 17;
    else if ((flags & FLAG_CASE_FOLD) != 0)
      styleCode = 9;
    else if ((flags & FLAG_LINEWISE) != 0)
      styleCode = 11;
    else if ((flags & FLAG_REPLACE2) != 0)
      styleCode = 18;
    int start = 0;
    if ((flags & FLAG_NO_UNDO) != 0 && length > 0 && copy[0] == '\n'
        && caretColumn2 == leadPrefix.length)
      start = 1;
    int lastInsertedLine = -1;
    while (true) {
      if (pendingPrefixChange || !inPrefixLine) {
        previousPreviousCaretLine = previousCaretLine;
        previousCaretLine = line;
      }
      int end;
      for (end = start; end < length; ++end)
        if (copy[end] == '\n' || copy[end] == '\r')
          break;
      if (end == length) {
        if (end != start) {
          if (hasSelection2())
            if (selStartLine >= line || selEndLine >= line)
              clearSelection();
          int col = caretColumn2;
          caretColumn2 += end - start;
          if (selectionColumn >= 0) {
            selectionColumn += end - start;
            setHover(line, selectionColumn, false);
          }
          insertText(copy, null, start, end - start, line, col, 2, 0);
          if (styleCode >= 0) {
            markRangeStyle(line, styleCode, col, col + end - start);
            repaintRange(line, col, col + end - start);
          }
          if (autoIndentEnabled) {
            recomputeRowHeight(line);
            repaintRange(line, col, lines[line].length);
          }
          if (pendingExtraction && end - start > 0
              && needsIndentFix(line, caretColumn2)) {
            ComponentRevealer.reveal(this);
            pendingExtraction = false;
          }
        }
        if (lastInsertedLine >= 0 && !hasSelection2()) {
          maxLineNumber();
          if (pendingPrefix != 0) {
            scrollCaretIntoView();
          }
        }
        setReadOnly(true);
        return;
      }
      int isCr = copy[end] == '\r' ? 1 : 0;
      if (isCr != 0) {
        copy[end] = '\n';
      }
      if (hasSelection2())
        if (selStartLine >= line || selEndLine >= line)
          clearSelection();
      char[] marker = markerRun;
      char[] attrs = PLAIN_ATTR;
      boolean wasPending = pendingPrefixChange;
      if (pendingPrefixChange) {
        pendingPrefixChange = false;
        inPrefixLine = true;
        marker = CONTINUE_PREFIX;
        attrs = CONTINUE_PREFIX_ATTR;
      } else if (inPrefixLine) {
        marker = QUOTE_PREFIX;
        attrs = QUOTE_PREFIX_ATTR;
      }
      if (searchLastNewline != 0 && inPrefixLine && end == lastNewlineIndex) {
        searchLastNewline = 0;
        inPrefixLine = false;
        if (wasPending) {
          marker = markerRun;
          attrs = PLAIN_ATTR;
        } else {
          marker = END_PREFIX;
          attrs = END_PREFIX_ATTR;
        }
      }
      System.arraycopy(marker, 0, lines[line].text, 0, marker.length);
      System.arraycopy(attrs, 0, lines[line].styles, 0, attrs.length);
      ((FileCharsetConfig) lines[line]).outputFile = sourceFile;
      ((FileCharsetConfig) lines[line]).encodingName = defaultFilename;
      ((FileCharsetConfig) lines[line]).handler = fileSource;
      ((FileCharsetConfig) lines[line]).tempFile = workingDirectory;

      currentLine++;
      insertText(copy, null, start, end - start + 1, line, caretColumn2, 2, 0);
      if (styleCode >= 0) {
        markRangeStyle(line, styleCode, caretColumn2, caretColumn2 + end - start
            + 1);
        repaintRange(line, caretColumn2, caretColumn2 + end - start + 1);
      }
      ++line;
      if (selectionColumn >= 0) {
        selectionColumn = leadPrefix.length + selectionColumn - caretColumn2;
        setHover(line, selectionColumn, false);
      }
      caretColumn2 = leadPrefix.length;
      applyRowStyle(line, STYLE_PLAIN, false);
      lastInsertedLine = line;
      List extra = applyLinePatterns(line - 1);
      if (extra == null && pendingExtraction && end - start > 0
          && needsIndentFix(line - 1, Integer.MAX_VALUE)) {
        ComponentRevealer.reveal(this);
        pendingExtraction = false;
      }
      if (extra != null) {
        --line;
        moveLines(line, 0, line, lines[line].length, 2, 0);
        Iterator it = extra.iterator();
        while (it.hasNext()) {
          String str = (String) it.next();
          char[] chars = str.toCharArray();

          char[] prefix = inPrefixLine ? QUOTE_PREFIX : markerRun;
          char[] prefixAttrs = inPrefixLine ? QUOTE_PREFIX_ATTR : PLAIN_ATTR;
          System.arraycopy(prefix, 0, lines[line].text, 0, prefix.length);
          System.arraycopy(prefixAttrs, 0, lines[line].styles, 0,
              prefixAttrs.length);

          insertText(chars, null, 0, chars.length, line, caretColumn2, 2, 0);
          ++line;
          if (selectionColumn >= 0) {
            selectionColumn = leadPrefix.length + selectionColumn - caretColumn2;
            setHover(line, selectionColumn, false);
          }
          caretColumn2 = leadPrefix.length;
          applyRowStyle(line, STYLE_PLAIN, false);
          lastInsertedLine = line;
        }
      }

      if (isCr != 0 && end < length - 1 && copy[end + 1] == '\n') {
        ++end;
      }
      start = end + 1;
    }
  }

  final void trimOldRows() {
    if (batchMode)
      return;
    int lineCount = getLineCount2();
    int top = 0;
    if (lineCount > TRIM_SOFT_LIMIT - 1) {
      top = lineCount - TRIM_SOFT_LIMIT / 2 + 1;
      if (previousCaretLine >= 0 && top > previousCaretLine)
        top = previousCaretLine;
    }
    if (lineCount > TRIM_LIMIT - 1) {
      top = lineCount - TRIM_LIMIT / 2 + 1;
    }
    if (top > currentLine)
      top = currentLine;
    if (top > 0)
      discardTopRows(top - 1);
  }

  final void applyRowStyle(int row, int style, boolean force) {
    applyRowStyleInternal(row, style, true, force);
  }

  final void resolveLink(int row, int style) {
    applyRowStyleInternal(row, style, false, false);
  }

  private void applyRowStyleInternal(int row, int style, boolean force,
      boolean quiet) {
    char[] prefix;
    char[] prefixAttr;
    if (currentLine == getLineCount() - 1) {
      if (inPrefixLine) {
        prefix = documentPrefix;
        prefixAttr = BLANK_PREFIX;
      } else {
        prefix = leadPrefix;
        prefixAttr = NEWLINE_MARK;
      }
    } else if (row == currentLine) {
      prefix = LINE_PREFIX;
      prefixAttr = LINE_PREFIX_ATTR;
    } else if (row == getLineCount() - 1) {
      prefix = LAST_PREFIX;
      prefixAttr = LAST_PREFIX_ATTR;
    } else {
      prefix = INDENT_PREFIX;
      prefixAttr = INDENT_PREFIX_ATTR;
    }
    if (!force) {
      boolean same = true;
      if (row >= getLineCount())
        throw new InternalError(messages[4] + row + messages[5] + getLineCount());
      if (prefix.length > lines[row].length)
        throw new InternalError(messages[3] + row + messages[5] + getLineCount());
      for (int k = 0; k < prefix.length; ++k)
        if (lines[row].text[k] != prefix[k]
            || lines[row].styles[k] != prefixAttr[k]) {
          same = false;
          break;
        }
      if (same)
        return;
    }
    boolean visible = isVisible();
    if (!force) {
      if (visible)
        setVisible(false);
      moveLines(row, 0, row, prefix.length - 1, 3, style);
    }
    computeTextKey(prefix, prefixAttr, prefix.length, row, 0, 18, style);
    if (!force && visible) {
      setVisible(true);
      refreshRows(row, row, false);
    }
  }

  public void refreshAfterEdit() {
    if (batchMode) {
      pendingRefresh = true;
      return;
    }
    int last = currentLine - 1;
    if (last >= 0)
      discardTopRows(last);
  }

  @Override
  public int resizeLines(int row) {
    if (getLineLength(row) <= leadPrefix.length)
      return 0;
    return leadPrefix.length;
  }

  public JComponent getView() {
    return lineViews[0].editor;
  }

  @Override
  protected CodeView createSegment() {
    return new PromptKeyHandler(this, true);
  }

  private void mapRowsToIndices(List snapshot) {
    if (undoStack2.size() > 0) {
      List last = (List) undoStack2.get(undoStack2.size() - 1);
      if (sameLineList(last, snapshot))
        return;
    }
    undoStack2.add(snapshot);
    if (undoStack2.size() > HISTORY_LIMIT) {
      undoStack2.remove(0);
      if (undoIndex >= 0)
        --undoIndex;
    }
  }

  void pushLineUndo(TextChunk chunk) {
    if (lineUndoStack.size() > 0) {
      TextChunk last = (TextChunk) lineUndoStack.get(lineUndoStack.size() - 1);
      if (last.sameAs(chunk))
        return;
    }
    lineUndoStack.add(chunk);
    if (lineUndoStack.size() > LINE_HISTORY_LIMIT) {
      lineUndoStack.remove(0);
      if (lineUndoIndex >= 0)
        --lineUndoIndex;
    }
  }

  public void setText(String text) {
    char[] chars = text.toCharArray();
    updateCaret(false);
    caretRow = currentLine;
    caretColumn = caretColumn2;
    anchorColumn = caretColumn;
    updateCaret(true);
    boolean follow = containsLine(getLineCount() - 1, getActiveView());
    insertChars(chars, null, chars.length, currentLine, caretColumn2, 0x14
        | borderWidth, 6);
    if (follow)
      setCaretLine(getLineCount() - 1);
  }

  private void undoOrRedo(boolean undo) {
    if (undoStack2.size() == 0 || getLineCount() == 0)
      return;
    if (undoIndex == -2)
      undoIndex = undoMatchIndex;
    if (undo) {
      if (undoIndex == 0)
        return;
    } else {
      if (undoIndex == -1 || undoIndex >= undoStack2.size())
        return;
    }
    if (undoIndex < 0) {
      undoIndex = undoStack2.size();
    }
    if (undoIndex >= 0 && undoPendingCommit || undoIndex == undoStack2.size()) {
      List snapshot = snapshotRows(true);
      if (undoIndex < undoStack2.size())
        undoStack2.set(undoIndex, snapshot);
      else
        redoTail = snapshot;
    }
    if (undo)
      --undoIndex;
    else
      ++undoIndex;
    List target;
    if (undoIndex < undoStack2.size())
      target = (List) undoStack2.get(undoIndex);
    else
      target = redoTail;
    clearSelection();
    if (currentLine < getLineCount() - 1 || caretColumn2 >= 0
        && caretColumn2 < getLineLength(currentLine))
      moveLines(currentLine, caretColumn2, getLineCount() - 1,
          getLineLength(getLineCount() - 1) - 1, 3, 0);
    caretColumn2 = lines[currentLine].length;
    if (target == null) {
      undoPendingCommit = false;
      resolveLink(getLineCount() - 1, 0);
      finishEdit();
      anchorLine2 = currentLine;
      anchorColumn4 = caretColumn2;
      return;
    }
    int total = 0;
    for (int k = 0; k < target.size(); ++k) {
      total += ((TextChunk) target.get(k)).length;
      if (k < target.size() - 1)
        total += 1 + leadPrefix.length;
    }
    char[] text = new char[total];
    char[] attrs = new char[total];
    int pos = 0;
    for (int k = 0; k < target.size(); ++k) {
      TextChunk chunk = (TextChunk) target.get(k);
      System.arraycopy(chunk.chars, 0, text, pos, chunk.length);
      System.arraycopy(chunk.flags, 0, attrs, pos, chunk.length);
      pos += chunk.length;
      if (k < target.size() - 1) {
        text[pos] = '\n';
        pos += 1;
        char[] pre = k < target.size() - 2 ? INDENT_PREFIX : LAST_PREFIX;
        char[] preAttr = k < target.size() - 2 ? INDENT_PREFIX_ATTR
            : LAST_PREFIX_ATTR;
        System.arraycopy(pre, 0, text, pos, pre.length);
        System.arraycopy(preAttr, 0, attrs, pos, preAttr.length);
        pos += leadPrefix.length;
      }
    }
    computeTextKey(text, attrs, total, currentLine, caretColumn2, 2, 0);
    resolveLink(currentLine, 0);
    updateCaret(false);
    if (undo) {
      caretRow = currentLine;
      caretColumn = caretColumn2;
    } else {
      caretRow = getLineCount() - 1;
      caretColumn = caretRow == currentLine ? caretColumn2 : leadPrefix.length;
    }
    anchorColumn = caretColumn;
    updateCaret(true);
    setCaretLine(getLineCount() - 1);
    if (currentLine != getLineCount() - 1)
      setCaretLine(currentLine);
    undoPendingCommit = true;
    finishEdit();
    anchorLine2 = currentLine;
    anchorColumn4 = caretColumn2;
  }

  private void undoOrRedoLine(boolean undo) {
    if (lineUndoStack.size() == 0 || getLineCount() == 0)
      return;
    if (lineUndoIndex == -2)
      lineUndoIndex = lineSavedIndex;
    if (undo) {
      if (lineUndoIndex == 0)
        return;
    } else {
      if (lineUndoIndex == -1 || lineUndoIndex >= lineUndoStack.size())
        return;
    }
    if (lineUndoIndex < 0) {
      lineUndoIndex = lineUndoStack.size();
    }
    if (lineUndoIndex >= 0 && lineUndoPending
        || lineUndoIndex == lineUndoStack.size()) {
      TextChunk current = buildTextBuffer(currentLine, selectionColumn,
          currentLine, lines[currentLine].length,
          EnumSet.noneOf(TextFlag.class), clipboardMode);
      if (lineUndoIndex < lineUndoStack.size())
        lineUndoStack.set(lineUndoIndex, current);
      else
        lineRedoTail = current;
    }
    if (undo)
      --lineUndoIndex;
    else
      ++lineUndoIndex;
    TextChunk chunk;
    if (lineUndoIndex < lineUndoStack.size())
      chunk = (TextChunk) lineUndoStack.get(lineUndoIndex);
    else
      chunk = lineRedoTail;
    clearSelection();
    if (caretColumn2 >= 0 && caretColumn2 < getLineLength(currentLine))
      moveLines(currentLine, selectionColumn, currentLine,
          getLineLength(currentLine) - 1, 3, 0);
    selectionColumn = lines[currentLine].length;
    if (chunk == null) {
      lineUndoPending = false;
      finishEdit();
      anchorLine2 = currentLine;
      anchorColumn4 = caretColumn2;
      return;
    }
    computeTextKey(chunk.chars, chunk.flags, chunk.length, currentLine,
        selectionColumn, 2, 0);
    updateCaret(false);
    caretRow = currentLine;
    caretColumn = selectionColumn;
    anchorColumn = caretColumn;
    updateCaret(true);
    setCaretLine(currentLine);
    lineUndoPending = true;
    finishEdit();
    anchorLine2 = currentLine;
    anchorColumn4 = caretColumn2;
  }

  final List snapshotRows(boolean all) {
    List list = new ArrayList();
    for (int row = currentLine; row < getLineCount(); ++row) {
      int col = row == currentLine ? caretColumn2 : leadPrefix.length;
      int len = lines[row].length;
      if (selectionColumn >= col && row == currentLine)
        len = selectionColumn;
      list.add(buildTextBuffer(row, col, row, len, all ? EnumSet
          .of(TextFlag.CODES) : EnumSet.noneOf(TextFlag.class), clipboardMode));
    }
    return list;
  }

  @Override
  protected void reflowLine(CodeView view) {
    if (caretRow == currentLine
        && (caretColumn <= caretColumn2 || selectionColumn >= 0
            && caretColumn <= selectionColumn))
      return;
    super.reflowLine(view);
  }

  @Override
  protected int toVisualColumn(int column) {
    if (caretRow < currentLine)
      return caretColumn;
    if (selectionColumn >= 0 && caretRow > currentLine)
      return caretColumn;
    if (caretRow == currentLine) {
      if (selectionColumn >= 0 && column < selectionColumn)
        return selectionColumn;
      if (column < caretColumn2)
        return caretColumn2;
    }
    if (column < leadPrefix.length)
      return leadPrefix.length;
    return column;
  }

  @Override
  protected boolean moveCaretLeft(boolean extend, boolean word) {
    if (caretRow == currentLine
        && (caretColumn <= caretColumn2 || selectionColumn >= 0
            && caretColumn <= selectionColumn))
      return false;
    int oldColumn = caretColumn;
    int oldRow = caretRow;
    if (!extend && caretRow == currentLine)
      caretColumn -= 1;
    else
      super.moveCaretLeft(extend, word);
    if (caretRow < currentLine)
      caretRow = currentLine;
    if (caretColumn < leadPrefix.length)
      if (caretRow > currentLine) {
        caretRow -= 1;
        caretColumn = lines[caretRow].length;
      } else
        caretColumn = leadPrefix.length;
    if (caretRow < currentLine) {
      caretRow = currentLine;
      caretColumn = NEWLINE_MARK.length;
    }
    if (selectionColumn >= 0 && caretRow > currentLine) {
      caretRow = currentLine;
      caretColumn = lines[caretRow].length;
    }
    if (caretRow == currentLine
        && (caretColumn < caretColumn2 || caretColumn == Integer.MAX_VALUE || selectionColumn >= 0
            && caretColumn < selectionColumn))
      if (selectionColumn >= 0)
        caretColumn = selectionColumn;
      else
        caretColumn = caretColumn2;
    anchorColumn = caretColumn;
    return caretRow != oldRow || caretColumn != oldColumn;
  }

  @Override
  protected boolean moveCaretRight(boolean extend, boolean word) {
    int oldColumn = caretColumn;
    int oldRow = caretRow;
    boolean moved = super.moveCaretRight(extend, word);
    if (moved && selectionColumn >= 0) {
      if (caretRow != currentLine) {
        caretRow = currentLine;
        caretColumn = lines[caretRow].length;
        anchorColumn = caretColumn;
      } else if (caretColumn < selectionColumn) {
        caretColumn = lines[caretRow].length;
        anchorColumn = caretColumn;
      }
      return caretRow != oldRow || caretColumn != oldColumn;
    }
    return moved;
  }

  @Override
  protected void moveCaretWordLeft(boolean extend, boolean word) {
    if (selectionColumn >= 0) {
      if (!word)
        undoOrRedoLine(true);
      return;
    }
    if (caretRow > currentLine) {
      super.moveCaretWordLeft(extend, word);
      if (caretRow < currentLine) {
        caretRow = currentLine;
        caretColumn = leadPrefix.length;
      }
      if (caretRow == currentLine && caretColumn < caretColumn2) {
        if (selectionColumn >= 0)
          caretColumn = selectionColumn;
        else
          caretColumn = caretColumn2;
      } else if (caretColumn < leadPrefix.length)
        caretColumn = leadPrefix.length;
    } else if (!extend && !word)
      undoOrRedo(true);
  }

  @Override
  protected void moveCaretNext(boolean extend, boolean word, boolean lineWise) {
    if (selectionColumn >= 0) {
      if (!lineWise)
        undoOrRedoLine(false);
      return;
    }
    if (caretRow < getLineCount() - 1) {
      super.moveCaretNext(extend, false, lineWise);
      if (caretColumn < leadPrefix.length)
        caretColumn = leadPrefix.length;
    } else if (!extend && !lineWise)
      undoOrRedo(false);
  }

  @Override
  protected boolean moveAnchor(int row, int column) {
    if (row < currentLine)
      return false;
    if (selectionColumn >= 0 && row > currentLine)
      return false;
    if (row == currentLine) {
      if (selectionColumn >= 0 && column < selectionColumn)
        return false;
      if (column < caretColumn2)
        return false;
    }
    if (column < leadPrefix.length)
      return false;
    return super.moveAnchor(row, column);
  }

  public void setOutputStream(OutputStream stream, Charset charset) {
    if (stream != null) {
      outputWriter = new AsyncCharWriter(stream, charset);
      outputWriter.start2();
    } else if (outputWriter != null) {
      outputWriter.close();
      outputWriter = null;
    }
  }

  public void appendOutput(String text) {
    if (outputWriter == null)
      return;
    char[] chars = text.toCharArray();
    int last = getLineCount() - 1;
    TextChunk chunk = null;
    if (lines[last].length > caretColumn2) {
      chunk = buildTextBuffer(last, caretColumn2, last, lines[last].length,
          EnumSet.noneOf(TextFlag.class), clipboardMode);
      moveLines(last, caretColumn2, last, lines[last].length - 1, 2, 0);
    }
    computeTextKey(chars, null, chars.length, last, caretColumn2, 0, 0);
    System.arraycopy(INDENT_PREFIX, 0, lines[last].text, 0, INDENT_PREFIX.length);
    System.arraycopy(INDENT_PREFIX_ATTR, 0, lines[last].styles, 0,
        INDENT_PREFIX_ATTR.length);
    refreshRows(last, last, false);
    ((PromptKeyHandler) lineViews[0]).submitInput(false, false, true, null,
        false, false);
    if (chunk != null) {
      int lastRow = getLineCount() - 1;
      computeTextKey(chunk.chars, chunk.flags, chunk.length, lastRow,
          caretColumn2, 0, 0);
    }
  }

  @Override
  protected boolean deleteSelection(int mode) {
    if (!hasSelection2())
      return false;
    int line = currentLine;
    int firstColumn = selectionColumn >= 0 ? selectionColumn : caretColumn2;
    int lastRow = selectionColumn >= 0 ? currentLine : getLineCount() - 1;
    int lastColumn = lines[lastRow].length - 1;
    int startLine = selStartLine;
    int endLine = selEndLine;
    int startCol = selStartCol;
    int endCol = selEndCol;
    if (startLine < line) {
      startLine = line;
      startCol = firstColumn;
    } else if (startLine == line && startCol < firstColumn)
      startCol = firstColumn;
    if (startCol < leadPrefix.length)
      startCol = leadPrefix.length;
    if (endCol < leadPrefix.length - 1)
      endCol = leadPrefix.length - 1;
    if (endLine > lastRow) {
      endLine = lastRow;
      endCol = lastColumn;
    } else if (endLine == lastRow && endCol > lastColumn) {
      endCol = lastColumn;
    }
    if (startLine <= endLine && (startLine != endLine || startCol <= endCol)) {
      setScrollOffset(0);
      int startedOnLast = startLine == getLineCount() - 1 ? 1 : 0;
      updateSelection(startLine, startCol, endLine, endCol, true, false);
      setMarginMode(true, 0);
      if (!super.deleteSelection(mode)) {
        setMarginMode(false, 0);
        return false;
      }
      if (startedOnLast == 0 && startLine == getLineCount() - 1)
        resolveLink(startLine, 5);
      setMarginMode(false, 0);
      return true;
    }
    clearSelection();
    return false;
  }

  @Override
  protected void deleteBefore(boolean wholeWord, boolean extend) {
    int oldRow = caretRow;
    int wasLast = oldRow == getLineCount() - 1 ? 1 : 0;
    setMarginMode(true, 0);
    super.deleteBefore(wholeWord, extend);
    if (wasLast != 0 && caretRow != oldRow) {
      if (caretRow == getLineCount() - 1)
        resolveLink(caretRow, 3);
    }
    setMarginMode(false, 0);
  }

  @Override
  protected void deleteAfter(boolean wholeWord, boolean extend) {
    int oldRow = caretRow;
    int atLineEnd = caretColumn == lines[caretRow].length ? 1 : 0;
    if (selectionColumn >= 0 && atLineEnd != 0)
      return;
    setMarginMode(true, 0);
    super.deleteAfter(wholeWord, extend);
    if (atLineEnd != 0 && caretRow != oldRow) {
      if (caretRow == getLineCount() - 1)
        resolveLink(caretRow, 4);
    }
    setMarginMode(false, 0);
  }

  private void markRangeStyle(int row, int style, int start, int end) {
    if (end <= start)
      return;
    int styleBits = style | 256;
    TokenState line = lines[row];
    for (int k = start; k < end; ++k) {
      char c = line.styles[k];
      if ((c & 512) != 0)
        continue;
      line.styles[k] = (char) ((char) (c & 65472) | styleBits);
    }
  }

  public int getPreviousCaretLine() {
    return previousCaretLine;
  }

  public int readClipboardText() {
    return previousPreviousCaretLine;
  }

  @Override
  public void detach() {
    EditorRegistry.uninstall(this);
    super.detach();
  }

  protected List applyLinePatterns(int row) {
    if ((linePatterns == null || linePatterns.size() == 0)
        && outputLineListener == null)
      return null;
    if (getLineLength(row) < 1)
      return null;
    boolean any = outputLineListener != null;
    if (!any) {
      for (int k = 0; k < linePatterns.size(); ++k)
        if (((PatternReplacer) linePatterns.get(k)).getPattern() != null) {
          any = true;
          break;
        }
    }
    if (!any)
      return null;
    TokenState line = lines[row];
    char[] attrs = line.styles;
    int begin;
    for (begin = 0; begin < line.length; ++begin)
      if ((attrs[begin] & 512) == 0 && (attrs[begin] & 0x12) != 0)
        break;
    int finish;
    for (finish = begin; finish < line.length; ++finish)
      if ((attrs[begin] & 512) != 0 || (attrs[begin] & 0x12) == 0)
        break;
    String str = new String(line.text, begin, finish - begin);
    List result = null;
    if (linePatterns != null && linePatterns.size() != 0) {
      for (int k = 0; k < linePatterns.size(); ++k) {
        PatternReplacer pattern = (PatternReplacer) linePatterns.get(k);
        if (pattern.getPattern() == null)
          continue;
        Matcher matcher = pattern.getPattern().matcher(str);
        try {
          if (matcher.matches()) {
            MatchResult match = matcher.toMatchResult();
            String replaced = pattern.formatMatch(match);
            if (replaced != null) {
              if (replaced.length() > 0
                  && replaced.charAt(replaced.length() - 1) != '\n')
                replaced += "\n";
              if (result == null)
                result = new ArrayList();
              int newline = 0;
              int lineStart = 0;
              while ((newline = replaced.indexOf('\n', newline)) >= 0) {
                String str2 = replaced.substring(lineStart, newline + 1);
                if (!str2.startsWith(messages[0]))
                  str2 = messages[0] + str2;
                result.add(str2);
                lineStart = newline = newline + 1;
              }
            }
          }
        } catch (StackOverflowError soe) {
        }
      }
    }
    if (outputLineListener != null)
      outputLineListener.processLine(str);
    return result;
  }

  public void addLinePattern(PatternReplacer pattern) {
    if (linePatterns == null)
      linePatterns = new ArrayList();
    linePatterns.add(pattern);
  }

  public void removeLinePattern(PatternReplacer pattern) {
    if (linePatterns == null)
      return;
    linePatterns.remove(pattern);
  }

  public void skipHiddenForward(int mode) {
    String text;
    if (mode == 0)
      text = messages[7];
    else
      text = messages[6];
    ((PromptKeyHandler) lineViews[0]).submitInput(false, false, false,
        text.toCharArray(), true, mode == 1);
  }

  private boolean needsIndentFix(int row, int limit) {
    TokenState line = lines[row];
    int begin;
    for (begin = 0; begin < limit; ++begin)
      if ((line.styles[begin] & 512) == 0)
        break;
    int k = 0;
    for (int m = begin; m < limit; ++m, ++k) {
      if (k >= 5)
        break;
      if ((k == 0 && line.text[m] != ' ') || (k >= 1 && line.text[m] != '-'))
        return true;
    }
    return false;
  }

  /**
   * Steps the program this console runs under the debugger: 0 steps into the
   * next line, 1 lets it run on. Nothing happens while no debug session runs.
   */
  public void debugCommand(int command) {
    WindowManager manager = WindowManager.getInstance();
    DataSource source = manager == null ? null : manager.getCurrentSource();
    if (!(source instanceof DebugSession)) {
      return;
    }
    if (command == 0) {
      ((DebugSession) source).stepInto();
    } else if (command == 1) {
      ((DebugSession) source).resume();
    }
  }

  /** A debug run started: the console shows its end and takes the keys for the program's input. */
  public void debugStarted() {
    setCaretLine(getLineCount() - 1);
    scrollCaretIntoView();
    focusCurrent();
  }

  public void setStyler(TextModel model) {
    styler = model;
  }

  public void commitInput(int row, boolean keepLine, boolean recordHistory,
      boolean commitFlag) {
    char[] echo = pendingText;
    PromptKeyHandler view = pendingView;
    pendingText = null;
    pendingView = null;
    commitPendingEdit(getLineCount() - 1, keepLine, recordHistory, !keepLine,
        echo, commitFlag, view);
    if (refreshTimer == null) {
      refreshTimer = new DelayedAction2(250, new RefreshActionListener3(this));
    }
    refreshTimer.start();
  }

  public void panelStateReset() {
    this.getPanelState();
    pendingText = null;
    pendingView = null;
    setUpdatesSuspended(false);
  }

  public void getPanelState() {
    if (refreshTimer != null)
      refreshTimer.stop();
    timerActive = false;
    setBusyCursor(false);
    if (documentListeners != null) {
      Iterator it = documentListeners.iterator();
      ListChangeEvent event = new ListChangeEvent(this, null, false);
      while (it.hasNext()) {
        ModelEventListener listener = (ModelEventListener) it.next();
        listener.onChanged(event);
      }
    }
    batchMode = false;
    if (deferredOps.size() > 0) {
      Iterator it = deferredOps.iterator();
      while (it.hasNext()) {
        TargetKey pair = (TargetKey) it.next();
        TargetKey.getTargetOf(pair).typeChar(TargetKey.getKeyOf(pair), false);
      }
      deferredOps.clear();
    }
    if (pendingRefresh) {
      pendingRefresh = false;
      refreshAfterEdit();
    }
    updateCaret(true);
  }

  void commitPendingEdit(int row, boolean keepLine,
      boolean recordHistory, boolean notify, char[] echo, boolean commitFlag,
      PromptKeyHandler handler) {
    clearSelection();
    // row counts at each step, reported if the prompt line goes missing
    int[] trace = new int[10];
    trace[0] = row;
    trace[1] = getLineCount();
    if (!keepLine && recordHistory) {
      List list = snapshotRows(true);
      if (undoPendingCommit) {
        if (undoIndex >= 0 && undoIndex < undoStack2.size()) {
          if (!sameLineList(list, (List) undoStack2.get(undoIndex)))
            undoMatchIndex = -1;
          else
            undoMatchIndex = undoIndex + 1;
        }
      } else
        undoMatchIndex = -1;
      if (!isTrivialLine(list))
        mapRowsToIndices(list);
      undoIndex = -2;
      redoTail = null;
      undoPendingCommit = false;
    }
    if (notify && documentListeners != null) {
      Iterator it = documentListeners.iterator();
      ListChangeEvent event = new ListChangeEvent(this, null, timerActive);
      while (it.hasNext()) {
        ModelEventListener listener = (ModelEventListener) it.next();
        listener.onAdded(event);
      }
    }
    trace[2] = getLineCount();
    updateCaret(false);
    caretRow = getLineCount() - 1;
    caretColumn = lines[caretRow].length;
    anchorColumn = caretColumn;
    if (!recordHistory && echo != null && keepLineEndings) {
      int end = lines[caretRow].length;
      computeTextKey(echo, null, echo.length, caretRow, end, 0, 0);
      markRangeStyle(caretRow, 9, end, end + echo.length);
      caretColumn = lines[caretRow].length;
    }
    TokenState lastRow = keepLine ? null : lines[getLineCount() - 1];
    trace[3] = getLineCount();
    setMarginMode(true, 0);
    PromptKeyHandler activeHandler = handler == null
        ? (PromptKeyHandler) lineViews[0] : handler;
    trace[4] = getLineCount();
    if (keepLineEndings
        && !activeHandler.commitLine(commitFlag, false, true, !keepLine)) {
      updateCaret(true);
      setMarginMode(false, 0);
      return;
    }
    trace[5] = getLineCount();
    if (lastRow != null)
      lastRow.index = 0;
    if (!keepLineEndings) {
      int last = getLineCount() - 1;
      if (currentLine == last) {
        clearSelection();
        moveLines(currentLine, caretColumn2, last, getLineLength(last) - 1, 2, 0);
        normalizeLineIds();
      } else {
        caretColumn = caretColumn2;
        anchorColumn = caretColumn2;
        resizeLine(lines[getLineCount() - 1], caretColumn2);
      }
    }
    if (keepLineEndings) {
      if (keepLine) {
        resolveLink(row, 2);
        resolveLink(row + 1, 2);
      } else {
        currentLine = row + 1;
        if (currentLine >= getLineCount()) {
          trace[6] = currentLine;
          trace[7] = getLineCount();
          StringBuilder builder = new StringBuilder();
          for (int k = 0; k < 8; ++k) {
            builder.append(messages[10]);
            builder.append(k);
            builder.append(" ");
            builder.append(trace[k]);
          }
          throw new InternalError(messages[8] + builder + messages[9]);
        }
        applyRowStyle(currentLine, 2, false);
        caretColumn2 = leadPrefix.length;
      }
    }
    for (int line = currentLine; line < getLineCount(); ++line)
      if (lines[line].hasOwner()) {
        mergeSelection(line, line);
        refreshRows(line, line, false);
      }
    setMarginMode(false, 0);
    if (!keepLine) {
      finishEdit();
      anchorLine2 = currentLine;
      anchorColumn4 = caretColumn2;
    }
  }

  public void relayoutLine2() {
    int last = getLineCount() - 1;
    if (currentLine != last || lines[last].length > leadPrefix.length) {
      commitPendingEdit(last, false, true, false, null, false, null);
      updateCaret(true);
    }
  }

  public void addDocumentListener(ModelEventListener listener) {
    if (documentListeners == null)
      documentListeners = new ArrayList();
    documentListeners.add(listener);
  }

  public void removeDocumentListener(ModelEventListener listener) {
    if (documentListeners != null)
      documentListeners.remove(listener);
  }

  @Override
  protected long insertChars(char[] text, char[] attrs, int count, int row,
      int column, int flags, int style) {
    return insertChunkWithOptions(text, attrs, count, row, column, flags,
        style, true, true);
  }

  protected long insertChunkWithOptions(char[] text, char[] attrs, int count,
      int row, int column, int flags, int style, boolean useMargin,
      boolean stripPrefixes) {
    char[] chars = text;
    char[] attributes = attrs;
    int length = count;
    if (attributes != null && stripPrefixes) {
      int kept = 0;
      boolean flag = true;
      chars = (char[]) chars.clone();
      attributes = (char[]) attributes.clone();
      // drop the prompt prefixes at the start of each pasted line
      label: for (int k = 0; k < length; ++k) {
        if (flag) {
          flag = false;
          boolean flag2 = true;
          for (int j = 0; j < leadPrefix.length; ++j) {
            if ((attributes[k + j] & 512) != 0)
              continue;
            flag2 = false;
            break;
          }
          if (flag2) {
            for (char[] prefix : protectedPrefixes) {
              flag2 = true;
              for (int m = 0; m < prefix.length; ++m) {
                if (prefix[m] != chars[k + m]) {
                  flag2 = false;
                  break;
                }
              }
              if (!flag2)
                continue;
              k += leadPrefix.length - 1;
              continue label;
            }
          }
        }
        chars[kept] = chars[k];
        attributes[kept] = attributes[k];
        if (chars[kept] == '\n' || chars[kept] == '\r')
          flag = true;
        ++kept;
      }
      length = kept;
    }
    boolean flag = false;
    for (int k = 0; k < length; ++k)
      if (chars[k] == '\n' || chars[k] == '\r') {
        flag = true;
        break;
      }
    if (!flag)
      return computeTextKey(chars, attributes, length, row, column, flags,
          style);
    if (useMargin)
      setMarginMode(true, 0);
    setVisible(false);
    int savedRow = caretRow;
    int extra = 0;
    int extraCount = 0;
    if (caretColumn != lines[caretRow].length) {
      TextChunk chunk = buildTextBuffer(caretRow, caretColumn, caretRow,
          lines[caretRow].length, attributes == null ? EnumSet
              .noneOf(TextFlag.class) : EnumSet.of(TextFlag.CODES), 0);
      extraCount = chunk.length;
      moveLines(caretRow, caretColumn, caretRow, lines[caretRow].length - 1, 1,
          style);
      char[] mergedChars = new char[length + chunk.length];
      System.arraycopy(chars, 0, mergedChars, 0, length);
      System.arraycopy(chunk.chars, 0, mergedChars, length, chunk.length);
      chars = mergedChars;
      if (attributes != null) {
        char[] mergedAttrs = new char[length + chunk.length];
        System.arraycopy(attributes, 0, mergedAttrs, 0, length);
        System.arraycopy(chunk.flags, 0, mergedAttrs, length, chunk.length);
        attributes = mergedAttrs;
      }
      length += chunk.length;
    }
    long l = 0L;
    int start = 0;
    while (start < length) {
      int end;
      for (end = start; end < length; ++end)
        if (chars[end] == '\n' || chars[end] == '\r')
          break;
      if (end > start) {
        l = insertText(chars, attributes, start, end - start, caretRow,
            caretColumn, flags | 1, style);
      }
      if (end < length) {
        if (selectionColumn >= 0)
          ((PromptKeyHandler) lineViews[0]).acceptLine(false, true);
        else if (autoIndentEnabled)
          PromptKeyHandler.guardedCommit((PromptKeyHandler) lineViews[0], style,
              false, false);
        else
          ((PromptKeyHandler) lineViews[0]).submitInput(false, true, true,
              null, true, false);
        if (chars[end] == '\r' && end + 1 < length && chars[end + 1] == '\n')
          ++end;
      }
      start = end + 1;
    }
    if (extraCount > 0) {
      updateCaret(false);
      caretColumn -= extraCount;
      anchorColumn = caretColumn;
      updateCaret(true);
    }
    setVisible(true);
    refreshRows(savedRow, getLineCount() - 1, true);
    finishEdit();
    if (useMargin)
      setMarginMode(false, 0);
    return l;
  }

  public void setUpdatesSuspended(boolean enabled) {
    lastEnabledState = enabled;
    if (suppressStateChanges)
      return;
    setSelectionActive(enabled);
  }

  private void setSelectionActive(boolean active) {
    int row = currentLine;
    TokenState line = lines[row];
    if (active) {
      selectionColumn = line.length;
      setHover(row, selectionColumn, false);
      if (caretRow != currentLine || caretColumn < selectionColumn) {
        updateCaret(false);
        caretRow = currentLine;
        caretColumn = line.length;
        anchorColumn = caretColumn;
        updateCaret(true);
      }
      relayoutLineAt(currentLine);
      savedLine = anchorLine2;
      savedColumn = anchorColumn4;
      if (!markerActive) {
        pushUndoState();
        markerActive = true;
      }
      if (batchMode) {
        updateCaret(true);
        if (refreshTimer != null)
          refreshTimer.stop();
        setBusyCursor(false);
      }
    } else {
      if (selectionColumn >= 0 && selectionColumn < line.length)
        moveLines(row, selectionColumn, row, line.length - 1, 2, 0);
      selectionColumn = -1;
      setHover(-1, -1, false);
      if (markerActive) {
        popUndoState();
        markerActive = false;
      }
      anchorLine2 = savedLine;
      anchorColumn4 = savedColumn;
      if (batchMode) {
        updateCaret(false);
        if (refreshTimer != null)
          refreshTimer.start();
      }
    }
  }

  public void setDeferredOverride(boolean override) {
    if (lastEnabledState)
      setSelectionActive(!override);
    suppressStateChanges = override;
  }

  public void setSourceInfo(File file, String name, Project ref,
      File file1, OutputListener listener) {
    super.setSourceInfo(file, name, ref, file1);
    outputLineListener = listener;
  }

  @Override
  protected int mapRow(int row, boolean toView) {
    if (toView) {
      if (row >= currentLine)
        return row + anchorLine2 - currentLine;
    } else {
      if (row >= anchorLine2)
        return row + currentLine - anchorLine2;
    }
    return row;
  }

  @Override
  protected int mapColumn(int col, int line, boolean toView) {
    if (toView) {
      if (line == currentLine)
        return col + anchorColumn4 - caretColumn2;
    } else {
      if (line == anchorLine2)
        return col + caretColumn2 - anchorColumn4;
    }
    return col;
  }

  @Override
  protected void setCaretState(boolean active, int start, int end) {
    if (active && batchMode && selectionColumn < 0)
      return;
    super.setCaretState(active, start, end);
  }

  public void copyToClipboard() {
    List selected;
    if (selectionColumn >= 0) {
      selected = new ArrayList();
      selected.add(buildTextBuffer(currentLine, selectionColumn, currentLine,
          lines[currentLine].length, EnumSet.of(TextFlag.CODES),
          clipboardMode));
    } else
      selected = snapshotRows(true);
    StringBuilder builder = new StringBuilder();
    int total = 0;
    Iterator it = selected.iterator();
    while (it.hasNext()) {
      TextChunk chunk = (TextChunk) it.next();
      total += chunk.length + 1;
    }
    char[] text = new char[total];
    char[] attrs = new char[total];
    int pos = 0;
    for (int k = 0; k < selected.size(); ++k) {
      TextChunk chunk = (TextChunk) selected.get(k);
      System.arraycopy(chunk.chars, 0, text, pos, chunk.length);
      System.arraycopy(chunk.flags, 0, attrs, pos, chunk.length);
      pos += chunk.length;
      String str = new String(chunk.chars, 0, chunk.length);
      if (k < selected.size() - 1) {
        str += '\n';
        text[pos++] = '\n';
      }
      builder.append(str);
    }
    EncryptedClipboardSelection selection = new EncryptedClipboardSelection(
        text, attrs, pos, text, attrs, pos, builder.toString(),
        getLayoutManager());
    try {
      TransferUtil.transfer(getToolkit().getSystemClipboard(), selection,
          selection, true, this);
    } catch (SecurityException e) {
      EncryptedClipboardSelection fallbackSelection = new EncryptedClipboardSelection(
          null, null, 0, text, attrs, pos, builder.toString(),
          getLayoutManager());
      TransferUtil.transfer(getToolkit().getSystemClipboard(),
          fallbackSelection, fallbackSelection, true, this);
    }
  }

  @Override
  public boolean cut() {
    if (!super.cut())
      copyToClipboard();
    return true;
  }

  @Override
  protected int mergeRange(int startRow, int endRow, boolean includeStart,
      boolean includeEnd, int mode) {
    if (startRow < currentLine && endRow >= currentLine)
      return endRow;
    return super.mergeRange(startRow, endRow, includeStart, includeEnd, mode);
  }

  @Override
  public int getTopInset() {
    return currentLine;
  }

  @Override
  public boolean isSoftWrapAllowed() {
    return selectionColumn < 0;
  }

  public void reformatSelection() {
    if (selectionColumn >= 0)
      return;
    int[] runs = collectSpans(false, currentLine, getLineCount() - 1);
    List list = snapshotRows(true);
    int total = 0;
    Iterator it = list.iterator();
    while (it.hasNext()) {
      TextChunk chunk = (TextChunk) it.next();
      total += chunk.length + 1;
    }
    char[] text = new char[total];
    char[] original = new char[total];
    char[] attrs = new char[total];
    int pos = 0;
    for (int k = 0; k < list.size(); ++k) {
      TextChunk chunk = (TextChunk) list.get(k);
      System.arraycopy(chunk.chars, 0, text, pos, chunk.length);
      System.arraycopy(chunk.chars, 0, original, pos, chunk.length);
      System.arraycopy(chunk.flags, 0, attrs, pos, chunk.length);
      pos += chunk.length;
      if (k < list.size() - 1) {
        text[pos] = '\n';
        original[pos] = '\n';
        pos += 1;
      }
    }
    for (int k = 0; k < pos; ++k)
      if ((attrs[k] & 512) != 0)
        text[k] = ' ';
    Preferences prefs = getDocumentModel();
    Object scanned = KeyCodes.scanWithFallback(prefs, text, pos, messages[1]);
    if (scanned instanceof String) {
      requestRepaint();
    } else {
      ScanResult2 result = StructureFormatter.format(prefs, text, pos, (int[]) scanned);
      if (!StructureFormatter.sourceMatches(text, pos, result.nameChars,
          result.valueChars, result.count,
          KeyCodes.isFlagB(prefs.getCurrentLanguage()))) {
        Dialogs.showErrorMessage(this, messages[2]);
        return;
      }
      if (result.count == pos) {
        boolean same = true;
        for (int k = 0; k < pos; ++k)
          if ((attrs[k] & 512) != (result.valueChars[k] & 512)
              || original[k] != result.nameChars[k]) {
            same = false;
            break;
          }
        if (same)
          return;
      }
      clearSelection();
      boolean visible = isVisible();
      if (visible)
        setVisible(false);
      setMarginMode(true, 0);
      int last = getLineCount() - 1;
      moveLines(currentLine, caretColumn2, last, getLineLength(last) - 1, 3, 18);
      insertChunkWithOptions(result.nameChars, result.valueChars, result.count,
          currentLine, caretColumn2, 18, 18, false, false);
      applyRuns(runs, result.offsets, currentLine, false, true);
      setMarginMode(false, 0);
      if (visible) {
        setVisible(true);
        refreshRows(currentLine, getLineCount() - 1, true);
        finishEdit();
      }
    }
  }

  public void clearMarkedRegion() {
    if (selectionColumn >= 0)
      return;
    int[] runs = collectSpans(false, currentLine, getLineCount() - 1);
    List list = snapshotRows(true);
    int total = 0;
    Iterator it = list.iterator();
    while (it.hasNext()) {
      TextChunk chunk = (TextChunk) it.next();
      total += chunk.length + 1;
    }
    char[] text = new char[total];
    char[] attrs = new char[total];
    int pos = 0;
    for (int k = 0; k < list.size(); ++k) {
      TextChunk chunk = (TextChunk) list.get(k);
      System.arraycopy(chunk.chars, 0, text, pos, chunk.length);
      System.arraycopy(chunk.flags, 0, attrs, pos, chunk.length);
      pos += chunk.length;
      if (k < list.size() - 1) {
        text[pos] = '\n';
        pos += 1;
      }
    }
    boolean clean = true;
    for (int k = 0; k < pos; ++k)
      if ((attrs[k] & 512) != 0) {
        text[k] = ' ';
        attrs[k] = '\u0000';
        clean = false;
      }
    if (clean)
      return;
    clearSelection();
    boolean visible = isVisible();
    if (visible)
      setVisible(false);
    setMarginMode(true, 0);
    int last = getLineCount() - 1;
    moveLines(currentLine, caretColumn2, last, getLineLength(last) - 1, 3, 19);
    insertChunkWithOptions(text, attrs, pos, currentLine, caretColumn2, 18, 19,
        false, false);
    applyRuns(runs, null, 0, false, true);
    setMarginMode(false, 0);
    if (visible) {
      setVisible(true);
      refreshRows(currentLine, getLineCount() - 1, true);
      finishEdit();
    }
  }

  @Override
  public int getBottomInset() {
    return leadPrefix.length;
  }

  @Override
  protected Preferences getDocumentModel() {
    Preferences prefs = Preferences.getUserPrefs();
    prefs.setLanguageIndex(3);
    return prefs;
  }

  static void pushLineUndo(TextEditor editor, TextChunk chunk) {
    editor.pushLineUndo(chunk);
  }

  static void commitPendingEdit(TextEditor editor, int row, boolean keepLine,
      boolean recordHistory, boolean notify, char[] echo, boolean commitFlag,
      PromptKeyHandler handler) {
    editor.commitPendingEdit(row, keepLine, recordHistory, notify, echo,
        commitFlag, handler);
  }

  private static char[] toScrambledChars(String s)
  {
    char chars[] = s.toCharArray();
    if(chars.length == 1)
      chars[0] ^= 0x76;
    return chars;
  }

  private static String unscramble(char chars[])
  {
    int length = chars.length;
    char buffer[] = chars;
    for(int j = 0; length > j; j++)
      buffer[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 118 : 61 : 109 : 7 : 37;

    return (new String(buffer)).intern();
  }
}
