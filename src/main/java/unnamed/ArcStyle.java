package unnamed;

/**
 * How ArcPainter draws the rounded end of a box in a glyph cell: its outline, the inside filled,
 * or the outside filled up to the cell's edge.
 */
public enum ArcStyle {
	/**
	 * DRAW only strokes the arc; INSIDE and OUTSIDE fill on either side of it.
	 */
	DRAW, INSIDE, OUTSIDE
}
