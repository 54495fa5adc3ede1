/*
 * Turns lines of tool output into clickable links and URLs, keeping the style bits of each row in
 * step with what the line parses to. Each row's pattern name gives a cached regex whose group
 * letters fill a LinkSpec with file, class, method and position. relayoutLine restyles each row
 * from that spec, from classifyLine's marker test and from the URL ranges that skipHiddenForward
 * finds. resolveLink later opens the source for a clicked row and re-finds the row by identity,
 * since its index may have shifted. highlightLine sets suppressUpdate around its selection so that
 * notifyChanged can skip the repaint meanwhile.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class BaseEditor
        extends ActionPanel2
        implements ComponentProvider {

  /**
   * Shared by every editor: relayoutLine copies a row's style chars here before restyling, and
   * allocates a larger array only for rows longer than 1000 chars.
   */
  private static char[] scratchBuffer = new char[1000];
  private boolean suppressUpdate;
  private int highlightedLine = -1;
  protected File sourceFile;
  protected Project fileSource;
  protected String defaultFilename;
  /**
   * Set together with sourceFile, defaultFilename and fileSource by setSourceInfo.
   */
  protected File workingDirectory;
  /** The panel around the editor: F7 moves through its links, Ctrl+F7 clears it. */
  protected EditorHost editorHost;
  /** The next id given to a line of output; each line takes two (one per view). */
  static int idCounter;
  /**
   * Marker result of parseLinkSpec: a check-only match, or a find-file match with no 'f' group.
   * Its fields are never set here.
   */
  private static LinkSpec NO_MATCH = new LinkSpec();
  static int createdCount;

  /**
   * Each entry comes from decodeStrings over toXorChars; entries 7 and 9 are the line markers and
   * 10 prefixes the browser error message.
   */
  private static String[] encodedStrings = {
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars(""))
  };

  static {
    // Runs after encodedStrings is built, since the static initializers run in text order.
    // markerFirst and markerSecond are declared later without initializers, so these values stand.
    markerFirst = encodedStrings[9].toCharArray();
    markerSecond = encodedStrings[7].toCharArray();
  }

  /**
   * Creates an editor bound to the given host.
   */
  public BaseEditor(ViewHost host, boolean hiddenLinesEnabled) {
    super(Preferences.getUserPrefs(), host, hiddenLinesEnabled, false);
    // Must be set for skipHiddenForward and classifyLine, which rely on the hidden bit 0x200 in
    // row styles.
    hasHiddenLines = true;
    lineNumbersShown = false;
    copyOptions = EnumSet.of(TextFlag.BOXES, TextFlag.STRIP_CSD);
  }

  /**
   * Asks parseLinkSpec only whether the line matches; a match returns NO_MATCH rather than a
   * parsed spec.
   */
  protected static final int FLAG_CHECK_ONLY = 1;

  /**
   * Asks parseLinkSpec for the column range before the file name, which relayoutLine marks with
   * bit 0x20.
   */
  protected static final int FLAG_FIND_FILE = 2;

  /**
   * Set on the single retry that parseLinkSpec makes after a StackOverflowError, so the line is
   * halved at most once.
   */
  protected static final int FLAG_NO_RECURSE = 4;

  /**
   * Returns the style class for a row with no link. 0x09 means that columns 0 to 3 are hidden and
   * are followed by markerFirst, or by markerSecond not followed by a space. Any other row gets
   * 0x12. For a marker of length k, n is k + 4, and columns 4 to n - 1 must be visible and equal
   * the marker.
   */
  private static char classifyLine(TokenState row) {
    // The check on column 6 is made before either marker is compared.
    if (row.length <= 7 || row.text[6] != '-') return 0x12;

    for (int i = 0; i < 4; i++) {
      if ((row.styles[i] & 0x200) == 0) return 0x12;
    }
    int n = markerFirst.length + 4;

    boolean mismatch = true;
    if (row.length >= n) {
      mismatch = false;
      for (int i = 4; i < n; i++) {
        if ((row.styles[i] & 0x200) != 0) {
          mismatch = true;
          break;
        }
        if (row.text[i] != markerFirst[i - 4]) {
          mismatch = true;
          break;
        }
      }
    }
    if (!mismatch) return 0x09;

    n = markerSecond.length + 4;
    if (row.length < n) return 0x12;

    for (int i = 4; i < n; i++) {
      if ((row.styles[i] & 0x200) != 0) return 0x12;
      if (row.text[i] != markerSecond[i - 4]) return 0x12;
    }
    // The second marker counts only when it ends the row or is not followed by a space.
    if (row.length == n || row.text[n] != '\u0020') return 0x09;
    return 0x12;

  }

  @Override
  public void refreshView() {
    super.refreshView();
  }

  /** Selects the whole line associated with the given identifier. */
  public void setLineNumberCount(int lineNumber) {
    // Same as highlightLineAt(lineNumber, 0): selects the line's text from column 1 and moves the
    // caret to it.
    highlightLineAt(lineNumber, 0);
  }

  /** Highlights the given line. */
  public void highlightLineAt(int lineNumber, int highlight) {
    highlightLine(lineNumber, highlight, false);
  }

  /** Selects the line, remembers it as highlighted and moves the caret to it. */
  public void highlightLine(int line, int highlight, boolean open) {
    highlightedLine = line;
    // While this is set, notifyChanged skips the repaint for selectRange, unless this editor is
    // the current view.
    suppressUpdate = true;
    // Selects from column 1 to one before the line length, so the first and last characters are
    // left out.
    selectRange(line, 1, line, getLineLength(line) - 1, true);
    suppressUpdate = false;
    applyHighlight(line, highlight, open);
  }

  /** Clears the current selection and the highlighted line. */
  public void maxVisibleCount() {
    clearSelection();
    highlightedLine = -1;
  }

  /** Moves the caret to the last output line. */
  public void maxLineNumber() {
    // Math.max keeps the target at 0 when getLineCount2 reports no lines.
    relayoutLineAt(Math.max(getLineCount2() - 1, 0));
  }

  /** Moves the caret to the given line. */
  public void relayoutLineAt(int lineNumber) {
    setCaretLine(lineNumber);
  }

  private void applyHighlight(int lineNumber, int highlight, boolean open) {
    moveCaretTo2(lineNumber, highlight, open);
  }

  /**
   * Returns the number of output lines, or zero when only a single empty
   * line is present.
   */
  public int getLineCount2() {
    if (isSingleEmptyLine()) {
      return 0;
    } else {
      return getLineCount();
    }
  }

  /** Gets the line number currently highlighted, or -1 if none. */
  public int getHighlightLine() {
    return highlightedLine;
  }

  /**
   * Resolves and opens the link on the given line, or returns null if there
   * is none.
   */
  public ActionPanel getLinkAt(int offset) {
    // Uses view 0. openLink lets a caller pick the view, which also selects the id passed to
    // SourceLocator.
    return resolveLink(offset, 0);
  }

  static ActionPanel openLink(BaseEditor editor, int index, int view) {
    return editor.resolveLink(index, view);
  }

  /**
   * Tries three routes in order. The first is the spec's file name, resolved against the row's
   * outputFile. The second is a bare class name found through findByClassName, with the row's
   * tempFile. The third is a source path built from the class name and sourceHint. The start line
   * can be resolved from methodName and methodOffset when the spec has none. After each locate,
   * the row is found again with indexOfLine and highlighted. Returns null if nothing opens, or if
   * the row has links disabled.
   */
  private ActionPanel resolveLink(int index, int offset) {
    LinkSpec match = showContextMenu(index, 0);
    if (match == null) return null;

    // Rows are FileCharsetConfig because createLine builds them, so the cast holds for every row.
    FileCharsetConfig line = (FileCharsetConfig) lines[index];

    if (line.isLinkDisabled()) return null;

    File file = line.outputFile;
    Project handler = line.handler;
    Charset cs = line.charset;

    ActionPanel openFile = null;

    // If this route opens nothing, control falls through to the class-name route.
    if (match.fileName != null) {
      openFile =
          SourceLocator.locateWithOptions(
              match.fileName,
              file,
              match.startLine,
              match.startColumn,
              match.endLine,
              match.endColumn,
              true,
              true,
              ((FileCharsetConfig) lines[index]).nextId + offset,
              handler,
              cs);

      if ((index = indexOfLine(index, line)) >= 0)
        if (openFile != null) {
          highlightLineAt(index, offset);
        }
      if (openFile != null) return openFile;
    }

    // A class name holding a path separator or ':' is a path, not a class, so it skips both class
    // routes.
    if (match.className != null
            && match.className.indexOf(File.separatorChar) == -1
            && match.className.indexOf(':') == -1) {

      openFile = ActionPanel.findByClassName(match.className, line.tempFile);

      String absFile = (openFile == null) ? null : openFile.getFilePath();

      if (absFile != null) {
        // A start line is resolved from the method only when the pattern gave none, that is when
        // startLine is still negative.
        if (match.startLine < 0
                && match.methodName != null
                && match.methodOffset >= 0) {
          String useClassName = match.className;

          match.startLine =
              SourceLocator.resolveClassFile(
                  useClassName,
                  match.methodName,
                  match.methodOffset,
                  absFile,
                  openFile.getClassName());
          // A non-negative result from resolveClassFile is raised by one before use; a negative
          // one is kept as "no line".
          if (match.startLine >= 0) {
            match.startLine += 1;
          }
        }

        openFile =
            SourceLocator.locateWithOptions(
                absFile,
                null,
                match.startLine,
                match.startColumn,
                match.endLine,
                match.endColumn,
                true,
                true,
                ((FileCharsetConfig) lines[index]).nextId + offset,
                handler,
                cs);
        index = indexOfLine(index, line);
        if (openFile != null & index >= 0)
          highlightLine(index, offset, true);

        return openFile;
      }

      absFile = SourceLocator.toSourcePath(match.className, match.sourceHint);

      if (match.fileName != null
              && match.startLine < 0
              && match.methodName != null
              && match.methodOffset >= 0) {

        File f = new File(match.fileName);
        Charset charset = cs;
        if (charset == null) {
          charset = ActionPanel.detectCharset(f);
        }

        match.startLine =
            SourceLocator.resolveClassFile(
                match.className,
                match.methodName,
                match.methodOffset,
                absFile,
                ActionPanel.resolveFilePath(f, handler, charset));
        if (match.startLine >= 0) match.startLine++;
      }

      openFile =
          SourceLocator.locateWithOptions(
              absFile,
              file,
              match.startLine,
              match.startColumn,
              match.endLine,
              match.endColumn,
              true,
              true,
              ((FileCharsetConfig) lines[index]).nextId + offset,
              handler,
              cs);
      index = indexOfLine(index, line);
      if (openFile != null & index >= 0) {
        highlightLineAt(index, offset);
        return openFile;
      }
    }
    return null;
  }

  /**
   * Opens the URL in the default browser if the character at the given offset
   * resolves to a URL.
   */
  final boolean openUrlAt(int offset, int column) {
    // Only characters whose low five style bits are 12 qualify; relayoutLine gives URL ranges
    // style 0xc.
    if ((lines[offset].styles[column] & 0x001f) != 12) return false;
    ImageSpec[] list = skipHiddenForward(offset);
    for (ImageSpec range : list) {
      // ImageSpec width and height hold the start and end columns of a URL, and both ends count. A
      // range of 10 to 20 matches columns 10 through 20.
      if (range.width <= column && range.height >= column) {
        try {
          BrowserLauncher.openUrl(range.url.toString());
        } catch (IOException e) {
          Dialogs.showErrorMessage(this, encodedStrings[10] + e.getMessage());
        }
        return true;
      }
    }
    // Returns true when the line has URLs but none covers the column.
    return list.length > 0;
  }

  /**
   * Returns the current index of the given row, trying the old index first,
   * or -1 if the row is no longer present.
   */
  private int indexOfLine(int originalIndex, TokenState target) {
    // Checks the old index first and compares rows by identity. If the row has moved, the search
    // runs from the last line back, so a row pushed down by later output is found.
    if (originalIndex >= getLineCount() || lines[originalIndex] != target) {
      int count = getLineCount();
      for (int i = count - 1; i >= 0; i--) {
        if (lines[i] == target) {
          return i;
        }
      }
      originalIndex = -1;
    }
    return originalIndex;
  }

  /** Returns the column at which the text of the line starts. */
  public abstract int resizeLines(int startLine);

  /**
   * Returns the text of the line from the column given by resizeLines,
   * hidden text included.
   */
  public String findRelayoutEnd(int startLine) {
    // resizeLines gives the column where the line's text starts, so link and URL columns found in
    // this string are relative to that column.
    int endLine = resizeLines(startLine);
    TextChunk text =
        buildTextBuffer(startLine, endLine, startLine, getLineLength(startLine), EnumSet.of(TextFlag.GET_HIDDEN), 0);
    return new String(text.chars, 0, text.length);
  }


  /**
   * Returns true if the line matches the link pattern.
   */
  public boolean skipHiddenBackward(int targetLine) {
    return (showContextMenu(targetLine, 1) != null);
  }

  /**
   * Parses the given line for a link, using the link pattern of the line or,
   * for the last line, the default one.
   */
  protected LinkSpec showContextMenu(int index, final int flags) {
    // encodingName holds the name of the line's link pattern, which parseLinkSpec looks up through
    // StringTable.translate.
    String filename = ((FileCharsetConfig) lines[index]).encodingName;
    Project handler = ((FileCharsetConfig) lines[index]).handler;
    Charset charset = ((FileCharsetConfig) lines[index]).charset;

    // Only check-only and find-file queries fall back to defaultFilename, and only for the last
    // line; resolveLink passes 0 and gets null for such a line.
    if ((flags & (FLAG_CHECK_ONLY | FLAG_FIND_FILE)) != 0
            && filename == null && index == getLineCount() - 1)
      filename = defaultFilename;

    String linkSpec = findRelayoutEnd(index);
    return parseLinkSpec(linkSpec, filename, handler, charset, flags);
  }

  /**
   * Cache of the last compiled link pattern: its source text, the regex, and the index of the '-'
   * that splits group letters from the regex.
   */
  private String linkPatternSource;
  private Pattern linkPattern;
  private int patternSeparatorIndex;

  /**
   * Analyzes a given line to see if it contains a reference to a code file,
   * returning a specification if found.
   */
  protected LinkSpec parseLinkSpec(
          String line,
          String file,
          final Project handler,
          Charset cs,
          final int flags) {
    String contextPattern;
    LinkSpec result;

    // A line with no pattern name never links.
    if (file == null) return null;
    contextPattern = StringTable.translate(file);

    final boolean checkOnly = (flags & FLAG_CHECK_ONLY) != 0;
    final boolean findFile = (flags & FLAG_FIND_FILE) != 0;

    // Recompiles only when the translated pattern changes. The text before '-' gives one letter
    // per capture group and the regex follows it. For "f1-(\S+):(\d+)", patternSeparatorIndex is
    // 2, so group 1 is the file and group 2 the start line. The line "a.txt:12" then yields
    // fileName "a.txt" and startLine 12.
    if (linkPattern == null
            || !linkPatternSource.equals(contextPattern)) {
      int index = contextPattern.indexOf(45);
      // A pattern with no '-', or nothing after it, links nothing. An invalid regex does the same,
      // and the cache is left untouched.
      if (index == -1 || index + 1 == contextPattern.length())
        return null;
      try {
        linkPattern =
            Pattern.compile(contextPattern.substring(index + 1));

      } catch (PatternSyntaxException e) {
        linkPattern = null;
      }
      if (linkPattern == null) return null;

      linkPatternSource = contextPattern;
      patternSeparatorIndex = index;
    }

    // Lines starting with either marker are never links; the length checks keep an empty marker
    // from matching every line.
    if (encodedStrings[9].length() > 0 && line.startsWith(encodedStrings[9])
            || encodedStrings[7].length() > 0 && line.startsWith(encodedStrings[7])) return null;
    Matcher matcher = linkPattern.matcher(line);
    try {
      if (!matcher.matches()) return null;
    } catch (StackOverflowError e) {
      // Deep regex backtracking can overflow the stack. The line is then retried once on its first
      // half, and only when it has at least 10 characters; a 40-character line is retried as its
      // first 20.
      if ((flags & FLAG_NO_RECURSE) == 0) {
        if (line.length() >= 10)
          return parseLinkSpec(
              line.substring(0, line.length() / 2),
              contextPattern,
              handler,
              cs,
              flags | FLAG_NO_RECURSE);
      }
      return null;
    }

    if (checkOnly) {
      return NO_MATCH;
    }

    // The regex must have exactly one capture group per letter, or the spec is rejected.
    if (matcher.groupCount() != patternSeparatorIndex) return null;
    result = new LinkSpec();

    // Returns the range from the first matched 'f' group's start to where its bare file name
    // begins. For "src/a.txt" at columns 5 to 14, the name "a.txt" has 5 characters, so the range
    // is 5 to 9 and covers "src/".
    if (findFile) {
      for (int i = 0; i < patternSeparatorIndex; i++) {
        if (linkPatternSource.charAt(i) != 'f')
          continue;

        String fileStr = matcher.group(i + 1);
        if (fileStr == null) continue;

        result.startColumn = matcher.start(i + 1);
        fileStr = new File(fileStr).getName();
        result.endColumn = matcher.end(i + 1) - fileStr.length();
        return result;
      }
      return NO_MATCH;
    }

    Set<Character> set = new HashSet<Character>();

    for (int i = 0; i < patternSeparatorIndex; i++) {
      String nodeStr = matcher.group(i + 1);
      if (nodeStr == null) continue;

      char c = linkPatternSource.charAt(i);
      Character ch = Character.valueOf(c);
      // When several groups share a letter, only the first one that matched is used.
      if (set.contains(ch)) continue;
      set.add(ch);

      switch (c) {
        case 'u':
          result.sourceHint = nodeStr;
          break;
        case 'c':
          result.className = nodeStr;
          break;
        case 'f':
          result.fileName = nodeStr;
          // For one pattern name, everything up to the last ':' is cut from the file name. On
          // Windows, a ':' followed by '\' keeps its drive letter. In "x:C:\a.c" the cut moves
          // from index 3 to 1, which leaves "C:\a.c". In "C:\a.c", idx becomes -1, so nothing is
          // cut.
          if (file.equalsIgnoreCase(encodedStrings[8])) {
            if (result.fileName.indexOf(':') >= 0) {
              int idx = result.fileName.lastIndexOf(':');
              if (OsDetector.isWindows()
                      && idx + 1 < result.fileName.length()
                      && result.fileName.charAt(idx + 1) == '\\'
                      && (idx == 1
                      || idx > 1 && result.fileName.charAt(idx - 2) == ':'))
                idx -= 2;
              if (idx >= 0) result.fileName = result.fileName.substring(idx + 1);
            }
          }
          break;
        case 'm':
          result.methodName = nodeStr;
          break;
        case 'b':
          try {
            // Non-numeric text leaves the field at its LinkSpec default; the same holds for the
            // four position letters.
            result.methodOffset = Integer.parseInt(nodeStr);
          } catch (NumberFormatException e2) {
          }
          break;
        case '1':
        case '2':
        case '3':
        case '4':
          try {
            int nodeVal = Integer.parseInt(nodeStr);
            if (c == '1') result.startLine = nodeVal;
            else if (c == '2') result.startColumn = nodeVal;
            else if (c == '3') result.endLine = nodeVal;
            else if (c == '4') result.endColumn = nodeVal;
          } catch (NumberFormatException e2) {
          }
          break;
      }
    }

    // A spec with an end column but no end line ends on its start line.
    if (result.endColumn >= 0 && result.endLine < 0) result.endLine = result.startLine;

    return result;
  }

  private static char[] markerFirst;
  private static char[] markerSecond;

  /**
   * Finds the URLs in a line and returns their column ranges, shifted by resizeLines so that they
   * index the row's style array. A quick substring test skips the regex for most lines. The regex
   * is built from table entries once per editor, and each non-null group is parsed as a URL. A
   * group starting with entry 1 gets entry 3 put in front of it. Malformed URLs are dropped, and a
   * regex stack overflow yields no ranges.
   */
  private ImageSpec[] skipHiddenForward(int startLine) {
    String text = findRelayoutEnd(startLine);
    if (text.indexOf(encodedStrings[6]) < 0
            && text.indexOf(encodedStrings[1]) < 0)
      return new ImageSpec[0];
    int offset = resizeLines(startLine);

    String patternText;

    if (urlPattern == null) {
      try {
        patternText = encodedStrings[4];
        urlPattern = Pattern.compile(encodedStrings[0] + patternText + encodedStrings[2] + patternText + encodedStrings[5]);
      } catch (PatternSyntaxException e) {
        // A failed compile leaves urlPattern null, so it is tried again on the next call.
        urlPattern = null;
      }
      if (urlPattern == null) return new ImageSpec[0];
    }

    List<ImageSpec> list = new ArrayList<ImageSpec>();
    try {
      Matcher matcher = urlPattern.matcher(text);
      while (matcher.find()) {
        int count = matcher.groupCount();
        for (int i = 1; i < count + 1; i++) {
          String urlText = matcher.group(i);
          if (urlText != null) {
            if (urlText.startsWith(encodedStrings[1])) {
              urlText = encodedStrings[3] + urlText;
            }
            try {
              URL url = new URL(urlText);
              list.add(new ImageSpec(matcher.start(i) + offset, matcher.end(i) + offset, url));
            } catch (MalformedURLException e) {
            }
          }
        }
      }
    } catch (StackOverflowError e) {
      return new ImageSpec[0];
    }
    ImageSpec[] array = new ImageSpec[list.size()];
    for (int i = 0; i < list.size(); i++) {
      array[i] = list.get(i);
    }
    return array;
  }

  private Pattern urlPattern;

  /**
   * Recomputes the link and URL styling of a line and reports the first
   * changed column to the listener.
   */
  @Override
  protected boolean relayoutLine(int startLine, ErrorListener target) {
    // Restyles the row in four passes: whole-row class, URL ranges, file-path range, then the
    // change report. Each pass writes only columns that are visible (0x200 clear), and the first
    // two skip columns with bit 0x100 set. It always returns false.
    TokenState row = lines[startLine];
    char[] chars = row.styles;
    char[] original = null;

    if (target != null) {
      // The old styles are copied only when there is a listener to compare them for.
      original =
          (scratchBuffer.length < row.length)
              ? new char[row.length]
              : scratchBuffer;
      System.arraycopy(chars, 0, original, 0, row.length);
    }

    super.relayoutLine(startLine, (ErrorListener) null);

    final char ALLOW = 10;
    final char DENY = 18;

    // A row with a file link gets class 10. Any other row gets classifyLine's result, 0x12 or
    // 0x09.
    char classification = ALLOW;
    LinkSpec info = showContextMenu(startLine, FLAG_FIND_FILE);
    if (info == null) classification = DENY;
    if (classification == DENY) classification = classifyLine(row);

    for (int i = 0; i < row.length; i++) {
      if ((row.styles[i] & 0x200) != 0) continue;

      if ((row.styles[i] & 0x100) == 0) {
        // Replaces only the low six style bits and keeps the flag bits above them.
        chars[i] &= ~0x3f;
        chars[i] |= classification;
      }
    }

    ImageSpec[] ranges = skipHiddenForward(startLine);
    int index = 0;
    for (int i = 0; i < ranges.length; i++) {
      while (index < ranges[i].width) index++;

      for (; index < ranges[i].height; index++) {
        if ((row.styles[index] & 0x200) != 0) continue;

        if ((row.styles[index] & 0x100) == 0) {
          chars[index] &= ~0x3f;
          // Style 0xc is the value openUrlAt tests for.
          chars[index] |= 0xc;
        }
      }
    }

    if (info != null && info.endColumn > info.startColumn) {
      int offset = resizeLines(startLine);

      // The file range is relative to the line text, so resizeLines' start column is added to it.
      for (int i = info.startColumn; i < info.endColumn; i++)
        chars[offset + i] |= 0x20;
    }

    if (target != null) {
      // Reports -1 first, then the first changed column if there is one.
      target.firstChangeAt(-1);

      for (int i = 0; i < row.length; i++) {
        if (original[i] != chars[i]) {
          target.firstChangeAt(i);
          return false;
        }
      }
    }

    return false;
  }

  /**
   * Skips notifications while a line is being selected, unless this is the
   * current view.
   */
  @Override
  protected void notifyChanged() {
    if (!suppressUpdate || ClipboardSupport.getCurrent() == this)
      super.notifyChanged();
  }

  @Override
  protected TokenState createLine() {
    // Each row is a FileCharsetConfig, which resolveLink and showContextMenu rely on when they
    // cast rows.
    return new FileCharsetConfig(this);
  }

  /** What a copy leaves out of the text (the options of {@link TextFlag}). */
  public void setStripOptions(EnumSet options) {
    // Replaces the options set by the constructor; resetOptions restores them.
    copyOptions = options;
  }

  /** A copy takes the text as a message window does: with the diagram's boxes, without the diagram. */
  public void resetOptions() {
    copyOptions = EnumSet.of(TextFlag.BOXES, TextFlag.STRIP_CSD);
  }

  public void setEditorHost(EditorHost host) {
    editorHost = host;
  }

  public void setSourceInfo(
          File sourceFile,
          String wantFilename,
          Project project,
          File workingDir) {
    this.sourceFile = sourceFile;
    defaultFilename = wantFilename;
    fileSource = project;
    workingDirectory = workingDir;
  }

  @Override
  protected CodeView createSegment() {
    return new ClickSelectHandler(this, true);
  }

  /**
   * A line is blank when it is empty or holds only hidden 0xcf characters.
   */
  @Override
  protected boolean isBlankLine(int targetLine) {
    int length = lines[targetLine].length;

    if (length == 0) return true;

    // Scans from the end and stops at the first visible character or the first hidden one that is
    // not 0xcf.
    for (int i = length - 1; i >= 0; i--) {
      if ((lines[targetLine].styles[i] & 0x200) == 0) return false;

      if (lines[targetLine].text[i] != 0xcf) return false;
    }
    return true;
  }

  @Override
  public int getCaretBlinkRate() {
    return 38;
  }

  public Component getComponent() {
    // The first line view's editor is the component handed out, even when other views exist.
    return lineViews[0].editor;
  }

  /**
   * Only a string of one character has that character flipped with 0x23 before decodeStrings runs.
   */
  private static char[] toXorChars(String s) {
    char[] ret = s.toCharArray();
    if (ret.length == 1) ret[0] ^= 0x23;
    return ret;
  }

  private static String decodeStrings(char[] data) {
    // XORs each char in place with a mask chosen by its position modulo 5, then interns the
    // result.
    for (int i = 0, n = data.length; i < n; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x1a;
          break;
        case 1:
          mask = 0x5b;
          break;
        case 2:
          mask = 0x14;
          break;
        case 3:
          mask = 0x37;
          break;
        default:
          mask = 0x23;
          break;
      }
      data[i] = (char) (data[i] ^ mask);
    }
    return new String(data).intern();
  }
}
