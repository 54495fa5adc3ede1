package unnamed;
import java.awt.GraphicsConfiguration;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JPanel;

/**
 * Text panel whose content is the first lineCount entries of lines; each Row keeps text and attrs
 * side by side, so every edit must move both arrays together.
 */
public class ActionPanel2 extends JPanel implements TransferSource {

	static boolean initialized;
	private static boolean dragging;
	private static Object clipboardOwner;
	private static List cachedEntries;
	private static final int ATTR_LINE_SEP = 2;
	private static final int MAX_TEXT_LENGTH = 200000;
	private static final int MAX_HISTORY = 150;
	public static final int MODE_PLAIN = 0;
	public static final int ACTION_TWO = 2;
	protected static final String lineSeparator;
	private static final int DIRECTION_FORWARD = 1;
	private static final int MORPH_MASK = 6;
	private static final int ATTR_MASK_TAB = 8;
	private static final int FLAG_MASK = 65511;
	protected static final int FLAG_REFLOW = 1;
	public static final int OPTION_16 = 16;
	public static final int ACTION_INSERT_LINE = 20;
	public static final int ACTION_DELETE_LINE = 21;
	private static final int FLAG_ALT = 1;
	private static final int FLAG_CTRL = 2;
	private static Method accessibleRefresher;
	GraphicsConfiguration graphicsConfig;
	Preferences document;
	protected CodeView[] lineViews;
	protected int lineViewCount;
	int caretWidth2 = 1;
	protected int caretColumn;
	protected int caretRow;
	protected int anchorColumn;
	boolean selecting;
	int lineCount;
	protected Row[] lines;
	private int anchorIndex;
	int hoverIndex;
	int altGraphics;
	int anchorLine = -1;
	int anchorColumn3 = -1;
	Set bookmarkLines;
	boolean lineNumbersShown;
	boolean draggable;
	int[] bottomBuffer = new int[2];

	/**
	 * Inserts text at row/column and returns the end position packed as row << 32 | column. Flags:
	 * 0x100 strips comments first, 0x40 hands off to replaceText, 0x20 treats '\n' as an ordinary
	 * character, 1 puts the caret at the end, 2 shifts a caret lying after the insertion, and any
	 * of 0x18 records an edit.
	 */
	protected long insertText(final char[] chars,
							  final char[] attrs,
							  final int offset,
							  final int length,
							  final int row,
							  final int column,
							  int flags,
							  final int editType) {
		this.resetSegmentState();
		int start = offset;
		int len = length;
		char[] chs = chars;
		char[] ats = attrs;
		// Comments are only stripped when attributes are present; afterwards the text starts at
		// index 0 of the new chunk.
		if ((flags & 0x100) != 0 && ats != null) {
			TextChunk cc = this.stripComments(chs, ats, start, len);
			chs = cc.chars;
			ats = cc.attributes;
			start = 0;
			len = cc.length;
		}

		if ((flags & 0x40) != 0) {
			return this.replaceText(chs, ats, start, len, row, column, flags, editType);
		}
		if (len == 0) {
			// row in the upper 32 bits, column in the lower 32 bits
			return (long) row << 32 | column;
		}

		boolean singleLine = (flags & 0x20) != 0;
		int newlineCount = 0;
		int lastColumn = 0;
		if (!singleLine) {
			for (int idx = 0; idx < len; ++idx) {
				if (chs[start + idx] == '\n') {
					++newlineCount;
					lastColumn = 0;
				} else {
					++lastColumn;
				}
			}
		} else {
			lastColumn = len;
		}

		// Computed from anchorIndex before insertLines runs; anchorIndex itself is put back at
		// line 121 once the views have been scrolled.
		int newAnchorCount = this.anchorIndex + newlineCount;
		int savedAnchor = this.anchorIndex;
		this.insertLines(row, newlineCount);
		if (newlineCount > 0 && this.selecting && row + 1 < this.lineCount) {
			// scroll the already painted area below the insertion point
			for (int v = 0; v < this.lineViewCount; ++v) {
				CodeView view = this.lineViews[v];
				if (row >= view.topRow) {
					int y = view.rowToY(row + 1);
					// Each inserted row moves the painted area down by caretWidth2 pixels, e.g. 3
					// newlines with caretWidth2 16 shift it by 48.
					int dy = y + newlineCount * this.caretWidth2;
					int height = view.viewHeight - dy;
					if (height > 0) {
						view.copyScrolledArea(0, y, view.viewWidth, height, 0, dy - y, false);
						if (this.hasSelection()) {
							view.copyScrolledArea(this.bottomBuffer[0], y,
								this.altGraphics, height, 0, dy - y, true);
						}
					}
				}
			}
		}

		this.anchorIndex = savedAnchor;
		boolean movedHidden = false;
		// With flag 4 the spans, and a hidden flag at column 0, travel with the text to the last
		// inserted row.
		if (newlineCount > 0 && (flags & 4) != 0) {
			this.lines[row + newlineCount].spans = this.lines[row].spans;
			this.lines[row].spans = null;
			if ((this.lines[row].flags & 1) != 0 && column == 0) {
				this.lines[row].flags &= 65534;
				this.lines[row + newlineCount].flags |= 1;
				movedHidden = true;
			}
		}

		boolean b = this.lines[row].lineNumber == this.hoverIndex;
		if (newlineCount > 0) {
			// move the tail of the first row to the last inserted row
			int tail = this.lines[row].length - column;
			this.resizeLine(this.lines[row + newlineCount], tail);
			for (int k = 0; k < tail; ++k) {
				this.lines[row + newlineCount].text[k] = this.lines[row].text[column + k];
				this.lines[row + newlineCount].attrs[k] = this.lines[row].attrs[column + k];
			}

			this.lines[row + newlineCount].index = this.lines[row].index;
			this.resizeLine(this.lines[row], this.lines[row].length - tail);
		}

		int currentRow = row;
		int currentColumn = 0;
		for (int pos = 0; pos < len; ++pos) {
			int scan;
			if (singleLine) {
				scan = len;
			} else {
				for (scan = pos; scan < len && chs[start + scan] != '\n'; ++scan) {
				}
			}

			int count = scan - pos;
			Row row1 = this.lines[currentRow];
			int firstScan = 0;
			if (currentRow == row) {
				firstScan = column;
			}

			this.resizeLine(row1, count + row1.length);
			// The last row already holds the moved tail, so it is shifted right by count to make
			// room. With no newlines this is also the first row, and the shift stops at column +
			// count.
			if (currentRow == row + newlineCount) {
				for (int k = row1.length - 1; k >= (currentRow == row ? column + count : count); --k) {
					row1.text[k] = row1.text[k - count];
					row1.attrs[k] = row1.attrs[k - count];
				}
			}

			currentColumn = firstScan;
			while (pos < len && (singleLine || chs[start + pos] != '\n')) {
				row1.text[currentColumn] = chs[start + pos];
				if (ats == null) {
					row1.attrs[currentColumn] = '\0';
				} else {
					row1.attrs[currentColumn] = ats[start + pos];
				}
				++pos;
				++currentColumn;
			}

			++currentRow;
		}

		// Text ending in '\n' leaves the end position at column 0 of the following row.
		if (!singleLine && chs[start + len - 1] == '\n') {
			currentColumn = 0;
			++currentRow;
		}

		for (int r = row; r <= row + newlineCount; ++r) {
			this.measureLine(r, true);
		}

		boolean caretMoved = false;
		if ((flags & 1) != 0) {
			caretMoved = true;
			this.updateCaret(false);
			this.caretRow = currentRow - 1;
			this.caretColumn = currentColumn;
		} else if ((flags & 2) != 0 && (this.caretRow >= row && newlineCount > 0 || this.caretRow == row && lastColumn > 0)) {
			this.updateCaret(false);
			if (this.caretRow > row) {
				this.caretRow += newlineCount;
			} else if (newlineCount == 0) {
				this.caretColumn += lastColumn;
			} else {
				this.caretRow += newlineCount;
				this.caretColumn += lastColumn - column;
			}

			caretMoved = true;
		}

		int endRow = currentRow - 1;
		int endColumn = currentColumn;
		long ret = (long) endRow << 32 | endColumn;
		if (b) {
			this.updateMaxWidth();
		}

		this.refreshSegments();
		this.resetSegments();
		// Column of the last inserted character. When the insertion ended at column 0, it is the
		// end of the previous row; ret was packed before endRow is changed here.
		int lastMark = endColumn - 1;
		if (lastMark < 0) {
			--endRow;
			lastMark = this.lines[endRow].length;
		}

		// rows made up of hidden characters only become hidden rows
		int hiddenCount = 0;
		for (int r = row; r <= row + newlineCount; ++r) {
			Row line = this.lines[r];
			int combined = 0;
			if (movedHidden && r != row + newlineCount) {
				line.startOffset++;
			}

			// Every row moves by the number of rows hidden above it; a row that becomes hidden
			// then takes one less.
			line.startOffset += hiddenCount;
			for (int k = 0; k < line.length; ++k) {
				if ((line.attrs[k] & 0x200) == 0) {
					combined = 0;
					break;
				}
				combined |= line.attrs[k];
			}

			// A row is hidden only when every character carries 0x200 and together they carry bit
			// 1 or 2; empty rows and rows already hidden are skipped.
			if ((combined & 0x200) != 0 && (combined & 3) != 0 && (line.flags & 1) == 0) {
				line.flags |= 1;
				++hiddenCount;
				line.startOffset--;
			}
		}

		if (hiddenCount > 0) {
			for (int r = row + newlineCount + 1; r < this.lineCount; ++r) {
				this.lines[r].startOffset += hiddenCount;
			}

			newAnchorCount -= hiddenCount;
		}

		// When the line number count changes, everything is redrawn instead of only the touched
		// rows.
		if (this.setLineNumberCount(newAnchorCount)) {
			this.setViewsDirty(false);
			this.scheduleRedraw(true);
		} else {
			if (newlineCount == 0) {
				this.refreshRow(row, column, (flags & 0x80) != 0);
			} else {
				this.refreshRows(row, row + newlineCount, true);
			}

			if (caretMoved) {
				this.setViewsDirty(false);
				this.updateCaret(true);
			} else {
				this.setViewsDirty(true);
			}

			if ((this.lineNumbersShown || this.draggable) && newlineCount > 0) {
				this.revealLine(row);
			}
		}

		if ((flags & 0x18) != 0) {
			this.recordEdit(row, column, endRow, lastMark, (flags & 8) != 0 ? 2 : 0,
				editType, false, null, null);
		}

		return ret;
	}

	/**
	 * Writes each text line at the same column on consecutive rows without splitting rows, and
	 * appends rows when the text runs past lineCount. Always returns 0.
	 */
	protected long replaceText(char[] originals, char[] replacements,
							   int op, int count, int row, int column,
							   int flags, int editType) {
		int newlineCount = 1;

		for (int idx = 0; idx < count; ++idx) {
			if (originals[op + idx] == '\n') {
				++newlineCount;
			}
		}

		// One length per written row plus a final slot for the appended row count, e.g. "ab\nc"
		// gives [2, 1, insertedRows]. extractText and deleteText read this same layout.
		int[] lens = new int[newlineCount + 1];
		int insertedRows = 0;
		int lineIndex = 0;

		// 步骤1：处理每一行
		int charIndex = 0;
		boolean rowsInserted = false;

		while (charIndex < count) {
			int currentRow = lineIndex + row;

			if (currentRow >= this.lineCount) {
				rowsInserted |= this.insertLines(this.lineCount - 1, 1);
				++insertedRows;
			}

			// 找到当前行的结束位置
			int lineEnd;
			for (lineEnd = charIndex; lineEnd < count && originals[op + lineEnd] != '\n'; ++lineEnd) {
			}

			// 当前行包含的字符数
			int charsOnLine = lineEnd - charIndex;
			Row currentLine = this.lines[currentRow];
			lens[lineIndex] = charsOnLine;

			// 起始列位置，不超过行长度
			int startColumn = column;
			if (currentLine.length < startColumn) {
				startColumn = currentLine.length;
			}

			this.resizeLine(currentLine, charsOnLine + currentLine.length);

			// 向后移动现有内容，为新字符腾出空间
			for (int moveIdx = currentLine.length - 1; moveIdx >= column + charsOnLine; --moveIdx) {
				currentLine.text[moveIdx] = currentLine.text[moveIdx - charsOnLine];
				currentLine.attrs[moveIdx] = currentLine.attrs[moveIdx - charsOnLine];
			}

			// 将字符和属性写入当前行
			for (int charIdx = 0; charIdx < charsOnLine; ++charIdx) {
				currentLine.text[startColumn + charIdx] = originals[op + charIndex];
				if (replacements == null) {
					currentLine.attrs[startColumn + charIdx] = '\0';
				} else {
					currentLine.attrs[startColumn + charIdx] = replacements[op + charIndex];
				}
				++charIndex;
			}

			// 跳过换行符
			++charIndex;
			++lineIndex;
		}

		// 文本以换行结尾时补一个空行
		if (lineIndex < newlineCount) {
			if (lineIndex + row >= this.lineCount) {
				rowsInserted |= this.insertLines(this.lineCount - 1, 1);
				++insertedRows;
			}
			lens[lineIndex++] = 0;
		}

		// 最后一项保存新增的行数
		lens[lineIndex] = insertedRows;

		// 步骤2：清理受影响行的跨度
		for (int rowIdx = row; rowIdx < row + lineIndex; ++rowIdx) {
			if (this.lines[rowIdx].spans != null && this.lines[rowIdx].spans.depth > 0) {
				this.clearRowSpans(rowIdx);
			}
		}

		// 步骤3：刷新显示
		if (rowsInserted) {
			this.setViewsDirty(false);
			this.scheduleRedraw(true);
		} else {
			this.refreshRows(row, this.skipHiddenBackward(row + newlineCount - 1), true);
			this.setViewsDirty(true);
		}

		// 步骤4：记录编辑操作
		if ((flags & 0x18) != 0) {
			boolean isInsert = (flags & 8) != 0;
			this.recordEdit(row, column, row, column,
				isInsert ? 7 : 5, editType, false, lens, null);
		}
		return 0L;
	}

	/**
	 * Rebuilds the text described by a lens-style array. The total is the row lengths plus one
	 * '\n' between rows, e.g. [2, 1, 0] gives 2 + 1 + 1 = 4.
	 */
	protected TextChunk extractText(int row, int column, int[] pos) {
		TextChunk chunk = new TextChunk();
		int total = pos.length - 2;

		int i;
		for (i = 0; i < pos.length - 1; ++i) {
			total += pos[i];
		}

		chunk.chars = new char[total];
		chunk.attributes = new char[total];
		chunk.length = total;
		i = 0;
		int last = pos.length - 1;

		for (int j = 0; j < last; ++j) {
			if (j > 0) {
				chunk.chars[i] = '\n';
				chunk.attributes[i++] = 0;
			}

			Row line = this.lines[row + j];
			int start = column;
			// Like replaceText's clamp, a segment that would run past the row end is taken from
			// the row's last characters.
			if (column + pos[j] > line.length) {
				start = line.length - pos[j];
			}

			for (int k = 0; k < pos[j]; ++k) {
				chunk.chars[i] = line.text[start + k];
				chunk.attributes[i++] = line.attrs[start + k];
			}
		}

		return chunk;
	}

	/**
	 * Undoes replaceText: it removes lengths[i] characters from each row, then drops the
	 * lengths[last] rows that were appended. The edit is recorded before any row changes.
	 */
	protected void deleteText(int row, int column, int type, int[] lengths) {
		this.recordEdit(row, column, row, column, 6, type, false, lengths, null);
		int last = lengths.length - 1;

		for (int i = 0; i < last; ++i) {
			Row line = this.lines[row + i];
			int len = lengths[i];
			int start = column;
			if (column + len > line.length) {
				start = line.length - len;
			}

			if (start + len < line.length) {
				System.arraycopy(line.text, start + len, line.text, start,
					line.length - (start + len));
				System.arraycopy(line.attrs, start + len, line.attrs, start,
					line.length - (start + len));
			}

			this.resizeLine(line, line.length - len);
		}

		this.refreshRows(row, this.skipHiddenBackward(row + last - 1), true);
		int addedRows = lengths[last];
		if (addedRows > 0) {
			this.resizeLines(this.lineCount - addedRows);
			this.rebuildRowIndex();
		}

	}

	/**
	 * Removes hidden rows and characters marked 0x200, keeping them in chars/attrs with span
	 * records so the change can be recorded as one edit.
	 */
	public void rewrapText() {
		int pc = 0;
		EditRecorder edits = new EditRecorder(null);
		int[] snapshot = this.snapshotSpans(true);
		int savedRow = this.caretRow;
		int savedCol = this.caretColumn;
		// new index of every visible row once the hidden rows are removed
		int[] newIndex = new int[this.lineCount];
		int count = 0;

		for (int i = 0; i < this.lineCount; ++i) {
			if ((this.lines[i].flags & 1) != 0) {
				if (this.lines[i].spans != null) {
					this.clearAll(false, true);
				}
			} else {
				newIndex[i] = count++;
			}
		}

		for (int i = 0; i < this.lineCount; ++i) {
			for (TreeNode2 node = this.lines[i].spans; node != null; node = node.parent) {
				node.depth = newIndex[i + node.depth] - newIndex[i];
			}
		}

		if (this.anchorLine >= 0) {
			if (this.anchorLine < newIndex.length) {
				this.anchorLine = newIndex[this.anchorLine];
			} else {
				// Positions past the last row keep their distance beyond it, e.g. with 5 rows
				// anchorLine 7 becomes newIndex[4] + 3.
				this.anchorLine = newIndex[newIndex.length - 1] +
					this.anchorLine - newIndex.length + 1;
			}
		}

		if (this.anchorColumn3 >= 0) {
			if (this.anchorColumn3 < newIndex.length) {
				this.anchorColumn3 = newIndex[this.anchorColumn3];
			} else {
				this.anchorColumn3 = newIndex[newIndex.length - 1] +
					this.anchorColumn3 - newIndex.length + 1;
			}
		}

		if (this.bookmarkLines != null) {
			Set remapped = new HashSet<>(this.bookmarkLines.size());
			for (Integer bookmark : (Set<Integer>) this.bookmarkLines) {
				int idx = bookmark;
				if (idx >= 0) {
					if (idx < newIndex.length) {
						remapped.add(newIndex[idx]);
					} else {
						remapped.add(newIndex[newIndex.length - 1] +
							idx - newIndex.length + 1);
					}
				}
			}

			this.bookmarkLines = remapped;
		}

		this.clearSelection();
		// Caret and view top rows are mapped through startOffset while the old rows still exist;
		// negative results are clamped to 0.
		this.caretRow = this.lines[this.caretRow].startOffset;
		if (this.caretRow < 0) {
			this.caretRow = 0;
		}

		int[] savedTopRows = new int[this.lineViewCount];

		for (int i = 0; i < this.lineViewCount; ++i) {
			savedTopRows[i] = this.lines[this.lineViews[i].topRow].startOffset;
			if (savedTopRows[i] < 0) {
				savedTopRows[i] = 0;
			}
		}

		boolean continuation = false;
		int indentLimit = 0;
		if (this.document != null) {
			continuation = KeyCodes.isFlagB(this.document.getCurrentLanguage());
			indentLimit = KeyCodes.getCode(this.document.getCurrentLanguage());
		}

		// first pass: count the characters that will be taken out
		for (int i = 0; i < this.lineCount; ++i) {
			Row line = this.lines[i];
			if ((line.flags & 1) == 0) {
				int removedIndent = 0;
				// Leading marked characters are removed after a row whose index has 0x10000 set
				// and 0x8000 clear, or, for continuation languages, after a row ending in an
				// unmarked backslash.
				if (i > 0 && (this.lines[i - 1].index & 0x10000) != 0 && (this.lines[i - 1].index & 0x8000) == 0) {
					for (; removedIndent < line.length && (line.attrs[removedIndent] & 0x200) != 0; ++removedIndent) {
					}
				} else if (continuation && i > 0) {
					int j = this.lines[i - 1].length - 1;
					if (j >= 0 && (this.lines[i - 1].attrs[j] & 0x200) == 0 && this.lines[i - 1].text[j] == '\\') {
						for (; removedIndent < line.length && (line.attrs[removedIndent] & 0x200) != 0; ++removedIndent) {
						}
					}
				}

				// Further leading marked characters are removed up to indentLimit.
				if (indentLimit > 0) {
					for (; removedIndent < line.length && removedIndent < indentLimit && (line.attrs[removedIndent] & 0x200) != 0; ++removedIndent) {
					}
				}

				if (removedIndent > 0) {
					edits.recordSpan(i, i, 0, 0, pc, removedIndent);
					pc += removedIndent;
				}

				int runStart = -1;
				int k;
				for (k = removedIndent; k < line.length; ++k) {
					if ((line.attrs[k] & 0x200) != 0) {
						if (runStart < 0) {
							runStart = k;
						}

						++pc;
					} else if (runStart >= 0) {
						edits.recordSpan(i, i, runStart - removedIndent, k - removedIndent,
							pc - (k - runStart), k - runStart);
						runStart = -1;
					}
				}

				if (runStart >= 0) {
					edits.recordSpan(i, i, runStart - removedIndent, k - removedIndent,
						pc - (k - runStart), k - runStart);
				}
			} else {
				// A hidden row is kept whole, plus one character for its line break.
				edits.recordSpan(i, i, 0, 0, pc, line.length + 1);
				pc += line.length + 1;
			}
		}

		char[] chars = new char[pc];
		char[] attrs = new char[pc];
		int out = 0;
		edits.reset();
		int removedRows = 0;

		// second pass: take the characters out and drop the hidden rows
		for (int i = 0; i + removedRows < this.lineCount; ++i) {
			if (removedRows > 0) {
				Row swap = this.lines[i];
				this.lines[i] = this.lines[i + removedRows];
				this.lines[i + removedRows] = swap;
			}

			Row line = this.lines[i];
			if ((line.flags & 1) == 0) {
				int removedIndent = 0;
				if (i > 0 && (this.lines[i - 1].index & 0x10000) != 0 && (this.lines[i - 1].index & 0x8000) == 0) {
					for (; removedIndent < line.length && (line.attrs[removedIndent] & 0x200) != 0; ++removedIndent) {
					}
				} else if (continuation && i > 0) {
					int j = this.lines[i - 1].length - 1;
					if (j >= 0 && (this.lines[i - 1].attrs[j] & 0x200) == 0 && this.lines[i - 1].text[j] == '\\') {
						for (; removedIndent < line.length && (line.attrs[removedIndent] & 0x200) != 0; ++removedIndent) {
						}
					}
				}

				if (indentLimit > 0) {
					for (; removedIndent < line.length && removedIndent < indentLimit && (line.attrs[removedIndent] & 0x200) != 0; ++removedIndent) {
					}
				}

				if (removedIndent > 0) {
					edits.record(i, i, 0, 0, out, removedIndent);

					for (int k = 0; k < removedIndent; ++k) {
						attrs[out] = line.attrs[k];
						chars[out] = line.text[k];
						++out;
					}

					for (int k = 0; k < line.length - removedIndent; ++k) {
						line.text[k] = line.text[k + removedIndent];
						line.attrs[k] = line.attrs[k + removedIndent];
					}

					this.resizeLine(line, line.length - removedIndent);
					if (i == this.caretRow) {
						this.caretColumn -= removedIndent;
						if (this.caretColumn < 0) {
							this.caretColumn = 0;
						}
					}
				}

				int runStart = -1;
				int k;
				for (k = 0; k < line.length; ++k) {
					if ((line.attrs[k] & 0x200) != 0) {
						if (runStart < 0) {
							runStart = k;
						}

						attrs[out] = line.attrs[k];
						chars[out] = line.text[k];
						++out;
						// Marked characters inside a row become spaces that keep only bit 0x400,
						// so the row length and columns stay the same.
						line.attrs[k] &= 0x400;
						line.text[k] = ' ';
					} else if (runStart >= 0) {
						edits.record(i, i, runStart, k, out - (k - runStart), k - runStart);
						runStart = -1;
					}
				}

				if (runStart >= 0) {
					edits.record(i, i, runStart, k, out - (k - runStart), k - runStart);
				}
			} else {
				edits.record(i, i, 0, 0, out, line.length + 1);

				for (int k = 0; k < line.length; ++k) {
					attrs[out] = line.attrs[k];
					chars[out] = line.text[k];
					++out;
				}

				attrs[out] = '\0';
				chars[out] = '\n';
				++out;
				this.resizeLine(line, 0);
				++removedRows;
				--i;
			}
		}

		this.resizeLines(this.lineCount - removedRows);
		if (this.caretRow >= this.lineCount) {
			this.caretRow = this.lineCount - 1;
		}

		if (this.caretColumn > this.lines[this.caretRow].length) {
			this.caretColumn = this.lines[this.caretRow].length;
		}

		for (int i = 0; i < this.lineViewCount; ++i) {
			this.lineViews[i].topRow = savedTopRows[i];
		}

		this.rebuildRowIndex();
		this.recalcAllLineWidths();
		this.refreshDisplay();
		// An edit is recorded only when something was taken out.
		if (edits.size() > 0) {
			ParseFrame frame = new ParseFrame(null);
			frame.startIndex = this.mapRow(savedRow, true);
			frame.endIndex = this.mapColumn(savedCol, savedRow, true);
			frame.offset = 8;
			frame.size = 19;
			frame.nameChars = chars;
			frame.valueChars = attrs;
			frame.lineNumber = edits.getCount();
			frame.payload = new SizedBlock(edits.getData(), snapshot, false);
			this.recordEdit(0, 0, 0, 0, 8, 19, false, frame, null);
		}

		this.anchorColumn = this.caretColumn;
		this.notifyChanged();
	}

	public void setSelectionRange(int startRow, int startColumn, int extentRow, int extentColumn, boolean visible) {
		this.setSelection(startRow, startColumn, extentRow, extentColumn, visible, false, false, 0L);
	}

}
