package unnamed;
import java.util.List;
import java.util.Map;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ActionPanel2 extends JPanel implements TransferSource {

	static boolean initialized;

	private static boolean dragging;

	private static Object clipboardOwner;

	private static final int FLAG_INSERT = 0x0002;

	private static final int MAX_TEXT_LENGTH = 200000;

	private static final int MAX_HISTORY = 150;

	private static final int CLIP_MARGIN = 3;

	private static final int MAX_HISTORY2 = 10;

	private static final int INDENT_STEP = 10;

	protected static final int BORDER_GAP = 2;

	static Map keyBindings;

	public static final int MODE_PLAIN = 0x0000;
	public static final int ACTION_ONE = 0x0001;
	public static final int ACTION_TWO = 0x0002;

	/**
	 * 0xFFEF & ~0x0018 is 0xFFE7, with bits 0x08 and 0x10 cleared.
	 */
	private static final int FLAG_MASK = 0xFFEF & ~0x0018;

	protected static final int FLAG_FOLDED = 8;
	protected static final int FLAG_SELECTED2 = 0x0010;

	public static final int OPTION_16 = 0x0010;
	public static final int OPTION_17 = 0x0011;

	private static final int DIRECTION_FORWARD = 1;

	private JSplitPane splitPane;

	protected CodeView[] lineViews;
	protected int lineViewCount;

	protected int caretColumn;
	protected int caretRow;
	protected int anchorColumn;

	boolean selecting;

	int lineCount;
	protected Row[] lines;

	int activeCount;
	int[] cellOffsets;

	protected int selStartLine;
	protected int selEndLine;
	CodeView activeColumn;

	private boolean rebuildRowIndex() {
		// A fold reaching past the last row means the span data is inconsistent, so every fold is
		// dropped.
		for (int q = 0; q < lineCount; q++) {
			SpanLink sp = Row.getSpanHead( lines[q] );
			if (sp != null && SpanLink.getDepth(sp) > 0) {
				if (q + SpanLink.getDepth(sp) >= lineCount) {
					clearAll(true, true);
					break;
				}
			}
		}

		// Rows covered by a span get no start offset
		int skip = 0;
		for (int k = 0; k < lineCount; k++) {
			Row.setStartOffset(lines[k], skip);
			// cellOffsets maps each shown position back to its row; activeCount ends as the number
			// of shown rows.
			cellOffsets[skip] = k;
			SpanLink sp = Row.getSpanHead( lines[k] );
			skip++;
			if (sp != null && SpanLink.getDepth(sp) > 0) {
				int limit = k + 1 + SpanLink.getDepth(sp);
				for (k++; k < limit; k++) {
					Row.setStartOffset(lines[k], -1);
				}
				k--;
			}
		}
		activeCount = skip;

		int indexValue = -1;
		// Rows with flag bit 1 repeat the previous visual index, and a flagged first row gets -1.
		for (int k = 0; k < lineCount; k++) {
			if ((Row.getFlags( lines[k] ) & 1) == 0) {
				indexValue++;
			}

			Row.setVisualIndex(lines[k], indexValue);
		}

		boolean bX = setLineNumberCount(indexValue + 1);
		return bX;
	}

	protected void setAnchor(int e, int col) {
		this.caretRow = e;
		this.caretColumn = col;

		// A row that starts a fold keeps the caret at column 0.
		if (Row.getSpanHead(lines[caretRow]) != null) {
			this.caretColumn = 0;
		}
	}

	protected boolean moveAnchor(int e, int col) {
		if (caretRow == e && caretColumn == col) {
			return false;
		}

		caretRow = e;
		caretColumn = col;

		return true;
	}

	public void refreshView(boolean bX) {
		applySelection(bX, false);
	}

	public void applySelection(boolean expand, boolean multiline) {
		if (!isSoftWrapAllowed())
			return;

		if (!hasSelection2() || this.selStartLine == this.selEndLine) {
			applyRange(caretRow, caretColumn, expand);
			return;
		}

		int r1 = this.selStartLine;
		int r2 = this.selEndLine;

		// With a multi-line selection, a bound on the last row moves up one. If both bounds then
		// coincide, nothing happens.
		if (multiline) {
			if (r1 >= lineCount - 1) {
				if (--r1 < 0)
					r1 = 0;
			}
			if (r2 >= lineCount - 1) {
				if (--r2 < 0)
					r2 = 0;
			}

			if (r1 == r2)
				return;
		}

		if (expand) {
			collapseRange(r1, r2, 0, true);
		} else {
			mergeRange(r1, r2, true, true, 12);
		}

		advancePastFlagged();
		clearSelection();
		scheduleRedraw(true);
		refreshSegments();
		notifyChanged(4);
	}

	private void applyRange(int r1, int col, boolean expand) {
		expandRange(r1, col, expand, false);
	}

	private void expandRange( int r1, int col, boolean expand, boolean mlSelection ) {
		Row line = lines[r1];

		col += 2;
		if (col >= line.length) {
			col = line.length - 1;
		} else if (getStyleBits(line, col, 4) == 0
				|| getStyleBits(line, col, 8) != 0)
		{
			col--;
		}

		for (; col >= 0; col--) {
			if (getStyleBits(line, col, 60) != 0)
				break;
		}
		if (col < 0)
			return;

		if (!isWordChar(line.chars[col]))
			return;

		boolean onlyText = getStyleBits(line, col, 60) == 36;

		int q;
		for (q = r1; q < lineCount - 1; q++) {
			if (getStyleBitsAt(q, col, 60) != 4)
				break;
			if (lines[q + 1].length < col)
				break;
		}
		if (getStyleBitsAt(q, col, 32) == 0)
			return;

		r1 = q;

		for (q = r1; q > 0; q--) {
			if (lines[q - 1].length <= col)
				break;
			if (getStyleBitsAt(q, col, 4) != 0)
				break;
			if (getStyleBitsAt(q - 1, col, 32) == 0)
				break;
			if (!onlyText) {
				if (getStyleBitsAt(q, col, 16) != 0)
					break;
			}
		}
		int q1 = q;

		for (q = r1; q < lineCount - 1; q++) {
			if (lines[q + 1].length <= col)
				break;
			if (getStyleBitsAt(q, col, 8) != 0)
				break;
			if (getStyleBitsAt(q + 1, col, 32) == 0)
				break;
			if (!onlyText) {
				if (q != r1 && getStyleBitsAt(q, col, 16) != 0)
					break;
			}
		}
		int q2 = q;

		// At least two rows must follow q1, or there is nothing to fold.
		if (q2 <= q1 + 1)
			return;

		boolean reset = false;

		// If the block is already folded as a whole, or each segment between marked rows is
		// already folded, the block is unfolded instead.
		if (mlSelection) {
			if (Row.getSpanHead(lines[q1 + 1]) == null
					|| SpanLink.getDepth(Row.getSpanHead(lines[q1+1])) != q2 - q1 - 1)
			{
				int prev = q1;

				reset = false;
				boolean fail = false;

				for (q = q1 + 1; q <= q2; q++) {
					if (getStyleBitsAt(q, col, 24) == 0)
						continue;

					if (prev >= 0 && prev < q - (getStyleBitsAt(q, col, 16) != 0 ? 2 : 1)) {
						if (Row.getSpanHead(lines[prev + 1]) == null) {
							fail = true;
							break;
						}

						int length = q - prev - (getStyleBitsAt(q, col, 16) != 0 ? 2 : 1);

						reset = true;

						if (SpanLink.getDepth(Row.getSpanHead(lines[prev+1])) != length) {
							fail = true;
							break;
						}
					}

					prev = q;
				}

				reset = (reset && !fail);
			} else {
				reset = true;
			}
		}

		boolean anyChanged = false;

		if (reset) {
			mergeSelection(q1, q2);
			anyChanged = true;
		} else if (expand) {
			collapseRange(q1, q2, col, false);
			anyChanged = true;
		} else {
			q = q1;
			setMarginMode(true, 0);

			q++;
			// Rows with style bit 16 split the block, and each run between them is folded on its
			// own. Runs shorter than two rows are left alone.
			for (int k = q; k <= q2; k++) {
				if (getStyleBitsAt(k, col, 16) != 0) {
					if (k > q+1) {
						mergeRange(q, k-1, false, true, 12);
						anyChanged = true;
					}
					q = k+1;
				} else if (k == q2 && k > q) {
					mergeRange(q, k, false, true, 12);
					anyChanged = true;
				}
			}
			setMarginMode(false, 0);
		}

		if (anyChanged) {
			advancePastFlagged();
			rebuildRowIndex();
			clearSelection();
			scheduleRedraw(true);
			refreshSegments();
			notifyChanged(4);
		}
	}

	public void foldAll(boolean expand) {
		if (!isSoftWrapAllowed())
			return;

		int r1 = 0;
		int r2 = lineCount - 1;

		if (r2 <= r1)
			return;

		clearSelection();

		if (expand) {
			collapseRange(r1, r2, 0, true);
		} else {
			mergeRange(r1, r2, true, true, 12);
		}

		advancePastFlagged();
		scheduleRedraw(true);
		refreshSegments();
		notifyChanged(4);
	}

	public void unfold(boolean expand) {
		if (!isSoftWrapAllowed())
			return;

		if (!hasSelection2() || selStartLine == selEndLine) {
			selectRun(caretRow, true, true, lineCount - 1, expand, 13);
			return;
		}

		mergeSelection(selStartLine, selEndLine);
		advancePastFlagged();
	}

	private void collapseRange(int r1, int r2, int col, boolean buildIdx) {
		int longestLine = 0;

		for (int k = r1; k <= r2; k++) {
			if (lines[k].length > longestLine)
				longestLine = lines[k].length;
		}

		setMarginMode(true, 0);

		// Columns are scanned right to left, so deeper-indented blocks fold before the blocks
		// enclosing them.
		for (int h = longestLine - 1; h >= col; h--) {
			for (int k = r1; k <= r2; k++) {
				Row line = lines[k];
				// A row already starting a fold is skipped together with the rows it hides.
				if (Row.getSpanHead(line) != null && SpanLink.getDepth(Row.getSpanHead(line)) > 0) {
					k += SpanLink.getDepth(Row.getSpanHead(line));
					continue;
				}

				if (Row.getStartOffset(line) < 0)
					continue;
				if (line.length <= h)
					continue;
				if (!isWordCharAt(k, line.chars[h]))
					continue;

				if (Row.getSpanHead(lines[k + 1]) != null)
					continue;

				// collapseRun returns the last row it covered; scanning resumes after it.
				k = collapseRun( k, h, r1, r2 );
			}
		}

		setMarginMode(false, 0);

		if (buildIdx) {
			rebuildRowIndex();
		}
	}

	private int collapseRun( int r1, int col, int r1_, int r2 ) {
		int q;

		for (q = r1; q < r2; q++) {
			if (getStyleBitsAt(q, col, 60) != 4)
				break;
			if (lines[q + 1].length < col)
				return q + 1;
		}
		if (getStyleBitsAt(q, col, 32) == 0)
			return q;

		r1 = q;

		for (q = r1; q > r1_; q--) {
			if (lines[q - 1].length <= col)
				break;
			if (getStyleBitsAt(q, col, 4) != 0)
				break;
			if (getStyleBitsAt(q - 1, col, 32) == 0)
				break;
		}
		int q1 = q;

		for (q = r1; q < r2; q++) {
			if (lines[q + 1].length <= col)
				break;
			if (getStyleBitsAt(q, col, 8) != 0)
				break;
			if (getStyleBitsAt(q + 1, col, 32) == 0)
				break;
		}
		int q2 = q;

		int maxQ2 = q2;
		q = q1 + 1;
		for (int k = q; k <= q2; k++) {
			if (getStyleBitsAt(k, col, 16) != 0) {
				if (k > q+1) {
					int q2_ = mergeRange(q, k-1, false, true, 12);
					if (q2_ > maxQ2)
						maxQ2 = q2_;
				}
				q = k+1;
			} else if (k == q2 && k > q) {
				maxQ2 = mergeRange(q, k, false, true, 12);
			}
		}

		return maxQ2;
	}

	public void applyListState(List list) {
		int previousOffset = CodeView.getScrollOffset(activeColumn);
		boolean fi = false;
		selecting = false;

		char[] fA = new char[3];
		fA[0] = 0xcf;
		fA[1] = 0xcf;

		char[] fB = new char[3];
		fB[0] = 0x200;
		fB[1] = 0x200;

		ranges:
		for (int k = 0; k < list.size(); k += 2) {
			Integer r1 = (Integer) list.get(k);
			// The fold header is the row before the given start. Ranges with no row strictly
			// between header and end are skipped.
			if (r1.intValue() > 0)
				r1 = r1.intValue() - 1;

			Integer r2 = (Integer) list.get(k+1);

			if (r1.intValue() + 1 >= r2.intValue())
				continue;

			int indentation = -1;

			// A range is skipped if any fold touching it reaches outside it, or if its rows do not
			// all begin with the same count of cells carrying bit 0x200.
			for (int q = r1; q <= r2.intValue(); q++) {
				SpanLink sp = Row.getSpanHead( lines[q] );
				for (; sp != null; sp = SpanLink.getNext(sp)) {
					int q2 = q + SpanLink.getDepth(sp);
					if (q2 < r1.intValue() || q2 > r2.intValue())
						continue ranges;
				}

				int z;

				for (z = 0; z < lines[q].length; z++) {
					if ((lines[q].chars[z] & 0x200) == 0)
						break;
				}

				if (indentation != -1 && z != indentation)
					continue ranges;

				indentation = z;
			}

			// Fragment valid calcularlo

			indentation = (int) ((indentation / 3) * 3);	// Ignore the rest

			// From here the indentation is a multiple of three; 7 became 6.
			fi = true;

			for (int q = r1; q <= r2.intValue(); q++) {
				fB[2] = 0x220;

				if (q == r1.intValue()) {
					fA[2] = 0xab;
					fB[2] |= 4;
				} else if (q == r2.intValue()) {
					fA[2] = 0xa9;
					fB[2] |= 8;
				} else {
					fA[2] = 0xa7;
				}

				computeTextKey(fA, fB, 3, q, indentation, 0, 6);
			}

			// The header row stays visible; only the rows after it are folded.
			mergeRange(r1.intValue() + 1, r2.intValue(), false, false, 0);
		}

		// selecting was cleared so that folds dropped during the loop skip redraws. It is restored
		// before the single redraw below.
		selecting = true;

		if (fi) {
			rebuildRowIndex();
			// Folding above the view changes its scroll offset, so the view is scrolled back by
			// the equivalent row count to keep the visible text in place.
			int deltaY = previousOffset - CodeView.getScrollOffset(activeColumn);
			if (deltaY != 0) {
				int cnt = distanceToLine(activeColumn.topRow, deltaY);
				activeColumn.scrollByRows(cnt, false, false);
			}
			scheduleRedraw(true);
			refreshSegments();
		}
	}

	protected int mergeRange(int r1, int r2, boolean shouldSave, boolean recordAction, int kind) {
		int oR2 = r2;

		for (; r1 < r2; r1++) {
			if ((Row.getFlags(lines[r1]) & 1) == 0)
				break;
		}

		if (r1 == r2)
			return r2;

		// Rows with flag bit 1 share the previous row's visual index, so both ends are moved onto
		// unflagged rows. If the end cannot leave a flagged run before the last row, nothing is
		// folded.
		for (; r2 < lineCount - 1; r2++) {
			if ((Row.getFlags(lines[r2]) & 1) == 0)
				break;
		}

		if ((Row.getFlags(lines[r2]) & 1) != 0)
			return oR2;

		// If the end row itself starts a fold, the new fold swallows it whole.
		SpanLink sp2 = Row.getSpanHead(lines[r2]);
		if (sp2 != null && SpanLink.getDepth(sp2) > 0)
			r2 += SpanLink.getDepth(sp2);

		// Every span starting inside the range must nest fully within it, and no visited row may
		// hold a back-link. Otherwise the fold is refused and the original end is returned.
		for (int k = r1; k <= r2; k++) {
			SpanLink s = Row.getSpanHead(lines[k]);
			if (s == null)
				continue;
			if (SpanLink.getDepth(s) <= 0)
				return oR2;
			if (k + SpanLink.getDepth(s) > r2)
				return oR2;
			k += SpanLink.getDepth(s);
		}

		SpanLink prev = null;
		SpanLink sp = Row.getSpanHead(lines[r1]);
		// The span list at a start row is kept sorted by descending depth. An entry of equal depth
		// means the fold already exists, so no duplicate is added.
		while (sp != null && SpanLink.getDepth(sp) > r2 - r1) {
			prev = sp;
			sp = SpanLink.getNext(sp);
		}

		if (sp != null && SpanLink.getDepth(sp) == r2 - r1)
			return r2;

		SpanLink s = new SpanLink(null);
		SpanLink.setDepth(s, r2 - r1);
		SpanLink.setNext(s, sp);

		if (prev != null) {
			SpanLink.setNext(prev, s);
		} else {
			Row.setSpanHead(lines[r1], s);
		}

		SpanLink s2 = new SpanLink(null);
		// The end row gets a back-link with negative depth. Folding rows 4..7 stores +3 at row 4
		// and -3 at row 7. That list stays sorted ascending, so the most negative link comes
		// first.
		SpanLink.setDepth(s2, r1 - r2);

		prev = null;
		sp = Row.getSpanHead(lines[r2]);
		while (sp != null && SpanLink.getDepth(sp) < SpanLink.getDepth(s2)) {
			prev = sp;
			sp = SpanLink.getNext(sp);
		}

		SpanLink.setNext(s2, sp);

		if (prev != null) {
			SpanLink.setNext(prev, s2);
		} else {
			Row.setSpanHead(lines[r2], s2);
		}

		// Views and the caret that sat on a now-hidden row move to the row before the fold start,
		// or to 0.
		for (int k = 0; k < lineViewCount; k++) {
			CodeView x = lineViews[k];
			if (x.topRow > r1 && x.topRow <= r2) {
				x.topRow = (r1 > 0) ? (r1 - 1) : 0;
			}
		}

		if (caretRow >= r1 && caretRow <= r2) {
			caretRow = (r1 > 0) ? (r1 - 1) : 0;
			if (Row.getSpanHead( lines[caretRow] ) != null) {
				caretColumn = 0;
			} else {
				caretColumn = lines[caretRow].length;
			}
		}

		if (recordAction)
			recordEdit(r1, 0, 0, 0, 3, kind, false, null, null);

		refreshFrom(r1);
		anchorColumn = caretColumn;

		if (shouldSave) {
			rebuildRowIndex();
		}

		// Returns the possibly extended end row; collapseRun uses it to resume scanning.
		return r2;
	}

	private boolean mergeSelection(int r1, int r2) {
		boolean m = false;

		setMarginMode(true, 0);

		for (int k = skipHiddenBackward(r1); k <= r2; k++) {
			SpanLink sp;
			while ((sp = Row.getSpanHead( lines[k] )) != null) {
				int q = k + SpanLink.getDepth(sp);
				// Removes every fold overlapping [r1, r2]. Each removal also pops the link at its
				// other end, and a missing partner there drops all folds.
				if (k >= r1 || q >= r1) {
					if (k <= r2 || q <= r2) {
						Row.setSpanHead(lines[k], SpanLink.getNext(sp));

						if (q >= lineCount || Row.getSpanHead( lines[q] ) == null) {
							setMarginMode(false, 0);
							clearAll(true, true);
							return true;
						}

						sp = Row.getSpanHead( lines[q] );
						Row.setSpanHead(lines[q], SpanLink.getNext(sp));

						recordEdit(k, 0, q, 0, 4, 13, false, null, null);

						m = true;
						continue;
					}
				}
				break;
			}
		}

		setMarginMode(false, 0);

		if (m) {
			rebuildRowIndex();
			clearSelection();
			scheduleRedraw(true);
			refreshSegments();
			notifyChanged(4);
		}

		return m;
	}

	private boolean selectRun(int startRow, boolean accurateHit, boolean seekAnchor, int maxRow, boolean mergePrimitives, int kind )
	{
		int r1 = startRow;

		if (seekAnchor) {
			while (Row.getSpanHead( lines[r1] ) == null && r1 < maxRow)
				r1++;
		}

		SpanLink sp = Row.getSpanHead( lines[r1] );
		if (sp == null)
			return false;

		if (accurateHit) {
			int h0 = Row.getStartOffset( lines[activeColumn.topRow] );
			int h1 = Row.getStartOffset( lines[CodeView.getLastRow( activeColumn )] );
			int hTarget = Row.getStartOffset( lines[r1] );

			// If the fold head is off screen, the call only scrolls to it and returns false;
			// nothing is unfolded.
			if (hTarget < h0 || hTarget > h1) {
				CodeView.ensureRowVisible(
					activeColumn, activeColumn.viewRect.x, hTarget,
					1
				);
				return false;
			}
		}

		int r2 = r1 + SpanLink.getDepth(sp);

		// A head whose end row lacks a link means the span data is inconsistent, so all folds are
		// dropped.
		if (r2 <= r1 || r2 >= lineCount || Row.getSpanHead( lines[r2] ) == null) {
			clearAll(true, true);
			return true;
		}

		if (mergePrimitives) {
			mergeSelection(r1, r2);
			advancePastFlagged();
			return true;
		}

		Row.setSpanHead(lines[r1], SpanLink.getNext(sp));

		sp = Row.getSpanHead( lines[r2] );
		Row.setSpanHead(lines[r2], SpanLink.getNext(sp));

		advancePastFlagged();

		rebuildRowIndex();
		clearSelection();
		if (selecting) {
			scheduleRedraw(true);
			refreshSegments();
		}
		notifyChanged(4);

		recordEdit(r1, 0, r2, 0, 4, kind, false, null, null);

		return true;
	}

	public void clearFolds() {
		clearAll(true, true);
	}

	public void clearAll(boolean shouldSave, boolean deep) {
		for (int k = 0; k < lineCount; k++) {
			Row.setSpanHead(lines[k], null);
		}

		if (deep) {
			compactHistory();
		}

		if (!shouldSave)
			return;

		rebuildRowIndex();
		if (selecting) {
			scheduleRedraw(true);
			refreshSegments();
		}
		notifyChanged(4);
	}

	protected int[] snapshotSpans(boolean useRealRID) {
		return collectSpans(useRealRID, 0, lineCount);
	}

	protected int[] collectSpans(boolean useRealRID, int r1, int r2) {
		// One cell for the final -1, plus a row cell and a terminator per start row, plus one cell
		// per link.
		int length = 1;
		int currentIndex;
		SpanLink sp;

		for (int k = r1; k < r2; k++) {
			sp = Row.getSpanHead( lines[k] );
			if (sp == null || SpanLink.getDepth(sp) <= 0)
				continue;

			length += 2;
			for (; sp != null; sp = SpanLink.getNext(sp))
				length++;
		}

		// For each row that starts a fold, the layout holds the row, its depths from shortest to
		// longest, then 0. The array ends with -1, so a row 2 with depths 5 and 3 gives [2, 3, 5,
		// 0, -1]. Without useRealRID, rows and depths are in visual-index units.
		int[] data = new int[length];
		currentIndex = 0;
		for (int k = r1; k < r2; k++) {
			sp = Row.getSpanHead( lines[k] );
			if (sp == null)
				continue;

			if (SpanLink.getDepth(sp) <= 0)
				continue;

			data[currentIndex++] = (useRealRID) ? k : Row.getVisualIndex( lines[k] );
			int cnt = 0;
			while (sp != null) {
				cnt++;
				sp = SpanLink.getNext(sp);
			}
			currentIndex += cnt;

			cnt = 1;
			// The list is walked longest first but written backwards from the end of this row's
			// block, which reverses it.
			for (sp = Row.getSpanHead( lines[k] ); sp != null; sp = SpanLink.getNext(sp)) {
				data[currentIndex - cnt] = (useRealRID) ? SpanLink.getDepth(sp)
					: (Row.getVisualIndex( lines[k + SpanLink.getDepth(sp)] ) - Row.getVisualIndex( lines[k] ));
				cnt++;
			}

			data[currentIndex++] = 0;
		}

		data[currentIndex] = -1;
		return data;
	}

	private int[] buildRunIndex(boolean sparse, boolean useRealRID) {
		int k;

		if (sparse) {
			int cells = 1;
			for (k = 0; k < lineCount; k++) {
				if (Row.getFlags( lines[k] ) == 0)
					continue;
				if ((Row.getFlags( lines[k] ) & 1) != 0)
					continue;
				cells++;
				cells++;
			}

			// The sparse form is used only when it is smaller than one cell per visual row. It
			// starts with a 0xffff cell, then holds (row, flags) pairs for rows with nonzero flags
			// and bit 1 clear.
			if (cells < Row.getVisualIndex( lines[lineCount - 1] ) + 1) {
				int[] layout = new int[cells];
				int cur = 0;
				layout[cur++] = 0xffff;

				for (k = 0; k < lineCount; k++) {
					if (Row.getFlags( lines[k] ) == 0)
						continue;
					if ((Row.getFlags( lines[k] ) & 1) != 0)
						continue;
					layout[cur++] = (useRealRID) ? k : Row.getVisualIndex(lines[k]);
					layout[cur++] = Row.getFlags( lines[k] );
				}

				return layout;
			}
		}

		// In the dense form, flags are indexed by row or visual index, and rows with bit 1 stay 0.
		int[] runs = new int[useRealRID ? lineCount + 1 : Row.getVisualIndex( lines[lineCount - 1] ) + 1];

		for (k = 0; k < lineCount; k++) {
			if ((Row.getFlags( lines[k] ) & 1) != 0)
				continue;

			runs[useRealRID ? k : Row.getVisualIndex( lines[k] )] = Row.getFlags( lines[k] );
		}

		return runs;
	}

	/**
	 * Reads the layout written by collectSpans. A malformed or out-of-range entry, or a span
	 * crossing an enclosing one, clears every fold and returns false.
	 */
	protected boolean applyRuns(int[] runs, int[] mapping, int mappingOffset, boolean sanitize, boolean recordAction) {
		int[] currentSpanEnds = new int[runs.length];
		int currentSpanCount = 0;
		int k = 0;
		int errorCode = 0;

		while (errorCode == 0 && runs[k] != -1) {
			if (k >= runs.length - 2) {
				errorCode = 1;
				break;
			}

			int sr = runs[k++];
			if (sanitize) {
				sr = mapRow(sr, false);
			}

			int r1 = sr;

			if (r1 >= lineCount) {
				errorCode = 2;
				break;
			}

			if (mapping != null) {
				sr = mapping[r1 - mappingOffset] + mappingOffset;
			}

			if (sr >= lineCount) {
				errorCode = 3;
				break;
			}

			// Forget spans that ended before this row
			for (int j = 0; j < currentSpanCount; j++) {
				if (currentSpanEnds[j] < sr)
					currentSpanEnds[j] = -1;
			}

			// Pops finished spans off the top of the stack; h2 marks where this row's own spans
			// begin.
			for (; currentSpanCount > 0 && currentSpanEnds[currentSpanCount - 1] == -1; currentSpanCount--) { }
			int h2 = currentSpanCount;

			int d = runs[k++];
			while (d != 0) {
				// The end is computed from the unmapped row, then mapped separately.
				int r2 = (d < 0) ? 0 : (r1 + d);
				if (d < 0) {
					errorCode = 4;
					break;
				}
				d = r2;
				if (sanitize) {
					d = mapRow(d, false);
				}
				r2 = d;

				if (r2 >= lineCount) {
					errorCode = 5;
					break;
				}

				if (mapping != null)
					r2 = mapping[r2 - mappingOffset] + mappingOffset;

				if (k >= runs.length - 1 || r2 >= lineCount ) {
					errorCode = 6;
					break;
				}

				// A span opened on an earlier row must not end before this one, so folds stay
				// properly nested.
				for (int h3 = 0; h3 < h2; h3++) {
					if (currentSpanEnds[h3] != -1 && currentSpanEnds[h3] < r2) {
						errorCode = 7;
						break;
					}
				}

				// Depths on one row must come in non-decreasing order, as collectSpans writes
				// them.
				for (int h3 = h2; h3 < currentSpanCount; h3++) {
					if (currentSpanEnds[h3] > r2) {
						errorCode = 8;
						break;
					}
				}

				currentSpanEnds[currentSpanCount++] = r2;

				mergeRange(sr, r2, false, recordAction, 12);

				d = runs[k++];
			}
		}

		if (errorCode != 0) {
			clearAll(true, true);
			return false;
		} else {
			rebuildRowIndex();
			clearSelection();
			if (selecting) {
				scheduleRedraw(true);
				refreshSegments();
			}
			return true;
		}
	}

}
