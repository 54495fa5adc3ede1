/*
 * Provides hover feedback and drag selection on a graph canvas from mouse motion, reading and
 * updating the shared state of the canvas's window. A position is taken on the x axis, or on the y
 * axis when the window is vertical. It is mapped to a row by subtracting the canvas origin and
 * dividing by the cell size. Moving sets the hover row and writes a status text for it. Dragging
 * extends a selection from an anchor row, scrolls when the pointer leaves the canvas, and fires a
 * selection event only when the range changes.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class SelectionMouseListener
	implements MouseMotionListener
{
	SelectionMouseListener(GraphCanvas canvas, GraphWindow window)
	{
		this.canvas = canvas;
		this.graphWindow = window;
	}

	public void mouseMoved(MouseEvent e)
	{
		// A zero cell size would divide by zero below, so nothing happens until the canvas has a
		// cell size.
		if (GraphCanvas.getCellSize(canvas) == 0) {
			return;
		}
		int pos = e.getX();
		if (canvas.window.vertical) {
			pos = e.getY();
		}
		// A position before the origin hovers no row.
		if (pos < GraphCanvas.getOrigin(canvas)) {
			return;
		}
		// For example, origin 10, cell size 4 and pos 23 give offset 3, so with scrollOffset 20
		// the hovered row is 23.
		int offset = (pos - GraphCanvas.getOrigin(canvas)) / GraphCanvas.getCellSize(canvas);
		int curHoverRow = canvas.window.scrollOffset + offset;
		// Rows past the last visible one are clamped to scrollOffset + visibleRows - 1.
		if (curHoverRow > (canvas.window.scrollOffset + canvas.window.visibleRows - 1)) {
			curHoverRow = canvas.window.scrollOffset + canvas.window.visibleRows - 1;
		}
		// An unchanged hover row skips rebuilding the text.
		if (curHoverRow == canvas.window.hoverIndex) {
			return;
		}
		canvas.window.hoverIndex = curHoverRow;
		// The text holds the window name, the one-based row, and that row's one-based start item
		// and offset. For each enabled channel it adds the name and formatted value, plus the
		// scale when more than one channel is enabled and the scale is not 1.
		StringBuilder sb = new StringBuilder(canvas.window.name);
		sb.append(" ");
		sb.append(curHoverRow + 1);
		sb.append(" ");
		sb.append(canvas.window.dataSet.startItem[curHoverRow] + 1);
		sb.append(":");
		sb.append(canvas.window.dataSet.startOffset[curHoverRow] + 1);
		for (int i = 0; i < canvas.window.channels.size(); ++i) {
			if (canvas.window.channelEnabled[i]) {
				sb.append(separator +
					((ChannelInfo)canvas.window.channels.get(i)).getName() + " " +
					GraphWindow.decimalFormat.format(canvas.window.values[curHoverRow][i]));
				if (canvas.window.enabledCount > 1) {
					double multiplier = ((ChannelInfo)canvas.window.channels.get(i)).getScale();
					if (multiplier != 1d) {
						sb.append("" + multiplier);
					}
				}
			}
		}
		String s = sb.toString();
		canvas.window.infoLabel.setText(s);
		canvas.window.statusLabel.setText(s + " ");
	}

	public void mouseDragged(MouseEvent e)
	{
		if (GraphCanvas.getCellSize(canvas) == 0) {
			return;
		}
		int pos = e.getX();
		int end = canvas.getWidth();
		if (canvas.window.vertical) {
			pos = e.getY();
			end = canvas.getHeight();
		}
		// Unlike mouseMoved, a position before the origin is kept here, so that dragging past the
		// start can scroll back.
		int offset = (pos - GraphCanvas.getOrigin(canvas)) / GraphCanvas.getCellSize(canvas);
		int curSelectRow = canvas.window.scrollOffset + offset;
		if (curSelectRow < canvas.window.scrollOffset) {
			if (pos < 0) {
				// Integer division rounds toward zero: with cell size 4 and pos -9, pos/4 is -2,
				// so the row becomes scrollOffset - 3. That row is clamped at 0 and becomes the
				// new scroll offset.
				curSelectRow = (canvas.window.scrollOffset + pos / GraphCanvas.getCellSize(canvas)) - 1;
				if (curSelectRow < 0) {
					curSelectRow = 0;
				}
				canvas.window.scrollOffset = curSelectRow;
			}
			else {
				curSelectRow = canvas.window.scrollOffset;
			}
		}
		if (curSelectRow > (canvas.window.scrollOffset + canvas.window.visibleRows - 1)) {
			// Past the far edge, the view scrolls so that the row ofs cells beyond the visible
			// block becomes the last visible row. This is limited to the last data row and to a
			// scroll offset of at least 0.
			if (pos > end) {
				int ofs = ((pos - end) / GraphCanvas.getCellSize(canvas));
				int row = canvas.window.scrollOffset + canvas.window.visibleRows + ofs;
				if (row > (canvas.window.values.length - 1)) {
					row = canvas.window.values.length - 1;
				}
				canvas.window.scrollOffset = row -
					(canvas.window.visibleRows - 1);
				if (canvas.window.scrollOffset < 0) {
					canvas.window.scrollOffset = 0;
				}
			}
			curSelectRow = canvas.window.scrollOffset +
				canvas.window.visibleRows - 1;
		}
		// An anchor of -1 marks a new drag: the current row becomes the anchor and a one-row
		// selection.
		if (canvas.window.anchorStart == -1) {
			canvas.window.anchorStart = curSelectRow;
			canvas.window.selectedStart = curSelectRow;
			canvas.window.selectedEnd = curSelectRow;
		}
		else {
			int oldSelStart = canvas.window.selectedStart;
			int oldSelEnd = canvas.window.selectedEnd;
			// The selection runs from the anchor to the current row in ascending order, so
			// dragging above the anchor moves the start instead of the end.
			if (curSelectRow < canvas.window.anchorStart) {
				canvas.window.selectedStart = curSelectRow;
				canvas.window.selectedEnd = canvas.window.anchorStart;
			}
			else {
				canvas.window.selectedEnd = curSelectRow;
				canvas.window.selectedStart = canvas.window.anchorStart;
			}
			// An unchanged range returns before firing or repainting.
			if ((oldSelStart == canvas.window.selectedStart) &&
				(oldSelEnd == canvas.window.selectedEnd)) {
				return;
			}
		}
		canvas.window.fireSelection();
		canvas.repaint();
	}

final GraphCanvas canvas;
final GraphWindow graphWindow;

private static String separator = decode(toChars(new String("")));
// String constant decoding.
private static char[] toChars(String s) {char[] chars = s.toCharArray(); if (chars.length != 1) { return chars; } chars[0] ^= 0x73; return chars;} private static String decode(char[] chars) {for (int scrambleIndex = 0, i = chars.length; i > scrambleIndex; ++scrambleIndex) {switch(scrambleIndex % 5) {case 0: chars[scrambleIndex] ^= 0x5E; break;case 1: chars[scrambleIndex] ^= 0x7B; break;case 2: chars[scrambleIndex] ^= 0x3D; break;case 3: chars[scrambleIndex] ^= 0x76; break;default: chars[scrambleIndex] ^= 0x73;}}return (new String(chars)).intern();}
}
