package unnamed;

/**
 * Variants of the structure diagram's glyph codes, as StructureFormatter turns a glyph it has
 * written into the one that branches off to the right, the one that ends the guide line, or the
 * one that joins the line below. The variant tables come with the diagram's glyph font, whose
 * strings are blank in this program: a glyph with no variant stays as it is.
 */
final class GraphChars {
	/**
	 * Indexed by glyph code. A zero entry means the glyph has no branch form, and codes of 256 and
	 * above are never looked up.
	 */
	private static final char[] branchForms = new char[256];

	private GraphChars() {
	}

	static char toBranch(char c) {
		return c < 256 && branchForms[c] != 0 ? branchForms[c] : c;
	}

	static char toEnd(char c) {
		return CharClassifier.closing(c);
	}

	static char toJoined(char c) {
		return CharClassifier.joined(c);
	}
}
