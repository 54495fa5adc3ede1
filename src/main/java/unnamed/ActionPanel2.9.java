package unnamed;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import javax.swing.JPanel;

public class ActionPanel2 extends JPanel implements TransferSource {
	static boolean globalFlag;
	private static boolean classFlag;
	private static Object sharedObject;
	private static List sharedList;
	private static final int LINE_SPACING = 2;
	private static final int MAX_TEXT_LENGTH = 200000;
	private static final int REPEAT_DELAY = 150;
	private static final int MIN_WORD_LENGTH = 3;
	private static final int HISTORY_LIMIT = 10;
	protected static final int GUTTER_PADDING = 2;
	static char[] charTable;
	private static final int PLACEHOLDER_CHAR = 65511;
	private static final byte VERSION_BYTE = 1;
	public static final int ACTION_CODE_10 = 10;
	public static final int ACTION_CODE_11 = 11;
	public static final int ACTION_CODE_12 = 12;
	public static final int ACTION_CODE_13 = 13;
	public static final int ACTION_CODE_14 = 14;
	public static final int ACTION_CODE_15 = 15;
	public static final int ACTION_CODE_19 = 19;
	public static final int ACTION_CODE_21 = 21;
	private static final int TYPE_MASK = 7;
	private static final int STATE_NORMAL = 1;
	private static final int STATE_PENDING = 2;
	protected Caret[] lineViews;
	protected int lineViewCount;
	protected int caretColumn;
	protected int caretRow;
	protected int anchorColumn;
	boolean selecting;
	int anchorX;
	int lineCount;
	protected Row[] lines;
	int activeCount;
	int[] cellOffsets;
	private int anchorIndex;
	//Selection
	protected int selStartLine;
	protected int selEndLine;
	protected boolean locked;
	int searchFromRow;
	protected int selStartCol;
	protected int selEndCol;
	int anchorPending;
	int anchorLine = -1;
	int anchorColumn3 = -1;
	Set bookmarkLines;
	protected boolean paintGrid = true;
	boolean caretReady;
	boolean columnMode;
	Caret activeColumn;
	private boolean modified;
	int depth;

	public boolean searchChars(char[] chars, ScopeType2 scope, int flags) {
		return searchCharRange(chars, chars.length, scope, flags);
	}

	public boolean searchCharRange(char[] chars, int length, ScopeType2 scope, int flags) {
		char[][] segments = new char[1][];
		segments[0] = chars;
		int[] segmentLengths = new int[1];
		segmentLengths[0] = length;
		return searchCharSegments(segments, segmentLengths, scope, flags);
	}

	public boolean searchCharSegments(char[][] chars, int[] segLen, ScopeType2 scope, int flags) {
		int len = 0;
		// Negative segment lengths count as zero; an all-empty pattern returns false before caret
		// or selection is touched.
		for (int segmentLength : segLen) {
			len += Math.max(0, segmentLength);
		}
		if (len == 0) {
			return false;
		}
		if ((flags & 64) != 0) {
			String[] strings = new String[chars.length];
			for (int e = 0; e < chars.length; e++) {
				strings[e] = new String(chars[e], 0, segLen[e]);
			}
			return searchStringsSafely(strings, scope, flags);
		}
		boolean firstMatch = true;
		boolean skipFirstCharacter = false;
		boolean isStringOrComment = false;
		// 0: nothing skipped, 1: an earlier match was skipped, 2: skip the current match
		int spannedSelectionPending = 0;
		int line = caretRow;
		int col = caretColumn;
		if (hasSelection()) {
			line = selStartLine;
			col = selStartCol;
			// offsetBetween gets selEndCol + 1 because the selection end is inclusive; e.g. a
			// selection over columns 4..6 of one row gives 3, equal to a 3-char pattern, so the
			// first test is skipped and the same text is not found again.
			if ((flags & 2) == 0) {
				if (scope.isTokenized()) {
					isStringOrComment = true;
				} else if (len == offsetBetween(selStartLine, selStartCol, selEndLine, selEndCol + 1)) {
					skipFirstCharacter = true;
				}
			}
		} else if ((flags & 1) != 0) {
			skipFirstCharacter = true;
		}
		// Flag 2 drops the previous selection state before searching, in both search paths.
		if ((flags & 2) != 0) {
			selStartLine = -1;
			locked = false;
			searchFromRow = -1;
			anchorPending = -1;
			ClipboardSupport.release(this);
		}
		// In column mode a '\n' in the pattern matches any cell and moves on to the next row at
		// the starting column, so a match can cover a block of rows.
		boolean allowWrap = columnMode;
		int startRow = line;
		int startCol = col;
		boolean newSelection = false;
		// The loop ends one pass after the position comes back to the start, so the start position
		// is still tested once on that last pass even if the first test was skipped or thrown
		// away.
		while (!newSelection) {
			if (!firstMatch && line == startRow && col == startCol) {
				newSelection = true;
			}
			int selEnd = line;
			int selEndCol = col;
			Row current = lines[selEnd];
			int segMatched = 0;
			if (!skipFirstCharacter) {
				outer:
				for (int c = 0; c < chars.length; c++) {
					for (int d = 0; d < segLen[c]; d++) {
						if (scope != ScopeType2.ALL && selEndCol < current.length) {
							char ch = current.flags[selEndCol];
							int flags2 = ch & 7;
							if (scope == ScopeType2.TOKENS_AND_COMMENTS) {
								//if it's not the first or last char of string
								if ((d == 0) != ((ch & 64) != 0) || (d == segLen[c] - 1) != ((ch & 128) != 0)) {
									break outer;
								}
							} else if (scope == ScopeType2.TOKENS) {
								if (d == 0
									//if it's not the first or last char of string
									&& ((ch & 64) == 0
									//...or if it's first char but of a comment
									|| flags2 == 3)) {
									break outer;
								}
								if (d == segLen[c] - 1
									//or if it's last char of string
									&& ((ch & 128) == 0
									//...or if it's last char of a comment
									|| flags2 == 3)) {
									break outer;
								}
								//shouldn't be neither beginning nor ending somewhere in the middle
								if (d != 0 && d != segLen[c] - 1 && ((ch & 64) != 0 || (ch & 128) != 0)) {
									break outer;
								}
							} else if (scope == ScopeType2.TOKENS_COMMENTS_WS) {
								if (d == 0 && (ch & 64) == 0 && selEndCol > 0 && (current.flags[selEndCol - 1] & 128) == 0) {
									break outer;
								}
								if (d == segLen[c] - 1 && (ch & 128) == 0 && selEndCol <= current.length && (current.flags[selEndCol + 1] & 64) == 0) {
									break outer;
								}
							} else if (scope == ScopeType2.STRINGS && ((ch & 512) != 0 || (ch & 7) != 1)) {
								break outer;
							} else if (scope == ScopeType2.COMMENTS && ((ch & 512) != 0 || flags2 != 3)) {
								break outer;
							}
						}
						//without scope mode or if (scope == ALL || current character meets scope criteria)
						if (
							selEndCol == current.length
								? chars[c][d] != '\n' || selEnd == lineCount - 1
								: (current.flags[selEndCol] & 512) != 0
								? chars[c][d] != ' '
								: current.chars[selEndCol] != chars[c][d]
								&& !(allowWrap && chars[c][d] == '\n')
								&& ((flags & 8) == 0
								|| Character.toLowerCase(current.chars[selEndCol]) != Character.toLowerCase(chars[c][d]))) {
							break outer;
						}
						// Only advance between chars of a segment; after the last char selEndCol
						// stays on the last matched cell, which makes the selection end inclusive.
						if (d < segLen[c] - 1) {
							selEndCol++;
							if (selEndCol > current.length || (allowWrap && chars[c][d] == '\n')) {
								{
									selEnd++;
									if (selEnd < lineCount) {
										selEndCol = allowWrap ? col : 0;
									} else {
										break outer;
									}
									current = lines[selEnd];
									if (allowWrap && selEndCol >= current.length) {
										break outer;
									}
								}
							}
						}
					}
					segMatched++;
					if (c < chars.length - 1) {
						// Step at least one cell between segments; in TOKENS scopes keep stepping
						// until a cell with bit 64 set, and for TOKENS also one whose type is not
						// 3.
						do {
							selEndCol++;
							if (selEndCol > current.length) {
								{
									selEnd++;
									if (selEnd < lineCount) {
										selEndCol = allowWrap ? col : 0;
									} else {
										break outer;
									}
									current = lines[selEnd];
									if (allowWrap && selEndCol >= current.length) {
										break outer;
									}
								}
							}
						} while ((scope == ScopeType2.TOKENS || scope == ScopeType2.TOKENS_AND_COMMENTS)
							&& ((current.flags[selEndCol] & 64) == 0
							|| (scope == ScopeType2.TOKENS && (current.flags[selEndCol] & 7) == 3)));
					}
				}
			}

			firstMatch = false;
			skipFirstCharacter = false;
			if (isStringOrComment) {
				if (segMatched == chars.length && line == startRow && col == startCol) {
					segMatched = 0;
				}//if matched selection is identical to prior selection,
				// then it's endless loop (until whole file is circled)
				isStringOrComment = false;
			}
			if (segMatched == chars.length) {//found! select it and deselect previous selection
				anchorX = 0;
				int line1 = line;
				matchFound:
				while (line1 <= selEnd) {
					if (Row.getIndex(lines[line1]) < 0 || Row.getSpan(lines[line1]) != null) {
						if ((flags & 4) == 0) {
							// Once a match has been skipped (state 1), a later match in such rows
							// is skipped as well; a match in ordinary rows is still selected.
							if (spannedSelectionPending != 0) {
								spannedSelectionPending = 2;
							} else if ((flags & 16) != 0) {
								mergeSelection(line, selEnd);
								spannedSelectionPending = 0;
							} else {
								if ((flags & 32) == 0) {
									int l2 = skipHiddenBackward(line);
									updateCaret(false);
									caretRow = l2;
									caretColumn = 0;
									anchorColumn = 0;
									clearSelection();
									updateCaret(true);
									activeColumn.updateCaretPosition();
									refreshDisplay();
									return true;
								}
								spannedSelectionPending = 2;
							}
							break matchFound;
						}
					}
					line1++;
				}
				if (spannedSelectionPending != 2) {
					if (selecting && paintGrid) {
						updateCaret(false);
						modified = false;
						caretRow = line;
						caretColumn = col;
						anchorColumn = caretColumn;
					}
					selectRange(line, col, selEnd, selEndCol, false);
					if (selecting) {
						Caret.notifyCaret(activeColumn);
						if (newSelection) {
							requestRepaint();
						}
					}
					if ((flags & 2) == 0) {
						refreshDisplay();
					}
					return true;
				}
				spannedSelectionPending = 1;
			}
			//we're still here? then try to move in one direction
			if ((flags & 1) == 0) {
				col++;
				if (col > lines[line].length) {
					line++;
					if (line >= lineCount) {
						if ((flags & 2) != 0) {
							return false;
						}
						line = 0;
					}
					col = 0;
				}
			}
			if ((flags & 1) != 0) {
				col--;
				if (col < 0) {
					line--;
					if (line < 0) {
						line = lineCount - 1;
					}
					col = lines[line].length;
				}
			}
		}
		requestRepaint();
		refreshDisplay();
		return false;
	}

	/**
	 * Any Throwable from the regex search is reported with the flags in hex, and the search
	 * returns false.
	 */
	public boolean searchStringsSafely(String[] findWithOption_, ScopeType2 findWithOption_1_, int findWithOption_2_) {
		try {
			return searchPatterns(findWithOption_, findWithOption_1_, findWithOption_2_);
		} catch (Throwable exc) {
			CrashReporter.dispatchReport(exc, this,
				stringTable[48] +
					Integer.toHexString(findWithOption_2_));
			return false;
		}
	}

	/**
	 * The patterns run over the whole text, whose rows are joined by '\n'. Each pattern after the
	 * first must start where the one before it ended; in TOKENS scopes the gap may only hold cells
	 * that pass the bit 192 test.
	 */
	public boolean searchPatterns(String[] chars, ScopeType2 scope, int flags) {
		int reFlags = 0;
		if ((flags & 8) != 0) {
			reFlags = Pattern.CASE_INSENSITIVE;
		}
		Pattern[] patterns = new Pattern[chars.length];
		for (int e = 0; e < chars.length; e++) {
			try {
				patterns[e] = Pattern.compile(chars[e], reFlags);
			} catch (PatternSyntaxException ex) {
				Dialogs.showErrorMessage(this,
					stringTable[16] + chars[e] + stringTable[18] + ex.getMessage() + ")");
				return false;
			}
		}
		TextChunk chunk = getTextWithBoxesAndCodes();
		String strContents = new String(chunk.text, 0, chunk.length);
		char[] flagsContents = chunk.flags;
		int pos = offsetOf(caretRow, caretColumn);
		int consumePos = -1;
		boolean checkFirst = false;
		// A zero-width hit stored at the end of this method keeps selStartLine set, so a flag-2
		// search resumes from it.
		if (hasSelection() || selStartLine != -1 && (flags & 2) != 0) {
			pos = offsetOf(selStartLine, selStartCol);
			if (!locked && (flags & 2) == 0) {
				consumePos = offsetOf(selEndLine, selEndCol) + 1;
			}
		}
		if ((flags & 2) == 0) {
			checkFirst = true;
		}
		if ((flags & 2) != 0) {
			selStartLine = -1;
			locked = false;
			searchFromRow = -1;
			anchorPending = -1;
			ClipboardSupport.release(this);
		}
		Matcher[] matchers = new Matcher[patterns.length];
		for (int e = 0; e < matchers.length; e++) {
			matchers[e] = patterns[e].matcher(strContents);
		}
		int startPos = pos;
		boolean startedFromTop = false;
		searchLoop:
		while (true) {
			int endPos_ = 0;//end of the previous pattern's match
			int groupStartPos = 0;
			int groupEndPos = 0;
			int matchStartPos = -1;//position of match no matter group or not
			int matchEndPos = 0;//end of match no matter group or not
			boolean expectingGroup = false;
			boolean foundGroup = true;
			int pp2 = pos;
			int c;
			for (c = 0; c < patterns.length; c++) {
				MatchResult res = null;
				if (pos < chunk.length) {
					try {
						if (matchers[c].find(pos)) {
							res = matchers[c].toMatchResult();
						}
					} catch (StackOverflowError ex) {
						Dialogs.showErrorMessage(this, stringTable[17]);
						return false;
					}
				} else {
					if (startedFromTop) {
						if (selecting) {
							requestRepaint();
						}
						return false;
					}
					if ((flags & 2) != 0) {
						return false;
					}
					startedFromTop = true;
					pos = 0;
					continue searchLoop;
				}
				if (res == null) {
					if (c == 0) {
						if (startedFromTop) {
							if (selecting) {
								requestRepaint();
							}
							return false;
						}
						if ((flags & 2) != 0) {
							return false;
						}
						startedFromTop = true;
						pos = 0;
						continue searchLoop;
					}
					// A later pattern failed: retry from the end of the first pattern's match, at
					// least one char past this pass's start so the loop cannot stall.
					pos = groupEndPos;
					if (pos == pp2) {
						pos++;
					}
					continue searchLoop;
				}
				int startIdx = res.start(0);
				int endIdx = res.end(0);
				pos = res.end();
				// After wrapping, reaching the original start again means the text has been
				// searched end to end.
				if (startedFromTop && startIdx >= startPos) {
					if (selecting) {
						requestRepaint();
					}
					return false;
				}
				boolean isInvalidMatch = false;
				if (c > 0 && (scope == ScopeType2.TOKENS || scope == ScopeType2.TOKENS_AND_COMMENTS)) {
					for (int d = endPos_ + 1; d < startIdx; d++) {
						if ((flagsContents[d] & 192) != 0) {
							if (scope == ScopeType2.TOKENS_AND_COMMENTS) {
								isInvalidMatch = true;
								break;
							}
							if ((flagsContents[d] & 7) != 3) {
								isInvalidMatch = true;
								break;
							}
						}
					}
				} else if (c > 0 && startIdx != endPos_) {
					isInvalidMatch = true;
				}
				if (!isInvalidMatch && scope != ScopeType2.ALL) {
					//every matched char must fit the scope; no break or return in this inner loop
					for (int d = startIdx; d < endIdx && !isInvalidMatch; d++) {
						char ch = flagsContents[d];
						int flags2 = ch & 7;
						if (scope == ScopeType2.TOKENS_AND_COMMENTS) {
							//if it's not the first or last char of string
							if (d == startIdx != ((ch & 64) != 0) || (d == endIdx - 1) != ((ch & 128) != 0)) {
								isInvalidMatch = true;
							}
						} else if (scope == ScopeType2.TOKENS) {
							if (d == startIdx
								//if it's not the first or last char of string
								&& ((ch & 64) == 0
								//...or if it's first char but of a comment
								|| flags2 == 3)) {
								isInvalidMatch = true;
							}
							if (d == endIdx - 1
								//or if it's last char of string
								&& ((ch & 128) == 0
								//...or if it's last char of a comment
								|| flags2 == 3)) {
								isInvalidMatch = true;
							}
							//shouldn't be neither beginning nor ending somewhere in the middle
							if (d != startIdx && d != endIdx - 1 && ((ch & 64) != 0 || (ch & 128) != 0)) {
								isInvalidMatch = true;
							}
						} else if (scope == ScopeType2.TOKENS_COMMENTS_WS) {
							if (d == startIdx && (ch & 64) == 0 && d > 0 && (flagsContents[d - 1] & 128) == 0 && chunk.text[d - 1] != '\n') {
								isInvalidMatch = true;
							}
							if (d == endIdx - 1 && (ch & 128) == 0 && d < chunk.length - 1 && (flagsContents[d + 1] & 64) == 0 && chunk.text[d + 1] != '\n') {
								isInvalidMatch = true;
							}
							if (d != startIdx && d != endIdx - 1 && ((ch & 64) != 0 || (ch & 128) != 0)) {
								isInvalidMatch = true;
							}
						} else if (scope == ScopeType2.STRINGS && ((ch & 512) != 0 || (ch & 7) != 1)) {
							isInvalidMatch = true;
						} else if (scope == ScopeType2.COMMENTS && ((ch & 512) != 0 || (ch & 7) != 3)) {
							isInvalidMatch = true;
						}
					}
				}
				if (isInvalidMatch) {
					if (pos == pp2) {
						pos++;
					}
					continue searchLoop;
				}

				// The first participating capture group, if any, becomes the selected range in
				// place of the whole match.
				if (matchStartPos == -1) {
					int gcount = res.groupCount();
					if (gcount > 0) {
						expectingGroup = true;
						for (int g = 1; g < gcount + 1; g++) {
							if (res.start(g) >= 0) {
								matchStartPos = res.start(g);
								matchEndPos = res.end(g);
								foundGroup = true;
								break;
							}
						}
					}
				}
				endPos_ = endIdx;
				if (c == 0) {
					groupStartPos = startIdx;
					groupEndPos = endIdx;
				}
				if (c == patterns.length - 1) {
					if (expectingGroup && !foundGroup) {
						pos = endIdx;
						if (pos == pp2) {
							pos++;
						}
						continue searchLoop;
					}
					int startPos_ = matchStartPos >= 0 ? matchStartPos : groupStartPos;
					int endPos_2 = matchStartPos >= 0 ? matchEndPos : endIdx;
					// A match is rejected only when it starts at the search start and is the
					// current selection again (ends at consumePos) or is zero-width with no
					// selection; e.g. selection at offsets 10..12 gives startPos 10 and consumePos
					// 13, so a match 10..13 is passed over and the search moves on.
					if (startPos_ != startPos || !checkFirst || (endPos_2 != consumePos && !(consumePos == -1 && endPos_2 == startPos_))) {
						int startLine = 0;
						int startCol = 0;
						int endLine = 0;
						int endCol = 0;
						// Offsets become row and column by counting '\n'; endCol is exclusive,
						// hence endCol - 1 when selecting.
						for (int e = 0; e <= endPos_2; e++) {
							if (e == startPos_) {
								startLine = endLine;
								startCol = endCol;
							}
							if (e == endPos_2) {
								break;
							}
							if (strContents.charAt(e) == '\n') {
								endLine++;
								endCol = 0;
							} else {
								endCol++;
							}
						}
						anchorX = 0;
						for (int e = startLine; e <= endLine; e++) {
							if ((Row.getIndex(lines[e]) < 0 || Row.getSpan(lines[e]) != null) && (flags & 4) == 0) {
								if ((flags & 16) != 0) {
									mergeSelection(startLine, endLine);
								} else {
									if ((flags & 32) != 0) {
										pos = endIdx;
										if (pos == pp2) {
											pos++;
										}
										continue searchLoop;
									}
									startLine = skipHiddenBackward(startLine);
									startCol = 0;
									endLine = startLine;
									endCol = startCol;
								}
							}
						}
						// A zero-width match places the caret and locks a one-point selection so
						// the next search starts from it.
						if (endLine > startLine || endCol > startCol) {
							selectRange(startLine, startCol, endLine,
								endCol - 1, true);
							if (selecting) {
								Caret.notifyCaret(activeColumn);
							}
						} else {//zero span: no selection, just move caret
							clearSelection();
							if(selecting) {
								updateCaret(false);//clear caret
							}
							setAnchor(startLine, startCol);
							if (selecting) {
								updateCaret(true);//paint it
								activeColumn.updateCaretPosition();
								refreshDisplay();
							}
							locked = true;
							selStartLine = startLine;
							selEndLine = startLine;
							selStartCol = startCol;
							selEndCol = startCol;
						}
						if ((flags & 2) == 0) {
							refreshDisplay();
						}
						return true;
					}
					if (pos == pp2) {
						pos++;
					}
					continue searchLoop;
				}
			}
			return false;
		}
	}

	/**
	 * Each earlier row adds its length plus one for its separator; e.g. rows of length 3 and 5
	 * give offsetOf(2, 1) = 4 + 6 + 1 = 11.
	 */
	private int offsetOf(int row, int col) {
		int offset = 0;
		for (int e = 0; e < row; e++) {
			offset += lines[e].length + 1;
		}
		return offset + col;
	}

	public void invalidateAll() {
		updateAllLines();
	}

	private void updateAllLines() {
		for (int e = 0; e < lineCount; e++) {
			relayoutLineAt(e);
		}
	}

	/**
	 * Only type-2 cells below 256 change; letters move by the 32 between 'a' and 'A'.
	 */
	public void changeCase(boolean toLower) {
		updateAllLines();
		for (int c = 0; c < lineCount; c++) {
			Row line = lines[c];
			for (int d = 0; d < line.length; d++) {
				if ((line.flags[d] & 7) == 2
					&& line.chars[d] < 256) {
					char ch = line.chars[d];
					if (!toLower && (ch >= 'a' && ch <= 'z'
						|| ch >= 224 && ch <= 254)) {
						line.chars[d] = (char) (ch + 'A' - 'a');
					} else if (toLower && (ch >= 'A' && ch <= 'Z'
						|| ch >= 192 && ch <= 222)) {
						line.chars[d] = (char) (ch + 'a' - 'A');
					}
				}
			}
		}
		scheduleRedraw(true);
	}

	public void finishEdit() {
		if (!caretReady || !selecting) {
			return;
		}
		clearDirty();
		refreshSegments();
		resetSegments();
		refreshDisplay();
	}

	public void requestRepaint() {
		if (!caretReady) {
			requestFullRepaint();
		} else {
			depth = 1;
			activeColumn.editor.repaint();
		}
	}

	public void requestFullRepaint() {
		depth = 10;
		activeColumn.editor.repaint();
	}

	/**
	 * A negative span depth on the last row pulls the result back by that much; e.g. depth -3 on
	 * row 99 gives 96.
	 */
	protected int getLastLineIndex() {
		int lastVisualLine = lineCount - 1;
		SpanLink span = Row.getSpan(lines[lastVisualLine]);
		if (span != null && SpanLink.getDepth(span) < 0) {
			lastVisualLine += SpanLink.getDepth(span);
		}
		return lastVisualLine;
	}

	/**
	 * New rows land at s+1..s+count; marks strictly after s shift down by count. E.g. s=4,
	 * count=2: a bookmark on 7 becomes 9, one on 4 stays put.
	 */
	private boolean insertLines(int start, int count) {
		if (count == 0) {
			return false;
		}
		resizeLines(lineCount + count);
		activeCount += count;
		boolean result = setLineNumberCount(anchorIndex + count);
		int s = start;
		if (s < anchorLine) {
			anchorLine += count;
		}
		if (s < anchorColumn3) {
			anchorColumn3 += count;
		}
		if (bookmarkLines != null) {
			Set set_ = new HashSet(bookmarkLines.size());
			for (Iterator it_ = bookmarkLines.iterator(); it_.hasNext(); ) {
				int line = (Integer) it_.next();
				if (s < line) {
					set_.add(line + count);
				} else {
					set_.add(line);
				}
			}
			bookmarkLines = set_;
		}
		for (int i = 0; i < lineViewCount; i++) {
			if (s < lineViews[i].column) {
				lineViews[i].column += count;
			}
		}
		// Rotate the rows added at the tail by resizeLines into the gap after s.
		for (int i = lineCount - 1; i > s + count; i--) {
			Row tmp = lines[i];
			lines[i] = lines[i - count];
			lines[i - count] = tmp;
		}

		//right part must be already moved/expanded at this point
		int idx = -1;
		for (int i = s + count + 1; i < lineCount; i++) {
			if (Row.getIndex(lines[i]) >= 0) {
				Row.addIndex(lines[i], count);
				if (idx == -1) {
					idx = Row.getIndex(lines[i]);
				}
				cellOffsets[Row.getIndex(lines[i])] = i;
			}
			Row.addOffset(lines[i], count);
		}
		if (idx == -1) {
			idx = activeCount;
		}
		int off;
		if (s + count + 1 < lineCount) {
			off = Row.getOffset(lines[s + count + 1]);
			if ((Row.getFlags(lines[s + count + 1]) & 1) != 0) {
				off++;
			}
		} else {
			off = anchorIndex;
		}
		// Inserted rows count indices down from the first index after them, or from activeCount;
		// offsets count down from the next row's offset, one more if its flag bit 1 is set.
		for (int i = s + count; i > s; i--) {
			Row.setIndex(lines[i], --idx);
			cellOffsets[idx] = i;
			Row.setOffset(lines[i], --off);
		}
		return result;
	}

	/**
	 * Removes rows index+1..index+count; marks inside that range clamp to index and set changed.
	 * E.g. index 4, count 2: a mark on 5 becomes 4, one on 8 becomes 6.
	 */
	private boolean removeLines(int index, int count, int accOffsetsCount) {
		boolean changed = false;

		if (index < anchorLine) {
			anchorLine -= count;
			if (anchorLine < index) {
				anchorLine = index;
				changed |= true;
			}
		}
		if (index < anchorColumn3) {
			anchorColumn3 -= count;
			if (anchorColumn3 < index) {
				anchorColumn3 = index;
				changed |= true;
			}
		}
		if (bookmarkLines != null) {
			Set set_ = new HashSet(bookmarkLines.size());
			for (Iterator it_ = bookmarkLines.iterator(); it_.hasNext(); ) {
				int bb = (Integer) it_.next();
				if (index < bb) {
					bb -= count;
					if (bb < index) {
						bb = index;
						changed |= true;
					}
				}
				set_.add(bb);
			}
			bookmarkLines = set_;
		}

		int section = count;
		int requiredIds = 0;
		int offsetShift = accOffsetsCount;
		for (int i = 1; i <= section; i++) {
			if (Row.getIndex(lines[index + i]) >= 0) {
				requiredIds++;
			}
			// Removed rows are emptied before being swapped to the tail.
			resizeLine(lines[index + i], 0);
			if ((Row.getFlags(lines[index + i]) & 1) == 0) {
				offsetShift++;
			}
		}
		for (int i = index + 1; i + section < lineCount; i++) {
			Row tmp = lines[i];
			lines[i] = lines[i + section];
			lines[i + section] = tmp;
		}

		int newAnchorIndex = anchorIndex;
		resizeLines(lineCount - section);
		// anchorIndex is put back to its value before resizeLines, so the offset shift below
		// starts from that value.
		anchorIndex = newAnchorIndex;
		if (requiredIds > 0) {
			for (int i = index + 1; i < lineCount; i++) {
				if (Row.getIndex(lines[i]) >= 0) {
					Row.subtractIndex(lines[i], requiredIds);
					cellOffsets[Row.getIndex(lines[i])] = i;
				}
			}
			activeCount -= requiredIds;
		}
		if (offsetShift > 0) {
			for (int i = index + 1; i < lineCount; i++) {
				Row.subtractOffset(lines[i], offsetShift);
			}
			newAnchorIndex -= offsetShift;
		}
		changed |= setLineNumberCount(newAnchorIndex);
		// The | does not short-circuit, so refreshLayout always runs.
		return changed | refreshLayout();
	}

}
