package unnamed;

/** The side of a glyph cell a shape of the structure diagram's glyphs opens to or is drawn on. */
public enum Side {
	LEFT, RIGHT, UP, DOWN
}
