package unnamed;

/**
 * The shapes of the 256 glyphs of the structure diagram (the lines, corners and arcs of its
 * boxes), each a list of Fillable painters over the glyph's Canvas, and the groups of painters
 * that several glyphs share (IndexedRuleSet). The product's table of glyph shapes is not in this
 * program: every glyph is a blank cell (its background only), and there are no shared groups.
 */
final class ShapeTable {
	/**
	 * Empty: indexing any group throws ArrayIndexOutOfBoundsException.
	 */
	static Fillable[][] fillableGroups = new Fillable[0][];

	private static final Fillable[] BLANK = new Fillable[0];

	private ShapeTable() {
	}

	/** The painters of glyph {@code code} (0 to 255) on the canvas: none, so it stays blank. */
	static Fillable[] lookup(int code, Canvas canvas) {
		// The same zero-length array is returned for every glyph.
		return BLANK;
	}
}
